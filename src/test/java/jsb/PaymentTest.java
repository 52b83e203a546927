/*
 * Checks the payment bridge against BillingClient's static state. setUp empties every static map
 * and collection of BillingClient, lists three products with prices, and registers the callback
 * names. buy marks a product as paid through the private markPaid and then pays for it. evals
 * idles, returns the joined eval log and clears it, so each assertion sees only the calls made
 * since the last one.
 */
package jsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import emulator.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Before
    public void setUp() throws Exception {
        App.start();
        // Going through every field by reflection clears each static Map or Collection, so
        // listings and purchases from an earlier test do not carry over; instance fields are
        // skipped because value stays null for them.
        for (Field field : BillingClient.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object value = Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
            if (value instanceof Map) ((Map<?, ?>) value).clear();
            if (value instanceof Collection) ((Collection<?>) value).clear();
        }
        BillingClient.listProduct("gold", "$0.99");
        BillingClient.listProduct("vip", "$4.99");
        BillingClient.listProduct("ruby", "$1.99");
        Callback.setPaymentCallback("onDetails", "onSuccess", "onHistory");
    }

    /** The test's own payment: the store takes the next purchase of sku as paid. */
    private static void markPaid(String sku) throws Exception {
        Method markPaid = BillingClient.class.getDeclaredMethod("markPaid", String.class);
        markPaid.setAccessible(true);
        markPaid.invoke(null, sku);
    }

    private static String evals() {
        App.idle();
        String evals = String.join(" ", App.evals());
        ShadowLog.clear();
        return evals;
    }

    private static void buy(String sku) throws Exception {
        markPaid(sku);
        Payment.payProduct(sku);
    }

    @Test
    public void initLoadsDetailsThenReportsPendingPurchases() throws Exception {
        // initIAP takes products as sku,flag entries joined by #; it reports details and then the
        // pending purchases, which are empty at first and hold vip after vip has been bought.
        Payment.initIAP("gold,1#vip,0");
        assertEquals("onDetails(); onSuccess(\"{\"result\":1,\"data\":[]}\");", evals());
        buy("vip");
        evals();
        Payment.initIAP("gold,1#vip,0");
        assertEquals("onDetails(); onSuccess(\"{\"result\":1,\"data\":[\"vip\"]}\");", evals());
    }

    @Test
    public void priceComesFromTheStoreForListedProductsOnly() {
        // Only gold gets the store's price; vip (given here with three fields), ruby (listed in
        // the store but not passed to initIAP) and bad (no comma) all answer "0".
        Payment.initIAP("gold,1#bad#vip,0,1#");
        assertEquals("$0.99", Payment.getProductPrice("gold"));
        assertEquals("0", Payment.getProductPrice("vip"));
        assertEquals("0", Payment.getProductPrice("ruby"));
        assertEquals("0", Payment.getProductPrice("bad"));
    }

    @Test
    public void payProductFailsUnpaidAndSucceedsPaid() throws Exception {
        Payment.initIAP("gold,1#vip,0");
        evals();
        Payment.payProduct("gold");
        // Paying without markPaid reports result 0 with no data; after markPaid, the same call
        // reports result 1 along with the sku.
        assertEquals("onSuccess(\"{\"result\":0,\"data\":[]}\");", evals());
        buy("gold");
        assertEquals("onSuccess(\"{\"result\":1,\"data\":[\"gold\"]}\");", evals());
    }

    @Test
    public void payProductSuccessConsumesOrAcknowledgesByFlag() throws Exception {
        Payment.initIAP("gold,1#vip,0");
        buy("gold");
        buy("vip");
        // gold carries flag 1 and is consumed, while vip carries flag 0 and is acknowledged;
        // afterwards neither shows as pending on re-init, and gold can be bought again.
        Payment.payProductSuccess("gold,vip");
        assertTrue(App.logs("cocos2d-x\u00a0debug\u00a0info").containsAll(Arrays.asList(
                "Consumed gold", "Consumed success", "Acknowledged vip", "Acknowledged success")));
        evals();
        Payment.initIAP("gold,1#vip,0");
        assertEquals("onDetails(); onSuccess(\"{\"result\":1,\"data\":[]}\");", evals());
        buy("gold");
        assertEquals("onSuccess(\"{\"result\":1,\"data\":[\"gold\"]}\");", evals());
    }

    @Test
    public void restorePurchaseReportsWhatWasBought() throws Exception {
        Payment.initIAP("gold,1#vip,0");
        Payment.restorePurchase();
        // The history callback comes last among the evals, and before any purchase it lists an
        // empty array.
        assertTrue(evals().endsWith("onHistory(\"[]\");"));
        buy("vip");
        Payment.restorePurchase();
        assertTrue(evals().endsWith("onHistory(\"[\"vip\"]\");"));
    }
}
