// Stand-in for the GTC id service's GtcManager. init makes the device id once (random UUID hex),
// keeps it in the app's SharedPreferences and hands it to onSuccess from the ScheduleQueue's
// background thread; a failure goes to onFailure.
package com.getui.gtc.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.UUID;

public final class GtcManager {

    private static final String PREFS = "gtc_id";
    private static final String KEY_ID = "gtcid";
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void init(final Context context, final GtcIdCallback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                String id;
                try {
                    id = obtainId(context.getApplicationContext());
                } catch (Throwable t) {
                    callback.onFailure("gtc init failed: " + t);
                    return;
                }
                callback.onSuccess(id);
            }
        });
    }

    private static synchronized String obtainId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
