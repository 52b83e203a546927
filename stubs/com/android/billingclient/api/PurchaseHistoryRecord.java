// Stand-in for a Play billing purchase history record.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
