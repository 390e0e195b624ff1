/*
 * Fetches localized store prices for a fixed SKU list and caches them as a map from product id to
 * LocalPrice. setSkuList must be called first. After that, update() starts at most one background
 * fetch per half hour, and that fetch retries until the store answers and then hands the new map
 * to waiting listeners. onceObserve listeners fire a single time and persistentlyObserve listeners
 * fire on every refresh; both are called at once when a map is already cached. The shared state is
 * guarded by the instance lock, which the fetch thread also takes while publishing.
 */
package com.welvilia.google.wansuiye.all;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LocalPriceManager {
    /**
     * Non-static inner class, so instances are built only inside LocalPriceManager methods;
     * getLocalPriceMap fills all four fields for each parsed product.
     */
    public class LocalPrice {
        public String amount;
        public String currency; // 货币代码
        public String extendCurrency; // 扩展币种名 包含$
        public String full; // 可以直接展示的，带货币符号的价格字符串

        @Override
        @NonNull
        public String toString() {
            return "amount: "+amount+", currency: "+currency+", fullCurrency: "+extendCurrency+", full: "+full;
        }
    }

    public interface Listener {
        void callback(Map<String, LocalPrice> localProductMap);
    }

    /**
     * Lazily creates the single instance on the first call and returns that same instance
     * afterwards.
     */
    public static LocalPriceManager shared() {
        if (staticInstance == null)
            staticInstance = new LocalPriceManager();
        return staticInstance;
    }

    public boolean isEmptySkuList() {
        return skuList == null || skuList.isEmpty();
    }

    /**
     * Only the first non-null list is kept, so the SKUs cannot change after that. Passing null
     * leaves the field unset, and a later call can still set it.
     */
    public synchronized void setSkuList(List<String> skuList) {
        // 重复调用忽略
        if (this.skuList != null)
            return;
        this.skuList = skuList;
    }

    /**
     * Skips when no SKUs are set, while a fetch is still running, or when the last start was at
     * most 30 minutes ago. lastUpdateTimestamp starts at 0, so the first call passes the time
     * check. The timestamp marks when a fetch starts, not when it succeeds.
     */
    public synchronized void update() {
        if (isEmptySkuList())
            return;

        // 正在更新中则忽略
        if (updating)
            return;

        long now = System.currentTimeMillis();

        // 小于半个小时的间隔
        if (now - lastUpdateTimestamp <= half_hour)
            return;

        // updating stays true until the fetch thread stores a map, so calls made during retries
        // are ignored.
        updating = true;
        lastUpdateTimestamp = now;
        realUpdate();
    }

    public synchronized void onceObserve(Listener l) {
        if (localProductMap != null) {
            l.callback(localProductMap);
            return;
        }
        // Queued until the next successful fetch, which calls it and then clears the queue.
        onceListeners.add(l);
    }

    public synchronized void persistentlyObserve(Listener l) {
        if (localProductMap != null) {
            l.callback(localProductMap);
        }
        // Added even after the immediate call, so the listener also receives every later refresh.
        persistentListeners.add(l);
    }

    public synchronized LocalPrice getLocalPrice(String sku_id) {
        if (localProductMap != null)
            return localProductMap.get(sku_id);
        return null;
    }

    private LocalPriceManager() {
        this.onceListeners = new ArrayList<>();
        this.persistentListeners = new ArrayList<>();
    }

    /**
     * Runs on a new thread and loops until getLocalPriceMap returns a map, sleeping 20 seconds
     * between attempts. Listeners are called on this thread while it holds the manager lock.
     */
    private void realUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Log.i("BOB", "real update local price");
                    Map<String, LocalPrice> latestMap = getLocalPriceMap();
                    if (latestMap != null) {
                        synchronized (LocalPriceManager.this) {
                            localProductMap = latestMap;
                            updating = false;
                            for (Listener l : onceListeners) {
                                l.callback(latestMap);
                            }
                            onceListeners.clear();
                            for (Listener l : persistentListeners) {
                                l.callback(latestMap);
                            }
                        }
                        break;
                    }

                    // 获取失败，20秒后重试
                    try {
                        Thread.sleep(20 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private Map<String, LocalPrice> getLocalPriceMap() {

        Map<String, LocalPrice> local_products_info = new HashMap<String, LocalPrice>();

        ArrayList<String> all_list = null;
        try {
            List<String> product_skus = skuList;

            // 得到一次全部的本地化信息，每次最多查询20个
            all_list = new ArrayList<>();
            int sku_size = product_skus.size();
            // This is the ceiling of size/20. For example, 45 SKUs give 2 + 1 = 3 rounds, covering
            // indexes 0-19, 20-39 and 40-44.
            int round_count = sku_size / 20 + (sku_size % 20 > 0 ? 1 : 0);
            for (int i = 0; i < round_count; i++) {
                ArrayList<String> sub_skus = new ArrayList<>();
                for (int j = i * 20; j < Math.min((i + 1) * 20, sku_size); j++) {
                    sub_skus.add(product_skus.get(j));
                }
                ArrayList<String> sub_list = IabObject.getInstance().getIabHelper().queryAllSkuDetails(sub_skus);
                // A failed batch discards everything gathered so far, so the caller retries the
                // whole list.
                if (sub_list == null) {
                    return null;
                }
                all_list.addAll(sub_list);
            }

            for (String skuString : all_list) {
                JSONObject json_obj = new JSONObject(skuString);
                LocalPrice lp = new LocalPrice();

                // 拿到价格文本
                String raw_content = json_obj.getString("price");
                // Group 1 is the non-digit prefix, group 2 the number and group 3 what follows.
                // "US$1,299.00" becomes "US$1299.00", giving "US$" and "1299.00"; "1.299,00 €"
                // becomes "1299.00 €", giving "1299.00" and "€".
                Pattern pattern = Pattern.compile("^([^\\d]*)(\\d+\\.?\\d*)(.*)");
                Log.i("PRICE", raw_content);

                // 去除千位分隔符后再匹配. A comma before the last one or two digits is the decimal
                // mark, and then dots and spaces separate the thousands.
                String content = raw_content.matches(".*\\d,\\d{1,2}\\D*")
                        ? raw_content.replaceAll("(?<=\\d)[.\\s\\u00a0\\u202f](?=\\d)", "").replace(',', '.')
                        : raw_content.replace(",", "");
                // Without the decimal-comma form, commas are dropped. "Rs 1,299" has three digits
                // after the comma, so it becomes "Rs 1299", giving amount "1299" and
                // extendCurrency "Rs ".
                Matcher matcher = pattern.matcher(content);

                // 没有匹配的情况，抛死吧
                if (!matcher.find()) {
                    // Caught below, so one unparseable price makes the whole fetch return null and
                    // be retried.
                    throw new Exception("异常的本地化价格" + raw_content);
                }
                // amount holds the number with a dot decimal mark, while full keeps the raw store text.
                lp.amount = matcher.group(2);

                lp.currency = json_obj.getString("price_currency_code");

                lp.extendCurrency = matcher.group(1).isEmpty() ? matcher.group(3).trim() : matcher.group(1);
                lp.full = raw_content;
                // Keyed by the productId the store returns; a repeated id overwrites the earlier
                // entry.
                local_products_info.put(json_obj.getString("productId"), lp);
            }

        } catch (Exception e) {
            // Any JSON or parse failure ends here and returns null, which realUpdate treats as a
            // failed attempt.
            e.printStackTrace();
            return null;
        }
        Log.i("Get Local Price", local_products_info.toString());
        return local_products_info;
    }

    private static LocalPriceManager staticInstance = null;
    private long lastUpdateTimestamp;
    private boolean updating;
    private List<String> skuList;
    private Map<String, LocalPrice> localProductMap;
    private List<Listener> onceListeners;
    private List<Listener> persistentListeners;
    /**
     * 30 minutes in milliseconds (1,800,000), the minimum gap between fetch starts in update().
     */
    private static long half_hour = 1000 * 60 * 30;
}
