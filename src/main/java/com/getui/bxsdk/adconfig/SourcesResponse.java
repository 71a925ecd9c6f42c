/*
 * Parses the adConfig JSON text into public fields that callers read directly after construction.
 * Each source object becomes an AdSource in array order, and missing keys fall back to the
 * defaults in the field initializers.
 */
package com.getui.bxsdk.adconfig;

import com.getui.bxsdk.adconfig.source.AdSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The decrypted adConfig response. Text that is not a JSON object throws an unchecked exception;
 * absent fields leave errno -1, empty strings and an empty source list.
 */
public class SourcesResponse {
    public int errno = -1;
    public String errmsg = "";
    public List<AdSource> sources = new ArrayList<>();
    public String biTag = "";
    /**
     * Stays null when the key is absent. When the key is present but its value is not numeric,
     * org.json's optLong gives 0.
     */
    public Long pullTime;
    /** Sum of the sources' weights, set by the loader before the chain runs. */
    public int totalWeight;

    public SourcesResponse(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            // The JSON failure is wrapped in an unchecked exception, so a caller must catch it to
            // survive bad text.
            throw new IllegalArgumentException(e);
        }
        errno = object.optInt("errno", -1);
        errmsg = object.optString("errmsg", "");
        biTag = object.optString("biTag", "");
        if (object.has("pullTime")) {
            pullTime = object.optLong("pullTime");
        }
        JSONArray array = object.optJSONArray("sources");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped, so sources can be shorter than the
                // array.
                if (item == null) {
                    continue;
                }
                AdSource source = new AdSource();
                source.sourceId = item.optString("sourceId", "");
                source.realAdType = item.optInt("realAdType", -1);
                source.adType = item.optInt("adType", -1);
                source.key = item.optString("key", "");
                JSONObject config = item.optJSONObject("config");
                if (config != null) {
                    source.config.type = config.optString("type", "");
                    source.config.soundEnabled = config.optBoolean("soundEnabled", false);
                }
                sources.add(source);
            }
        }
    }

    /**
     * Returns 0 until the loader sets totalWeight; the constructor never computes it.
     */
    public int getTotalWeight() {
        return totalWeight;
    }
}
