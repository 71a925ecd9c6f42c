/*
 * Each subclass instance builds an inner callback object in its instance initializer, which
 * forwards string callbacks to onStringReceived and map callbacks to onMapReceived.
 */
package com.getui.bxsdk.util;

import java.util.Map;

public abstract class DataListener {

    public com.getui.gtc.dyc.b.c listener;

    {
        listener = new com.getui.gtc.dyc.b.c() {

            @Override
            public void b(String s) {
                DataListener.this.onStringReceived(s);
            }

            @Override
            public void a(Map inputMap, Map resultMap) {
                // The first map is dropped, and the raw second map reaches the subclass through an
                // unchecked conversion.
                DataListener.this.onMapReceived(resultMap);
            }
        };
    }
    public abstract void onStringReceived(String s);
    public abstract void onMapReceived(Map<String, String> resultMap);

}
