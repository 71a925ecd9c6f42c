/*
 * Empty type in the feed ad package that declares no methods.
 */
package com.getui.bxsdk.standardAd.feedAd;

public interface BXNativeDislikeListener {
}
