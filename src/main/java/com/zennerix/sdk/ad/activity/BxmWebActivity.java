package com.zennerix.sdk.ad.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnonex.sdk.BDAdvanceRewardAd;
import com.melnonex.sdk.BDAdvanceRewardListener;
import com.melnonex.sdk.adapi.AdIdHelper;
import com.zennerix.sdk.ad.util.BxmLog;
import com.zennerix.sdk.ad.util.ResourceUtil;
import com.zennerix.sdk.ad.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Load web url.
 *
 */
public class BxmWebActivity extends Activity implements View.OnClickListener {
    private static final int DEFAULT_FLAG = 1;
    private static final int DEFAULT_TIMEOUT = 3000;

    /**
     * Request code for permission.
     */
    private int mPermissionCode = 100;
    /**
     * Request code.
     */
    private int mFileCode = 102;

    /**
     * WebView.
     */
    private WebView mWebView;

    /**
     * Title.
     */
    private TextView mTitle;

    /**
     * the web view container.
     */
    private FrameLayout mWebContainer;
    /**
     * the camera image output uri
     */
    private Uri mUri;

    /**
     * the file chooser call back
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Web url.
     */
    private String mUrl;
    /**
     * Reward video ad.
     */
    private BDAdvanceRewardAd mRewardVideoAd;
    /**
     * Flag of reward ready.
     */
    private boolean mRewardReady;
    /**
     * Flag of reward earned.
     */
    private boolean mRewarded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(this, "sdk_bxm_web_activity"));
        mTitle = (TextView) findViewById(ResourceUtil.getId(this, "bxm_sdk_tv_title"));
        findViewById(ResourceUtil.getId(this, "bxm_sdk_iv_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "bxm_sdk_iv_back")).setOnClickListener(this);
        mWebContainer = (FrameLayout) findViewById(ResourceUtil.getId(this, "bxm_sdk_web_container"));

        // Init url.
        mUrl = getIntent().getStringExtra("url");
        // Needs a non-null "url" extra; the placeholder is replaced before the first load.
        replaceUid();

        // The WebView is built in code and added to the container so onDestroy can detach and
        // destroy it.
        mWebView = new WebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        mWebContainer.addView(mWebView);
        // Settings and clients are installed before loadUrl, so the first navigation already goes
        // through them.
        configureWebSettings();
        mWebView.loadUrl(mUrl);
    }

    /**
     * Replace the uid in url
     */
    private void replaceUid() {
        // String.replace swaps every occurrence of the literal __UID__ for the id from AdIdHelper;
        // a URL without it stays unchanged.
        mUrl = mUrl.replace("__UID__", AdIdHelper.getUid(getApplicationContext()));
    }

    /**
     * Configure WebView settings.
     */
    private void configureWebSettings() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        final WebSettings settings = mWebView.getSettings();
        // Disable zoom.
        settings.setSupportZoom(false);
        // No wide viewport.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);

        // We need to use Javascript.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);

        // Image.
        settings.setBlockNetworkImage(false);

        // Enable DomSorage.
        settings.setDomStorageEnabled(true);

        // Text encoding.
        settings.setDefaultTextEncodingName("utf-8");
        // Every load goes to the network, and no cached copy is used.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http subresources are allowed on https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Set text size.
        mWebView.getSettings().setTextZoom(100);
        // Set listener.
        mWebView.setWebViewClient(new WebClient());
        // These inner clients hold the navigation, title and file chooser handling below.
        mWebView.setWebChromeClient(new ChromeClient());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close finishes at once; back steps through the WebView history first.
        if (id == ResourceUtil.getId(this, "bxm_sdk_iv_close")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "bxm_sdk_iv_back")) {
            goBackOrFinish();
        }
    }

    private void goBackOrFinish() {
        // Finishes only when the WebView has no history left to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The page is replaced by an empty document and the history cleared before the view is
            // detached and destroyed, all before super.onDestroy.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            mWebContainer.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissions() {
        List<String> needPermissions = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.CAMERA);
        }
        if (needPermissions.size() == 0) {
            return true;
        }
        String[] requestPermissions = new String[needPermissions.size()];
        needPermissions.toArray(requestPermissions);
        requestPermissions(requestPermissions, mPermissionCode);
        return false;
    }

    /**
     * @param grantResults 处理结果
     */
    private boolean allGranted(int[] grantResults) {
        // An empty result array counts as all granted, since the loop never runs.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on to the chooser only for this request code with every permission granted. Any
        // other outcome shows a toast, opens this app's settings page and finishes the activity.
        if (requestCode == mPermissionCode && allGranted(grantResults)) {// 都有权限，继续操作。
            openImageChooser();
        } else { // 提示用户应该去应用设置界面手动开启权限
            Toast.makeText(getApplicationContext(), "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * 打开照相
     */
    private void openImageChooser() {
        try {
            // The camera target is a file named IMG_ plus a yyyyMMdd_HHmmss timestamp and .jpg in
            // the public Pictures directory. Its Uri is kept in mUri because the camera result may
            // carry no data.
            String fileDir = Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_PICTURES + File.separator;
            String fileName = "IMG_"
                    + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
                    + ".jpg";
            mUri = Uri.fromFile(new File(fileDir + fileName));
            Intent imageCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageCamera.putExtra(MediaStore.EXTRA_OUTPUT, mUri); // 照相图片输出路径
            Intent imageFile = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The gallery pick is the chooser's main intent and the camera is added as an extra
            // initial option, so both appear in one dialog.
            Intent imageChooser = Intent.createChooser(imageFile, "Image Chooser");
            imageChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{imageCamera});
            startActivityForResult(imageChooser, mFileCode);
        } catch (Exception e) {
            BxmLog.logException(e);
            // On any failure the pending WebView callback is answered as cancelled, so the page's
            // upload request is not left waiting.
            if (mFilePathCallback != null) {
                processFileSetting(Activity.RESULT_CANCELED, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the chooser request are routed here, and only while a callback is
        // pending.
        if (requestCode == mFileCode && mFilePathCallback != null) {
            processFileSetting(resultCode, data);
        }
    }

    /**
     * 处理文件返回回调
     *
     * @param resultCode 返回代码
     * @param data       回传数据
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void processFileSetting(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // A gallery pick returns the chosen image in data.getData().
                Uri dataUri = data.getData();
                if (dataUri != null) {
                    Uri[] results = new Uri[]{dataUri};
                    for (Uri uri : results) {
                        BxmLog.debug("系统返回URI：" + uri.toString());
                    }
                    mFilePathCallback.onReceiveValue(results);
                } else {
                    // A successful result without a data Uri is treated as a camera capture
                    // written to mUri.
                    mFilePathCallback.onReceiveValue(new Uri[]{mUri});
                }
            } else {
                // 针对拍照
                BxmLog.debug("自定义结果：" + mUri.toString());
                mFilePathCallback.onReceiveValue(new Uri[]{mUri});
            }
        } else {
            // A cancel or failure passes null, which the WebView treats as no file chosen.
            mFilePathCallback.onReceiveValue(null);
        }
        // Cleared so the callback is answered only once and the next onShowFileChooser starts
        // fresh.
        mFilePathCallback = null;
    }

    /**
     * 重写keyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back walks the WebView history before falling back to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加激励视频的js支持
     */
    private void loadRewardVideo() {
        // The ad position id comes from the ivideoposid query parameter of the page URL; without
        // it the page is sent loadVideoBack("-1") at once.
        String posId = UrlUtil.getQueryParameter(mUrl, "ivideoposid");
        if (TextUtils.isEmpty(posId)) {
            evaluateScript("javascript:loadVideoBack(\"-1\")");
            return;
        }
        // Both flags are reset on each load, so a reward earned on an earlier ad cannot count for
        // this one.
        mRewardReady = false;
        mRewarded = false;
        mRewardVideoAd = new BDAdvanceRewardAd(this, posId);
        // The activityid query parameter of the same URL is passed to the ad.
        mRewardVideoAd.setActivityId(UrlUtil.getQueryParameter(mUrl, "activityid"));
        mRewardVideoAd.setBdAdvanceRewardListener(new BDAdvanceRewardListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onReward() {
                // Records that the reward was earned; onAdClose checks this.
                mRewarded = true;
            }

            @Override
            public void onAdLoad() {
                BxmLog.info("Load RewardVideo Success");
                // Success reaches the page as loadVideoBack("1"), and showRewardVideo acts only
                // after this.
                mRewardReady = true;
                evaluateScript("javascript:loadVideoBack(\"1\")");
            }

            @Override
            public void onAdFailed() {
                BxmLog.info("Load RewardVideo Fail");
                mRewardReady = false;
                evaluateScript("javascript:loadVideoBack(\"-1\")");
            }

            @Override
            public void onAdClose() {
                BxmLog.info("onRewardBack");
                // The page gets onRewardBack only when the ad had loaded and the reward was
                // earned; clearing mRewardReady means the next show needs a fresh load.
                if (mRewardReady && mRewarded) {
                    evaluateScript("javascript:onRewardBack()");
                    mRewardReady = false;
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onPlayCompleted() {
            }

        });
        mRewardVideoAd.loadAD();
    }

    /**
     * 添加激励视频的展示支持
     */
    private void showRewardVideo() {
        // Ignored when no ad was created or it is not ready, for example after a failed load or
        // after a rewarded ad was closed.
        if (null != mRewardVideoAd && mRewardReady) {
            mRewardVideoAd.showAd();
        }
    }

    /**
     * 触发js
     */
    private void evaluateScript(String js) {
        if (mWebView != null) {
            // Before KitKat the script runs by loading it as a javascript: URL; from KitKat on
            // evaluateJavascript is used and its result ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        }
    }

    /**
     * Sets the title bar from the page title and takes over file upload requests from the page.
     */
    class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mTitle.setText(title);
            super.onReceivedTitle(view, title);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // The callback is stored first so processFileSetting can answer it later, whether the
            // chooser opens now or after the permission prompt.
            mFilePathCallback = filePathCallback;
            if (checkPermissions()) {
                openImageChooser();
            }
            // Returning true tells the WebView that this activity owns the callback and will
            // answer it.
            return true;
        }
    }

    /**
     * shouldOverrideUrlLoading returns true on every path, so the WebView never loads a URL on its
     * own; each load below is started explicitly.
     */
    class WebClient extends WebViewClient {
        /**
         * Referer sent with the next in-place load; it starts empty and is updated to each http(s)
         * URL that is loaded.
         */
        String referer = "";

        private WebClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // App payment links are handed to an external app through ACTION_VIEW; when none can
            // open them, a toast asks the user to install the app.
            if (url.startsWith("weixin://wap/pay?")) { // 处理微信支付请求
                try { // 已安装微信客户端
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) { // 未安装微信客户端
                    Toast.makeText(getApplicationContext(), "未检测到微信客户端，请安装后重试。",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {// 调用支付宝，启动本地activity
                // 通用支付宝拉起方式
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "未检测到支付宝客户端，请安装后重试。",
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }
            String scheme = uri.getScheme();
            if ("bxm".equals(scheme) && "loadRewardVideo".equals(uri.getAuthority())) {
                loadRewardVideo();
                return true;
            }
            if ("bxm".equals(scheme) && "showRewardVideo".equals(uri.getAuthority())) {
                showRewardVideo();
                return true;
            }
            // 在这里特殊处理，以便判断网页来源、
            if (url.startsWith("https://wx.tenpay.com")) {
                try {
                    String redirect = uri.getQueryParameter("redirect_url");
                    if (!TextUtils.isEmpty(redirect)) {
                        Uri redirectUri = Uri.parse(redirect);
                        referer = scheme + "://" + redirectUri.getHost() + redirectUri.getPath();
                    }
                } catch (Exception ignored) {
                }
            }

            // Set referer.
            Map<String, String> map = new HashMap<String, String>();
            // The header is filled before referer is updated, so each page is requested with the
            // previous page as its Referer.
            map.put("Referer", referer);
            // A URL whose scheme is missing also takes this external-app branch.
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                // Open other schemes with an external app.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // If no app can open the link, it is dropped without notice.
                    return true;
                }

            } else {
                // 记录referer .
                referer = url;
                // 允许加载链接
                view.loadUrl(url, map);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than continuing.
            handler.cancel();
        }

    }
}
