// Stand-in for the Play billing client 2.x (billing is not rebuilt): a store kept in memory that
// answers unpaid. Its catalog is the store's side (listProduct); a product is paid only when a
// test's own call marks it (markPaid), and that payment serves one purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, String> catalog = new LinkedHashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static int tokens;

    /** The store's side: lists a product with its price. */
    public static void listProduct(String sku, String price) {
        catalog.put(sku, price);
    }

    /** For a test's own call only: the next purchase of sku is paid. */
    static void markPaid(String sku) {
        paid.add(sku);
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalog.containsKey(sku)) details.add(new SkuDetails(sku, catalog.get(sku)));
        }
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(owned.values()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(history));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        if (!paid.remove(sku)) {
            BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED);
            listener.onPurchasesUpdated(canceled, null);
            return canceled;
        }
        Purchase purchase = new Purchase(sku, sku + "-" + (++tokens));
        owned.put(sku, purchase);
        history.add(new PurchaseHistoryRecord(sku));
        BillingResult ok = new BillingResult(BillingResponseCode.OK);
        listener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        return ok;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) owned.remove(purchase.getSku());
        consumeListener.onConsumeResponse(result(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        ackListener.onAcknowledgePurchaseResponse(result(purchase));
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }

    private static BillingResult result(Purchase purchase) {
        return new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }
}
