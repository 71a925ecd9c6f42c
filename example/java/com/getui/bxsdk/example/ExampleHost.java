package com.getui.bxsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.getui.bxsdk.stub.StubServer;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, shared by the example and the tests: the stand-in server on
 * 127.0.0.1 with every host setting pointed at it, the app's native library folder holding the
 * InMobi stand-in's placeholder library, media that Robolectric's player can open, and a main
 * looper that is run while the SDK's background threads work.
 */
public final class ExampleHost {

    private ExampleHost() {
    }

    public static StubServer start(Application app) throws IOException {
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/data").getAbsolutePath();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        return StubServer.start().useForAllHosts();
    }

    /** Runs the main looper (timers included, in steps of 100 ms) until the condition holds. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for the given real time. */
    public static void run(long ms) {
        runUntil(() -> false, ms);
    }
}
