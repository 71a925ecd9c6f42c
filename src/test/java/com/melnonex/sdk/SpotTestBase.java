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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the spot tests: stand-in server, host activity, BDManager init, a recording listener. */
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

    /** Records every listener call as "name" with its arguments. */
    protected static final class Calls implements InvocationHandler {
        final List<String> names = new ArrayList<>();
        final List<Object[]> args = new ArrayList<>();

        <T> T as(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public synchronized Object invoke(Object proxy, Method method, Object[] a) {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == a[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls";
            }
            names.add(method.getName());
            args.add(a);
            return null;
        }

        synchronized boolean has(String name) {
            return names.contains(name);
        }

        synchronized int count(String name) {
            int n = 0;
            for (String s : names) {
                if (s.equals(name)) {
                    n++;
                }
            }
            return n;
        }

        synchronized Object arg(String name, int i) {
            return args.get(names.indexOf(name))[i];
        }

        boolean await(String name) {
            return until(() -> has(name));
        }

        @Override
        public synchronized String toString() {
            return names.toString();
        }
    }
}
