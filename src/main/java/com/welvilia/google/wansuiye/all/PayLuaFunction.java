/*
 * Lua function pay that runs an in-app purchase through the IabHelper held by IabObject and
 * reports the outcome to a Lua callback. invoke stores the callback in the Lua registry, then, on
 * the UI thread, either launches the purchase flow or fails at once. The purchase listener fills
 * the instance fields. A CoronaRuntimeTask sent through the dispatcher then reads those fields on
 * the Lua runtime thread to build the result table. The result fields belong to the function
 * object rather than to a single call.
 */
package com.welvilia.google.wansuiye.all;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.longe9.google.util.IabHelper;
import com.longe9.google.util.IabResult;
import com.longe9.google.util.Purchase;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class PayLuaFunction implements NamedJavaFunction {
    CoronaRuntimeTask coronaTask;
    CoronaRuntimeTaskDispatcher dispatcher;

    /**
     * These values are copied into the Lua table. statusCode starts at 1 and becomes 0 only for a
     * successful purchase whose state is 0.
     */
    String sign = "";
    String receipt = "";
    int statusCode = 1;
    String productId = "";
    String msg = "";
    String iapId = "";
    private String spCurrency;
    private String spAmount;

    @Override
    public String getName() {
        return "pay";
    }

    @Override
    public int invoke(LuaState L) {
        iapId = L.checkString(1);
        final String iabId = iapId;
        final String pid = L.checkString(2);
        L.checkType(3, LuaType.FUNCTION);
        // ref pops the top stack value into the registry; with exactly three arguments that is the
        // callback function. The task below fetches it back and releases the reference.
        final int callback_listener_index = L.ref(LuaState.REGISTRYINDEX);
        dispatcher = new CoronaRuntimeTaskDispatcher(L);
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coronaTask = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        LuaState L = runtime.getLuaState();
                        L.rawGet(LuaState.REGISTRYINDEX, callback_listener_index);
                        L.unref(LuaState.REGISTRYINDEX, callback_listener_index);
                        // The table size is only a preallocation hint: six fields always, plus
                        // spCurrency and spAmount when both are known.
                        if (spCurrency != null && spAmount != null) {
                            L.newTable(0, 8);
                        } else {
                            L.newTable(0, 6);
                        }
                        int s = L.getTop();
                        L.pushNumber(statusCode);
                        L.setField(s, "statusCode");
                        L.pushString(receipt);
                        L.setField(s, "receipt");
                        L.pushString(sign);
                        L.setField(s, "signature");

                        L.pushString(productId);
                        L.setField(s, "productId");

                        L.pushString(msg);
                        L.setField(s, "msg");
                        L.pushString(iapId);
                        L.setField(s, "iapId");

                        if (spCurrency != null && spAmount != null) {
                            L.pushString(spCurrency);
                            L.setField(s, "spCurrency");
                            L.pushString(spAmount);
                            L.setField(s, "spAmount");
                        }

                        // Calls the Lua function with the table as its single argument and expects
                        // no results.
                        L.call(1, 0);
                    }
                };
                Log.i("TAG", "pay strt");
                if (IabObject.getInstance().getIabHelper().returnSetupDone()) {
                    Log.i("TAG", "returnSetupDone true");
                    CoronaActivity a = CoronaEnvironment.getCoronaActivity();
                    try {
                        // 9999 is the request code that LuaActivity.onActivityResult forwards to
                        // IabHelper. pid is passed as the last argument, and productId below is
                        // read from the purchase's developer payload.
                        IabObject.getInstance().getIabHelper().launchPurchaseFlow(a, iabId, 9999,
                                new IabHelper.OnIabPurchaseFinishedListener() {
                                    @Override
                                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                        Log.i("TAG", "pay isSuccess");
                                        if (result.isSuccess()) {
                                            Log.i("TAG", "pay end");
                                            if (info.getPurchaseState() == 0) {
                                                statusCode = 0;
                                            }
                                            receipt = info.getOriginalJson();
                                            sign = info.getSignature();
                                            productId = info.getDeveloperPayload();

                                            // Both are read from LocalPriceManager's cache. They
                                            // are null when prices have not loaded or the SKU has
                                            // no entry, and in that case both fields are left out
                                            // of the table.
                                            spCurrency = getSpCurrency(iabId);
                                            spAmount = getSpAmount(iabId);

                                        } else {
                                            // handle error
                                            Log.i("TAG", "onIabPurchaseFinished");
                                            // On failure statusCode carries the billing response
                                            // code from IabResult.
                                            statusCode = result.getResponse();
                                            Log.i("TAG", String.valueOf(statusCode));
                                        }
                                        dispatcher.send(coronaTask);
                                    }
                                }, pid);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // On IllegalStateException the helper's async operation is ended, and the
                        // callback still runs with the current field values.
                        IabObject.getInstance().getIabHelper().flagEndAsync();
                        dispatcher.send(coronaTask);
                    }
                } else {
                    Log.i("TAG", "returnSetupDone false");
                    // 1001 marks that billing setup had not finished, so no purchase was
                    // attempted.
                    statusCode = 1001;
                    dispatcher.send(coronaTask);
                }
            }
        });

        return 0;
    }


    /**
     * Looks the price up twice; null means there is no cached price for that SKU.
     */
    private String getSpCurrency(String productId) {
        if (LocalPriceManager.shared().getLocalPrice(productId) == null) {
            return null;
        }
        return LocalPriceManager.shared().getLocalPrice(productId).currency;
    }

    private String getSpAmount(String productId) {
        if (LocalPriceManager.shared().getLocalPrice(productId) == null) {
            return null;
        }
        return LocalPriceManager.shared().getLocalPrice(productId).amount;
    }

}
