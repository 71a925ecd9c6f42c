/*
 * One loaded full-screen video ad that can be shown and tags its source channel.
 */
package com.melnonex.sdk;

public interface FullVideoAdItem {
    void show();

    String getSdkTag();
}
