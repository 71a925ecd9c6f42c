/*
 * One loaded reward ad: show it, tag its source channel, and release it.
 */
package com.melnonex.sdk;

public interface RewardAdItem {

    void show();

    String getSdkTag();

    void destroy();

}
