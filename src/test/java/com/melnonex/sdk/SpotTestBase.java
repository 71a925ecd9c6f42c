package com.melnonex.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;
import com.melnonex.sdk.manager.BDManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Shared set-up of the spot tests: stand-in server, host activity, BDManager init (listener calls recorded by Calls). */
@RunWith(RobolectricTestRunner.class)
public abstract class SpotTestBase {
    protected StubServer server;
    protected Activity activity;

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected static void initBd() {
        BDManager.getStance().init(RuntimeEnvironment.getApplication(), "exampleAppId");
    }

    /** A fresh container shown as the activity's content. */
    protected FrameLayout box() {
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        return box;
    }

    /** Clicks the first view under root that has a click listener and is not a close control. */
    protected static boolean click(View root) {
        return click(root, View.class);
    }

    /** As click(root), among views of the given type only. */
    protected static boolean click(View root, Class<?> type) {
        if (type.isInstance(root) && root.hasOnClickListeners()
                && !"close".contentEquals(String.valueOf(root.getContentDescription()))) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the view under root whose content description is "close". */
    protected static void close(View root) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }

    protected static boolean until(java.util.function.BooleanSupplier cond) {
        return ExampleHost.runUntil(cond, 20000);
    }
}
