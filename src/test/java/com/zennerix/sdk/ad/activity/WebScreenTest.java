package com.zennerix.sdk.ad.activity;

import static com.zennerix.sdk.ad.activity.RewardVideoScreenTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;
import com.melnonex.sdk.manager.BDManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J36: the in-app browser: the page with the user id, other schemes outside, the file chooser, the reward video bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    private StubServer server;
    /**
     * A field so that setUp, open and the tests share one application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(app);
        // A fixed Android id lets the test compare the URL with the placeholder already replaced.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "uid42");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BxmWebActivity open(String url) {
        Intent intent = new Intent(app, BxmWebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(BxmWebActivity.class, intent).setup().get();
    }

    /**
     * Relies on the WebView being the container's first child.
     */
    private static WebView webView(BxmWebActivity screen) {
        return (WebView) ((FrameLayout) view(screen, "bxm_sdk_web_container")).getChildAt(0);
    }

    @Test
    public void loadsThePageWithTheUidAndSendsOtherSchemesOutside() {
        BxmWebActivity screen = open(server.baseUrl() + "/landing/web.html?u=__UID__");
        WebView web = webView(screen);
        ShadowWebView shadow = shadowOf(web);
        // "__UID__" in the URL becomes "uid42", the id set in setUp, before the page loads.
        assertEquals(server.baseUrl() + "/landing/web.html?u=uid42", shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();

        // A tel: URL is consumed (true) and sent out as an ACTION_VIEW intent with the same data;
        // the WebView keeps its last loaded page.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent external = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("tel:10086", external.getDataString());
        assertEquals(server.baseUrl() + "/landing/web.html?u=uid42", shadow.getLastLoadedUrl());

        // An http URL is also consumed, but it loads in the same WebView and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/landing/next.html"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(server.baseUrl() + "/landing/next.html", shadow.getLastLoadedUrl());

        shadow.getWebChromeClient().onReceivedTitle(web, "Landing");
        // The page title from the chrome client appears in the title view.
        assertEquals("Landing", ((TextView) view(screen, "bxm_sdk_tv_title")).getText().toString());
        // A page without ivideoposid answers the bridge at once with a failure.
        client.shouldOverrideUrlLoading(web, "bxm://loadRewardVideo");
        assertEquals("javascript:loadVideoBack(\"-1\")", shadow.getLastEvaluatedJavascript());
        // The close icon finishes the screen.
        view(screen, "bxm_sdk_iv_close").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardBridgeLoadsShowsAndReportsTheClose() {
        // The SDK manager is set up with an app id before the page opens; the page URL carries the
        // slot in ivideoposid and the activity id.
        BDManager.getStance().init(app, "app_1");
        BxmWebActivity screen = open(server.baseUrl() + "/landing/web.html?ivideoposid=spot_bxm_video&activityid=act3");
        WebView web = webView(screen);
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "bxm://loadRewardVideo");
        // The load bridge answers asynchronously, so the test waits for any script before checking
        // that the answer is loadVideoBack("1").
        assertTrue(ExampleHost.runUntil(() -> shadow.getLastEvaluatedJavascript() != null, 20000));
        assertEquals("javascript:loadVideoBack(\"1\")", shadow.getLastEvaluatedJavascript());
        // The load asked the server for the slot named in ivideoposid.
        assertTrue(server.channelRequests().contains("spot_bxm_video|8"));

        // The show bridge starts the reward screen from the web screen, and the test builds it
        // from that intent.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "bxm://showRewardVideo");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        BxmRewardVideoAdActivity reward = Robolectric.buildActivity(BxmRewardVideoAdActivity.class, intent)
                .setup().get();
        TextView close = (TextView) view(reward, "bxm_sdk_tv_skip_video");
        // The close text appears only after the video ends; closing then makes the page receive
        // onRewardBack.
        assertTrue(ExampleHost.runUntil(() -> "关闭广告".contentEquals(close.getText()), 20000));
        close.performClick();
        assertTrue(ExampleHost.runUntil(
                () -> "javascript:onRewardBack()".equals(shadow.getLastEvaluatedJavascript()), 5000));
    }

    @Test
    public void aRewardVideoClosedBeforeItsEndIsNotReportedAsRewarded() {
        // With no media info the video fails to open, so the reward screen shows the close text
        // without the video ever ending.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        BDManager.getStance().init(app, "app_1");
        BxmWebActivity screen = open(server.baseUrl() + "/landing/web.html?ivideoposid=spot_bxm_video&activityid=act3");
        WebView web = webView(screen);
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "bxm://loadRewardVideo");
        assertTrue(ExampleHost.runUntil(() -> shadow.getLastEvaluatedJavascript() != null, 20000));
        assertEquals("javascript:loadVideoBack(\"1\")", shadow.getLastEvaluatedJavascript());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "bxm://showRewardVideo");
        BxmRewardVideoAdActivity reward = Robolectric.buildActivity(BxmRewardVideoAdActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView close = (TextView) view(reward, "bxm_sdk_tv_skip_video");
        assertTrue(ExampleHost.runUntil(() -> "关闭广告".contentEquals(close.getText()), 10000));
        close.performClick();
        assertTrue(reward.isFinishing());
        // Pending work runs before the check, so a late onRewardBack would have replaced the last
        // script; it stays loadVideoBack("1"), so the page hears of no reward.
        ExampleHost.run(500);
        assertEquals("javascript:loadVideoBack(\"1\")", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void theFileChooserAnswersThePageWithThePhotoOrNothing() {
        // Storage and camera permissions are granted up front, so opening the chooser is not held
        // up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        BxmWebActivity screen = open(server.baseUrl() + "/landing/web.html");
        WebView web = webView(screen);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // Arrays.toString turns each answer into text, and a null answer becomes "null", so
        // answers can be compared as a plain list.
        ValueCallback<Uri[]> page = files -> answers.add(Arrays.toString(files));

        // The camera answers with an intent that carries no data: the page gets the photo's file.
        assertTrue(chrome.onShowFileChooser(web, page, null));
        // The chooser is started for a result, and its first initial intent is the camera intent,
        // whose EXTRA_OUTPUT is the photo's file URI.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result carries an empty intent, so the page must get the camera's output URI rather
        // than any data from the result.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(Arrays.toString(new Uri[]{photo})), answers);

        // A chooser that cannot be started answers the page with no file.
        shadowOf(app).checkActivities(true);
        // With activity checking on, a chooser that no activity resolves cannot start;
        // onShowFileChooser still returns true and the page gets null.
        assertTrue(chrome.onShowFileChooser(web, page, null));
        assertEquals(Arrays.asList(Arrays.toString(new Uri[]{photo}), "null"), answers);
    }
}
