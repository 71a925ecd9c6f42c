/*
 * Shared loading flow for ad slots that choose among several channels. loadAD checks that the
 * manager is initialised and the slot id is non-empty. It then runs on the manager's executor,
 * fetching the channel list for this slot and adType, sorting it, and posting a message to the
 * handler. Message 0 starts the subclass's loadNextChannel on the fetched list. Message 1 falls
 * back to a one-entry list holding singleChannel, or else reports failure through notifyAdFailed.
 * Subclasses set adType in their constructor and consume channelList through loadNextChannel.
 */
package com.melnonex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.melnonex.sdk.model.ChannelConfig;
import com.melnonex.sdk.device2.CallbackHandler;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.HttpRequester;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.manager.BDManager;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BDAdvanceBaseAdspot {
    //平台缓存
    protected ArrayList<ChannelConfig> channelList;
    protected String adSpotId;
    //服务器交互
    protected HttpRequester requester;
    protected Activity activity;
    protected boolean loading = false;
    //当前选择的channel
    protected ChannelConfig currentChannel;
    //广告类型
    protected int adType;
    //请求失败时使用的备用平台
    protected ChannelConfig singleChannel;
    
    public BDAdvanceBaseAdspot(Activity activity, String appId, String adSpotId) {
        this.activity = activity;
        this.adSpotId = adSpotId;
        // Each slot object creates its own requester here; appId is accepted but not stored.
        this.requester = new HttpRequester();
    }
    /**
     * Read only when message 1 is handled, so it must be set before a failed fetch is delivered to
     * take effect.
     */
    public void setSingleChannel(ChannelConfig singleChannel) {
        this.singleChannel = singleChannel;
    }
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    
    /**
     * 消息回调
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any exception thrown while dispatching, including one raised by a loader, ends in
            // notifyAdFailed and does not reach the handler's caller.
            try {
                switch (message.what) {
                    case 0:
                        //选择广告
                        loadNextChannel();
                        break;
                    case 1:
                        //请求失败，尝试备用平台
                        if (null != singleChannel) {
                            // The list is replaced rather than appended to, so the fallback
                            // channel is the only one tried; once it fails, loadNextChannel finds
                            // the list empty.
                            channelList = new ArrayList<>();
                            channelList.add(singleChannel);
                            loadNextChannel();
                        } else {
                            SdkLogger.logDebug("\u8bf7\u786e\u8ba4\u5e7f\u544a\u4f4dId\u662f\u5426\u6b63\u786e");
                            notifyAdFailed();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                notifyAdFailed();
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not invoked.
            return true;
        }
    };
    /**
     * Wraps messageCallback; the background task in loadAD sends its single result message here.
     */
    private Handler handler = new CallbackHandler(messageCallback);
    
    /**
     * 加载广告
     */
    @Keep
    public void loadAD() {
        //检查bxmSDK是否初始化
        if (!BDManager.getStance().issInit()) {
            // Thrown on the caller's thread before any request is made, so an uninitialised SDK
            // surfaces as an exception, not as a listener failure.
            throw new RuntimeException("BxmSdk is not init, please check.");
        }
        if (TextUtils.isEmpty(adSpotId)) {
            // A null or empty id returns after this log line, with no listener callback at all.
            SdkLogger.logDebug("\u5e7f\u544a\u4f4dID\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // The fetch and the event reports run on the manager's executor; the subclass sees the
        // result only through the handler message.
        BDManager.getStance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                //上报事件
                EventReporter.getInstance().reportEvent(activity, 1, 0, adSpotId, 1000);
                //从服务器获取广告
                ArrayList<ChannelConfig> list = requester.fetchChannels(null, adSpotId, adType);
                // A what of 0 means the list is usable; 1 means the fetch returned null or an
                // empty list.
                Message message = new Message();
                if (list != null && !list.isEmpty()) {
                    // Replaces any earlier list, so a second loadAD restarts from a fresh list.
                    // Sorting requires ChannelConfig to be Comparable, and its compareTo decides
                    // which channel is tried first.
                    channelList = list;
                    //对广告平台排序
                    Collections.sort(channelList);
                    //成功
                    message.what = 0;
                    //上报事件
                    EventReporter.getInstance().reportEvent(activity, 2, 0, adSpotId, 1002);
                } else {
                    //失败
                    message.what = 1;
                    message.obj = "advance sdk request error";
                    //上报事件
                    EventReporter.getInstance().reportEvent(activity, 2, 0, adSpotId, 1001);
                }
                handler.sendMessage(message);
            }
        });
    }
    
    /**
     * 加载下一个平台
     */
    public abstract void loadNextChannel();
    
    /**
     * 广告失败
     */
    public abstract void notifyAdFailed();
    
}
