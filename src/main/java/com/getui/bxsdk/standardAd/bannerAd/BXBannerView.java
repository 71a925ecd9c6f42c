/*
 * Empty abstract base type for banner views; it declares no members.
 */
package com.getui.bxsdk.standardAd.bannerAd;

public abstract class BXBannerView {
}
