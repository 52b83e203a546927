/*
 * Wraps the Play Billing client for in-app products and reports results to script functions, named
 * by string, through MainActivity.callJS. init parses the product list and opens the billing
 * connection. A successful setup runs loadProductDetails, then responseProductDetails, which fills
 * the price map, calls the details callback and then loadCachePurchase. Purchases from the cache
 * query or from onPurchasesUpdated collect in purchaseMap by SKU and are reported as a JSON array
 * of IDs. The script then calls payProductSuccess, which consumes or acknowledges each one and
 * removes it from the map.
 */
package daldatro;

import android.support.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import emulator.MainActivity;
import emulator.SLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMgr implements PurchasesUpdatedListener {
    private static PayMgr _inst;
    /**
     * Creates the single instance on first call; every later call returns that same object.
     */
    public static PayMgr instance()
    {
        if( _inst == null) _inst = new PayMgr();
        return _inst;
    }

    /**
     * Separates product entries in the string passed to init; each entry is then split on
     * PRODUCT_SPLIT_VARIABLE into ID and consume flag.
     */
    public static final String PRODUCT_SPLIT_ITEM = "#";
    public static final String PRODUCT_SPLIT_VARIABLE = ",";
    private BillingClient billingClient;
    /**
     * Names of script functions passed to callJS; setCallback replaces these defaults.
     */
    private String paymentDetailsCB = "iapHandler.onDetails";
    private String paymentSuccessCB = "iapHandler.onSuccess";
    private String paymentHistoryCB = "iapHandler.onHistory";

    private List<ProductItem> productList;
    /**
     * Filled only by responseProductDetails; getProductPrice and payProduct read it, so they
     * expect the details response to have arrived.
     */
    private Map<String, SkuDetails> skuDetailsMap;
    /**
     * Purchased but not yet confirmed items keyed by SKU, waiting for payProductSuccess; a later
     * purchase of the same SKU replaces the earlier entry.
     */
    private Map<String, Purchase> purchaseMap;
    private Map<String, PurchaseHistoryRecord> purchaseHistoryMap;

    public PayMgr()
    {

    }

    /**
     * Must run before any member that uses purchaseMap, purchaseHistoryMap or billingClient, since
     * they are created here.
     */
    public void init(String listProduct)
    {
        SLog.i("Payment Init List " + listProduct );
        // Example: "coins,1#vip,0" yields a consumable "coins" and a non-consumable "vip".
        productList = generateListProduct(listProduct);

        purchaseMap = new HashMap<>();
        purchaseHistoryMap = new HashMap<>();

        billingClient = BillingClient.newBuilder(MainActivity.instance).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup starts the details load; on any other code nothing is
                // queried and no callback fires.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    SLog.i("init billing success");
                    loadProductDetails();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Each argument is the name of a script function for callJS; all three are replaced together.
     */
    public void setCallback(String callbackDetails, String callbackSuccess, String callbackHistory)
    {
        paymentDetailsCB = callbackDetails;
        paymentSuccessCB = callbackSuccess;
        paymentHistoryCB = callbackHistory;
    }


    // product list format: items split by "#", each item is
    // product ID,isConsume (1 is true, 0 is false)
    private List<ProductItem> generateListProduct(String listProduct){
        // Null or empty input returns null rather than an empty list, so productList is null after
        // such an init.
        if(  listProduct == null || listProduct.equals("")){
            return null;
        }

        List<ProductItem> productItems = new ArrayList<ProductItem>();

        String[] arrItem = listProduct.split(PRODUCT_SPLIT_ITEM);

        for (int i = 0; i < arrItem.length; i++) {
            String[] arrVar = arrItem[i].split(PRODUCT_SPLIT_VARIABLE);
            // Entries without exactly two comma-separated parts are skipped, e.g. "coins" or
            // "a,1,2"; the second part must still parse as an integer or the ProductItem
            // constructor throws NumberFormatException.
            if( arrVar.length == 2) productItems.add(new ProductItem(arrItem[i]));
        }

        return  productItems;
    }

    public class ProductItem{
        private String id;
        private boolean isConsume;
        public ProductItem(String data)
        {
            SLog.i("Product Data " + data);
            String[] arrData =  data.split(PRODUCT_SPLIT_VARIABLE);
            id = arrData[0];
            // Only the value 1 marks a consumable; 0 or any other integer means the purchase is
            // acknowledged instead of consumed.
            isConsume = (Integer.valueOf(arrData[1]) == 1) ? true: false;
        }

        public ProductItem(String id, boolean isConsume)
        {
            this.id = id;
            this.isConsume = isConsume;
        }
        public String getID(){
            return id;
        }
        public boolean getIsConsume(){
            return isConsume;
        }
    }

    /**
     * SKU IDs in productList order, used as the list for the details query.
     */
    private List<String> generateSkuList()
    {
        List<String> s = new ArrayList<>();
        for(ProductItem item: productList)
        {
            s.add(item.getID());
        }
        return s;
    }

    /**
     * Linear search by ID; returns the first match, or null when the ID is not in the list.
     */
    private ProductItem getProductItem(String strID)
    {
        for(ProductItem item: productList)
        {
            if( item.getID().equals(strID))
            {
                return item;
            }
        }
        return null;
    }
    /**
     * Chooses between consume and acknowledge for payProductSuccess.
     */
    private boolean checkIsConsume(String strID)
    {
        ProductItem product =  getProductItem(strID);
        return product.getIsConsume();
    }

    ///////// details load ///////////
    // generate list product id

    private void loadProductDetails()
    {
        List<String> s = generateSkuList();

        SLog.i(" Load Product Details " + Arrays.toString(s.toArray()));

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Queries only INAPP products; the listener continues to responseProductDetails only on
        // OK, so an error ends the chain and no details callback fires.
        params.setSkusList(s).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if( billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                        {
                            responseProductDetails(skuDetailsList);
                        }
                    }
                });
    }

    private void responseProductDetails(List<SkuDetails> skuDetailsList)
    {
        SLog.i("responseProductDetails " + skuDetailsList.size());
        // Rebuilt on each response, so IDs the store did not return are absent and getProductPrice
        // reports "0" for them.
        skuDetailsMap = new HashMap<>();

        for( SkuDetails detail: skuDetailsList)
        {
            SLog.i("ProductDetail " + detail.getSku() + " : " + detail.getPrice());
            skuDetailsMap.put(detail.getSku(), detail);
        }

        // The details callback gets no arguments; the script reads prices afterwards through
        // getProductPrice.
        MainActivity.instance.callJS(paymentDetailsCB);

        // load cache purchase
        loadCachePurchase();
    }

    public void loadCachePurchase()
    {
        // queryPurchases returns its result directly from the client, without a listener.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if( result.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            List<Purchase> list = result.getPurchasesList();
            for (Purchase p: list)
            {
                // Only purchases that are paid and still unacknowledged are kept, so items already
                // confirmed are not reported again.
                if( !p.isAcknowledged() && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    purchaseMap.put(p.getSku(), p);
                }
            }
            // Reports success with the whole current map, including entries added earlier by
            // onPurchasesUpdated; on a non-OK result nothing is reported.
            onPayResult(true);
        }
    }


    public void loadHistoryPurchase()
    {
        // The history callback fires even when the query fails, then with whatever IDs were stored
        // before; records overwrite by SKU, so each SKU appears once.
        PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    for(PurchaseHistoryRecord h: purchasesList){
                        purchaseHistoryMap.put(h.getSku() , h);
                    }
                }
                onPayHistory();
            }
         };

         billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, listener);
    }

    /**
     * Returns the store's formatted price string, or "0" for IDs without loaded details.
     */
    public String getProductPrice(String productID)
    {
        if( skuDetailsMap.containsKey(productID))
        {
            return skuDetailsMap.get(productID).getPrice();
        }
        return "0";
    }




    ////////////////// purchase ///////////////
    public void payProduct(String productID)
    {
        SLog.i("payProduct " + productID);
        // IDs without details do nothing; the purchase outcome arrives later in
        // onPurchasesUpdated.
        if( skuDetailsMap.containsKey(productID))
        {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get(productID)).build();
            BillingResult billingResult = billingClient.launchBillingFlow(MainActivity.instance, billingFlowParams);
        }
    }
    /**
     * Sends an object such as {"result":1,"data":["coins"]} to the success callback; any exception
     * while building or sending is caught and dropped, so the callback is then not made.
     */
    public void onPayResult(boolean isSuccess)
    {
        try {
            JSONObject json = new JSONObject();
            json.put("result", isSuccess ? 1: 0);

            JSONArray array = new JSONArray();
            List<String> list = new ArrayList<String>(purchaseMap.keySet());
            if(list.size() > 0){
                for( String id: list){
                    array.put(id);
                }
            }
            json.put("data", array);
            MainActivity.instance.callJS(paymentSuccessCB, json.toString());
        }catch (Exception e) {

        }
    }
    /**
     * Sends history IDs as a bare JSON array string, e.g. ["coins","vip"], with no result flag.
     */
    public void onPayHistory()
    {
        try {
            JSONArray array = new JSONArray();
            List<String> list = new ArrayList<>(purchaseHistoryMap.keySet());
            if(list.size() > 0){
                for( String id: list){
                    array.put(id);
                }
            }
            MainActivity.instance.callJS(paymentHistoryCB, array.toString());
        }catch (Exception e) {

        }
    }

    /**
     * Called with the IDs the script has granted; each is consumed or acknowledged according to
     * its product flag.
     */
    public void payProductSuccess(List<String> listProduct)
    {
        SLog.i("payProductSuccess " + Arrays.toString(listProduct.toArray()));

        for(String s:listProduct)
        {
            if( checkIsConsume(s))
            {
                consumeProduct(s);
            }else{
                acknowledgeProduct(s);
            }
        }
    }

    //////////// Consume ////////////////
    public void consumeProduct(String productID)
    {
        SLog.i("Consumed " + productID);

        // Only IDs still in purchaseMap are consumed, so a repeated call for the same ID does
        // nothing; the entry is removed right away, before the asynchronous consume reports back.
        if( purchaseMap.containsKey(productID)){
            consumePurchase(purchaseMap.get(productID).getPurchaseToken());
            purchaseMap.remove(productID);
        }
    }
    public void consumePurchase(String purchaseToken)
    {
        // Consuming the token lets the same product be bought again.
        ConsumeParams consumeParams  = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = new ConsumeResponseListener(){
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                SLog.i("Consumed success");
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    ////////////////// Acknowledge ///////////
    public void acknowledgeProduct(String productID)
    {
        SLog.i("Acknowledged " + productID);

        // Same rule as consumeProduct: only stored IDs are acknowledged, and the entry is removed
        // before the asynchronous reply.
        if( purchaseMap.containsKey(productID)){
            acknowledgePurchase(purchaseMap.get(productID).getPurchaseToken());
            purchaseMap.remove(productID);
        }
    }
    public void acknowledgePurchase(String purchaseToken)
    {
        // Acknowledging confirms delivery to the store while the product stays owned.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                SLog.i("Acknowledged success");
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // On OK, only PURCHASED entries are stored and pending ones are skipped, yet success is
        // still reported with the current map; any other code, including a user cancel, reports
        // result 0 with the same map contents.
        if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){
            for (Purchase purchase : purchases) {
                if( purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchaseMap.put(purchase.getSku(), purchase);
                }
            }
            onPayResult(true);
        }else
        {
            // Handle any other error codes.
            onPayResult(false);
        }
    }
}
