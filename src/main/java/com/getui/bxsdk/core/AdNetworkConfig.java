/*
 * Holds a weight and a timeout in milliseconds for each of four ad networks, keyed "bd", "csj",
 * "gdt" and "inmobi". The field initializers set the fallbacks. The string constructor parses JSON
 * and replaces only the entries whose objects are present. The other constructor makes all four
 * share one WeightedTimeout.
 */
package com.getui.bxsdk.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdNetworkConfig {
    public WeightedTimeout inmobiConfig = new WeightedTimeout(1, 1 * BXConsts.ONE_SECON);
    public WeightedTimeout csjConfig = new WeightedTimeout(1, 1 * BXConsts.ONE_SECON);
    public WeightedTimeout bdConfig = new WeightedTimeout(1, 1 * BXConsts.ONE_SECON);
    /**
     * The gdt field default is 1500 ms and the others are 1000 ms. These stay in effect when the
     * JSON lacks that key or fails to parse.
     */
    public WeightedTimeout gdtConfig = new WeightedTimeout(1, 1 * BXConsts.ONE_SECON + 500);

    public AdNetworkConfig(String str) {
        try {
            // Invalid JSON throws here, before any field is replaced, so all four defaults remain.
            JSONObject jsonObjectAll = new JSONObject(str);
            JSONObject objectBd = jsonObjectAll.optJSONObject("bd");
            JSONObject objectCsj = jsonObjectAll.optJSONObject("csj");
            JSONObject objectGdt = jsonObjectAll.optJSONObject("gdt");
            JSONObject objectIm = jsonObjectAll.optJSONObject("inmobi");
            if (null != objectBd) {
                // A present object with missing fields falls back to weight 1 and time 1000 ms.
                // For example, {"bd":{"weight":3}} gives weight 3 and timeout 1000.
                bdConfig = new WeightedTimeout(objectBd.optInt("weight", 1),
                        objectBd.optLong("time", BXConsts.ONE_SECON));
            }
            if (null != objectCsj) {
                // When csj's time is missing, the fallback here is 2000 ms, not the 1000 ms field
                // default.
                csjConfig = new WeightedTimeout(objectCsj.optInt("weight", 1),
                        objectCsj.optLong("time", 2 * BXConsts.ONE_SECON));
            }
            if (null != objectGdt) {
                gdtConfig = new WeightedTimeout(objectGdt.optInt("weight", 1), objectGdt.optLong("time",
                        BXConsts.ONE_SECON));
            }
            if (null != objectIm) {
                inmobiConfig = new WeightedTimeout(objectIm.optInt("weight", 1), objectIm.optLong("time",
                        BXConsts.ONE_SECON));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All four fields point at the same instance, so changing one entry's weight or timeout
     * changes all of them.
     */
    public AdNetworkConfig(WeightedTimeout defaultConfig) {
        csjConfig = defaultConfig;
        bdConfig = defaultConfig;
        gdtConfig = defaultConfig;
        inmobiConfig = defaultConfig;
    }
}
