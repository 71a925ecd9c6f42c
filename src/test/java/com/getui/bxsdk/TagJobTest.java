/*
 * Exercises setTag against the stub server. Every callback is collected as "code:message" in a
 * shared results list, and codes() reads the codes back. Invalid input gets 50005 or 50008 with no
 * request sent. A valid call sends its non-null tags, while a second call inside the 5 s window
 * gets 40001 at once. A failed connection yields 60001. A second test feeds replies straight to
 * AdLoader.TagCallback.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.bxsdk.core.BXTag;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J12: setTag sends the tags and returns the server's result; the checks answer without a request. */
@RunWith(RobolectricTestRunner.class)
public class TagJobTest {
    private StubServer server;
    /**
     * JUnit builds a new instance per test, so each test starts with an empty list; clear() resets
     * it between phases so indexes start at 0.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BXTag tag(String name) {
        BXTag tag = new BXTag();
        tag.setName(name);
        return tag;
    }

    /**
     * Each call appends one entry to results, formatted as the numeric code and message joined by
     * ':'.
     */
    private void setTag(BXTag... tags) {
        BXManager.getInstance().setTag(tags, (code, message) -> results.add(code + ":" + message));
    }

    @Test
    public void setTagChecksSendAndFailure() {
        BXManager bx = BXManager.getInstance();
        bx.init(RuntimeEnvironment.getApplication());
        // Waits for the first type-1 log line, after which setTag is exercised.
        assertTrue(ExampleHost.runUntil(() -> !server.logFields(1).isEmpty(), 20000));

        // The null array must not call back at all, or "null" would head the list checked below.
        bx.setTag(null, (code, message) -> results.add("null:array"));
        // A single name of 65 characters.
        setTag(tag(new String(new char[65]).replace('\0', 'a')));
        setTag(tag("a b"));
        setTag(tag("a|b"));
        BXTag[] many = new BXTag[51];
        for (int i = 0; i < many.length; i++) {
            many[i] = tag("t" + i);
        }
        setTag(many);
        // Traced: the long name gives 50005, the space and '|' names give 50008 each, and the 51
        // tags give 50005; none of these sent a request.
        assertEquals(Arrays.asList("50005", "50008", "50008", "50005"), codes());
        assertTrue(server.requests("/v1/cap/common/setTag").isEmpty());

        results.clear();
        // The null entry is skipped: the server later sees only t1 and t2.
        setTag(null, tag("t1"), tag("t2"));
        setTag(tag("t3")); // within 5 s
        // The call within 5 s is answered 40001 at once, before the first call's reply has come
        // back.
        assertEquals(Arrays.asList("40001"), codes());
        assertTrue(ExampleHost.runUntil(() -> results.size() == 2, 10000));
        // Index 1 is the first call's reply, which arrives after the immediate 40001.
        assertEquals("0:ok", results.get(1));
        assertEquals(Arrays.asList("t1", "t2"), server.tags());

        results.clear();
        // Resetting the cached timestamp to 0 ends the 5 s window without waiting.
        SdkState.setCachedTimestamp(0L); // the 5 s window is over
        // Points the cap host at a loopback port not expected to accept connections, so the
        // request fails.
        System.setProperty("bx.host.cap", "http://127.0.0.1:1");
        setTag(tag("t4"));
        assertTrue(ExampleHost.runUntil(() -> results.size() == 1, 10000));
        assertEquals(Arrays.asList("60001"), codes());
    }

    @Test
    public void replyWithoutNumericErrnoIsAFailure() {
        // Built directly with a null first argument, so only the reply parsing runs, with no
        // request.
        AdLoader.TagCallback callback = new AdLoader.TagCallback(null, (code, message) -> results.add(code + ":" + message));
        callback.onSuccess("{\"errmsg\":\"ok\"}");
        callback.onSuccess("{\"errno\":\"busy\",\"errmsg\":\"ok\"}");
        // A missing errno and a non-numeric errno are both reported as 60001.
        assertEquals(Arrays.asList("60001", "60001"), codes());
    }

    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        for (String result : results) {
            // Keeps the text before the first ':'; for example, "0:ok" gives "0".
            codes.add(result.substring(0, result.indexOf(':')));
        }
        return codes;
    }
}
