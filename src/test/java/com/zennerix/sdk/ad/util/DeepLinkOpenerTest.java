package com.zennerix.sdk.ad.util;

import static com.zennerix.sdk.ad.activity.RewardVideoScreenTest.load;
import static com.zennerix.sdk.ad.activity.RewardVideoScreenTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;
import com.zennerix.sdk.ad.activity.BxmRewardVideoAdActivity;
import com.zennerix.sdk.ad.activity.BxmWebActivity;
import com.zennerix.sdk.ad.advance.rewardvideo.BxmRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J38: a click on a deep-link ad (action 9) opens the app, or the link in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkOpenerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clickOpensTheAppOrFallsBackToTheWebScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BxmRewardVideoAd ad = load(host, "tok_deeplink");
        ad.showRewardVideoAd(host);
        // The screen is built from the intent that showRewardVideoAd started, so both clicks below
        // act on a real screen.
        BxmRewardVideoAdActivity screen = Robolectric.buildActivity(BxmRewardVideoAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        view(screen, "bxm_sdk_video_reward_bar").performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // second click's intent.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(BxmWebActivity.class.getName(), web.getComponent().getClassName());
        // The fallback URL is built from server.baseUrl(), so it follows the address the stub
        // server was started on.
        assertEquals(server.baseUrl() + "/landing/deeplink.html", web.getStringExtra("url"));

        // The registered intent has the VIEW action and the ad's link as data, so from now on the
        // package manager reports an activity for that link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bxstub://open?ad=deeplink"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.deeplink";
        app.activityInfo.name = "com.example.deeplink.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, app);
        // Same ad and same bar; only the package manager changed, so this click takes the
        // open-the-app branch.
        view(screen, "bxm_sdk_video_reward_bar").performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The started intent carries the link itself with ACTION_VIEW instead of naming
        // BxmWebActivity.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("bxstub://open?ad=deeplink", opened.getDataString());
    }
}
