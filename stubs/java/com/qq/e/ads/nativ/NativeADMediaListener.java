// Stand-in for the GDT ad SDK's NativeADMediaListener type (video events of a native ad; the
// stand-in's native ads are image ads, so it is never called).
package com.qq.e.ads.nativ;

public interface NativeADMediaListener {
}
