package com.bratetix.commonbase.event;

/**
 * A Google Play purchase to verify with the server, posted on the EventBus. type is the number
 * that the page gave its GooglePayHelper, so each page handles only its own purchases.
 */
public class GooglePayResultData {
    public int type;
    public String skuId;
    public String packageName;
    public String purchaseToken;
    public String orderId;
}
