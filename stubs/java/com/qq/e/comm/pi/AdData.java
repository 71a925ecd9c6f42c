// Stand-in for the GDT ad SDK's AdData: the data bound to an express ad view.
package com.qq.e.comm.pi;

public interface AdData {

    /** 2 = video; the stand-in's placeholder ads are image ads (1). */
    int getAdPatternType();
}
