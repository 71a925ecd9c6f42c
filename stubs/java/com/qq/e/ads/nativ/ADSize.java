// Stand-in for the GDT ad SDK's ADSize: the width and height (dp) asked of an express ad;
// FULL_WIDTH fills the parent's width, AUTO_HEIGHT lets the ad choose its height.
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
