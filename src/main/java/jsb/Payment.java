/*
 * Static entry points that let script code drive in-app purchases through the PayMgr singleton;
 * only payProductSuccess transforms its input before forwarding.
 */
package jsb;

import java.util.Arrays;
import java.util.List;

import daldatro.PayMgr;

public class Payment {

    public static void initIAP(String listProduct) {
        PayMgr.instance().init(listProduct);
    }

    public static String getProductPrice(String productID) {
        return PayMgr.instance().getProductPrice(productID);
    }

    public static void payProduct(String productID) {
        PayMgr.instance().payProduct(productID);
    }

    public static void payProductSuccess(String productID) {
        // Splits a comma-separated id list, for example "a,b" into ["a","b"]. An empty string
        // gives one empty id, and the list is fixed-size.
        List<String> productIds = Arrays.asList(productID.split(","));
        PayMgr.instance().payProductSuccess(productIds);
    }

    public static void restorePurchase() {
        PayMgr.instance().loadHistoryPurchase();
    }
}
