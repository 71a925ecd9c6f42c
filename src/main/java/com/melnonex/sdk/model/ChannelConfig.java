package com.melnonex.sdk.model;

/**
 * One channel of a spot's channel list; lists are sorted by priority, lowest first.
 */
public class ChannelConfig implements Comparable<ChannelConfig> {

    /**
     * "bxm_channel", "gdt_channel" or "csj_channel".
     */
    public String channelType;
    public String positionId;
    public String appId;
    public int priority;

    @Override
    public int compareTo(ChannelConfig other) {
        return Integer.compare(priority, other.priority);
    }
}
