// Stand-in for a Play billing purchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
