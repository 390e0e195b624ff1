/*
 * Drives sdk.pay through the store screen and checks what reaches the Lua callback. The cases are
 * a paid reply, a cancel, a helper that was never set up, a second pay while one waits, and a
 * callback that is not a function.
 */
package com.welvilia.google.wansuiye.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.longe9.google.util.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PayTest extends AppTestBase {
    static final String PAID = "{\"productId\":\"sku.gold\",\"purchaseState\":0,\"developerPayload\":\"order-7\"}";

    ShadowActivity.IntentForResult storeScreen() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void paidPurchaseCallsBackOnceWithItsTable() throws Exception {
        loadPrices();
        lua("calls = 0; sdk.pay('sku.gold', 'order-7', function(t) calls = calls + 1; paid = t end)");
        ShadowActivity.IntentForResult store = storeScreen();
        // The purchase is expected to start the store screen with request code 9999.
        assertEquals(9999, store.requestCode);
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PAID).putExtra("INAPP_DATA_SIGNATURE", "sig"));
        idle();
        // The second argument of pay comes back as productId and the SKU as iapId. spCurrency and
        // spAmount come from the price held for sku.gold, USD and 1299.00.
        lua("assert(calls == 1 and paid.statusCode == 0 and paid.receipt == [[" + PAID + "]]"
                + " and paid.signature == 'sig' and paid.productId == 'order-7' and paid.iapId == 'sku.gold'"
                + " and paid.msg == '' and paid.spCurrency == 'USD' and paid.spAmount == '1299.00')");
    }

    @Test
    public void canceledOrNotSetUpIsUnpaid() {
        lua("sdk.pay('sku.gold', 'order-8', function(t) canceled = t.statusCode end)");
        shadowOf(activity).receiveResult(storeScreen().intent, Activity.RESULT_CANCELED, null);
        idle();
        lua("assert(canceled ~= 0)");

        // A new helper that was never set up makes pay answer 1001 at once, without a store
        // screen.
        IabObject.getInstance().setIabHelper(new IabHelper(activity, "key"));
        lua("sdk.pay('sku.gold', 'order-9', function(t) early = t.statusCode end)");
        idle();
        lua("assert(early == 1001)");
        assertNull(storeScreen());
    }

    @Test
    public void payWhileOneWaitsEndsItAndABadCallbackStartsNothing() {
        // A second pay made while the first waits is answered with 1, and the first callback is
        // never called. Only one store screen starts, and a later pay may start another.
        lua("sdk.pay('sku.gold', 'a', function(t) first = t end)"
                + " sdk.pay('sku.gold', 'b', function(t) second = t.statusCode end)");
        idle();
        lua("assert(first == nil and second == 1)");
        assertNotNull(storeScreen());
        assertNull(storeScreen());
        lua("sdk.pay('sku.gold', 'c', function(t) end)");
        assertNotNull(storeScreen());

        // A number in place of the callback raises a Lua error and starts no screen.
        lua("assert(not pcall(sdk.pay, 'sku.gold', 'd', 5))");
        assertNull(storeScreen());
    }
}
