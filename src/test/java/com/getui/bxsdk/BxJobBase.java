package com.getui.bxsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.getui.bxsdk.core.SdkInitializer;
import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up of the BX job tests: stand-in server, host activity, init (listener calls recorded by Calls). */
@RunWith(RobolectricTestRunner.class)
public abstract class BxJobBase {
    protected StubServer server;
    protected Activity activity;
    protected final BXManager bx = BXManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected void init() {
        bx.init(RuntimeEnvironment.getApplication());
        org.junit.Assert.assertTrue(until(() -> bx.isInitialized() && SdkInitializer.getInstance().baiduInitialized));
    }

    /** A fresh container shown as the activity's content. */
    protected FrameLayout box() {
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        return box;
    }

    protected static boolean until(BooleanSupplier cond) {
        return ExampleHost.runUntil(cond, 20000);
    }

    /** Codes of the type2 events of one ad spot, in order. */
    protected List<String> events(String adId) {
        List<String> codes = new ArrayList<>();
        for (List<String> f : server.logFields(2)) {
            if (f.get(15).equals(adId)) {
                codes.add(f.get(14));
            }
        }
        return codes;
    }

    /** The first view under root (itself included) that answers clicks, or null. */
    protected static View clickable(View root) {
        if (root.hasOnClickListeners()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = clickable(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Bodies of the adConfig requests for one ad spot. */
    protected List<String> configFetches(String adId) {
        List<String> bodies = new ArrayList<>();
        for (String body : server.requests("/v1/cap/adConfig")) {
            if (body.contains("\"positionId\":\"" + adId + "\"")) {
                bodies.add(body);
            }
        }
        return bodies;
    }
}
