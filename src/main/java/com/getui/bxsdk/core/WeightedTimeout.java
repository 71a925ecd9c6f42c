/*
 * A mutable pair of a weight and a timeout in milliseconds; AdNetworkConfig keeps one per ad
 * network.
 */
package com.getui.bxsdk.core;

public final class WeightedTimeout {
    public int weight;
    public long timeoutMillis;

    public WeightedTimeout(int weight, long timeoutMillis) {
        this.weight = weight;
        this.timeoutMillis = timeoutMillis;
    }
}
