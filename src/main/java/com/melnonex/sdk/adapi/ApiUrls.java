package com.melnonex.sdk.adapi;

/**
 * API 地址常量类
 */
public class ApiUrls {

    public static final String taskUrl = "https://adx.adplatform.example/position/sdk/tasks";

    /**
     * biddingUrl is the address HttpRequests.requestBid posts every bid request to.
     */
    public static final String biddingUrl = "https://adx.adplatform.example/bidding/sdk";

    public static final String initUrl = "https://count.adplatform.example/sdk/init";
}
