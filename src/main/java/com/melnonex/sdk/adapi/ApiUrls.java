package com.melnonex.sdk.adapi;

/**
 * API 地址常量类
 * The hosts are read from the settings bx.host.adx and bx.host.count on every call.
 */
public class ApiUrls {

    public static String taskUrl() {
        return System.getProperty("bx.host.adx", "https://adx.adplatform.example") + "/position/sdk/tasks";
    }

    /**
     * biddingUrl is the address HttpRequests.requestBid posts every bid request to.
     */
    public static String biddingUrl() {
        return System.getProperty("bx.host.adx", "https://adx.adplatform.example") + "/bidding/sdk";
    }

    public static String initUrl() {
        return System.getProperty("bx.host.count", "https://count.adplatform.example") + "/sdk/init";
    }

    /**
     * channelUrl is where HttpRequester fetches a spot's channel list.
     */
    public static String channelUrl() {
        return System.getProperty("bx.host.adx", "https://adx.adplatform.example") + "/position/sdk/channels";
    }

    /**
     * eventUrl is where EventReporter posts each event.
     */
    public static String eventUrl() {
        return System.getProperty("bx.host.count", "https://count.adplatform.example") + "/sdk/event";
    }
}
