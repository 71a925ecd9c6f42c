/*
 * Holds one ad's display text, landing URLs and tracking URL arrays as a mutable bean that callers
 * fill through setters and read back through getters. getAdCategory derives a category from
 * adStyle and, for styles 1 and 2, from hasValidVideoUrl. The link, video and detail checks all
 * use the same http/https prefix test. Image URLs accumulate through addImageUrl and are read back
 * by index, with an empty-string fallback. The video tracking getters pass their arrays through
 * applyActivityId, which rewrites __ACTIVITY_ID__ using the activityId already set, so
 * setActivityId has to run before those getters for any substitution to happen.
 */
package com.melnonex.sdk.adapi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置模型
 */
public class AdConfig {

    // ==================== 基础信息 ====================
    /**
     * 广告来源类型
     */
    private int adSource = 2;
    /**
     * 标题
     */
    private String title;
    /**
     * 副标题
     */
    private String subtitle;
    /**
     * 描述
     */
    private String description;
    /**
     * 应用版本
     */
    private String appVersion;
    /**
     * 深度链接URL
     */
    private String deepLinkUrl;
    /**
     * 跳转链接URL
     */
    private String linkUrl;
    /**
     * 详情页URL
     */
    private String detailUrl;
    /**
     * 视频封面URL
     */
    private String coverUrl;
    /**
     * 广告样式
     */
    private int adStyle;

    /**
     * 交互类型
     */
    private int interactionType;
    /**
     * 动作类型
     */
    private int actionType;

    /**
     * These fields are stored and returned unchanged, with one exception: getActionButtonText
     * substitutes a fixed default label when actionButtonText is null or empty.
     */
    private String appName;
    private String permissionUrl;
    private String iconUrl;
    private String actionButtonText;
    private String appIntroUrl;
    private String content;

    /**
     * Stays null until the first addImageUrl call. The image getters below treat null as
     * empty.
     */
    private List<String> imageUrls;

    // ==================== 曝光追踪 ====================
    /**
     * 曝光上报URL（多个）
     */
    private String[] exposureUrls;
    /**
     * 视频URL
     */
    private String videoUrl;

    /**
     * 视频播放3/4上报URL
     */
    private String[] videoThreeQuarterUrls;

    // ==================== 点击追踪 ====================
    /**
     * 开始下载上报URL
     */
    private String[] downloadStartUrls;

    /**
     * 视频播放1/2上报URL
     */
    private String[] videoHalfUrls;

    // ==================== 下载 ====================
    /**
     * 完成下载上报URL
     */
    private String[] downloadFinishUrls;
    /**
     * 安装上报URL
     */
    private String[] installUrls;
    /**
     * 点击上报URL（多个）
     */
    private String[] clickUrls;

    /**
     * 视频暂停上报URL
     */
    private String[] videoPauseUrls;

    /**
     * 视频继续播放上报URL
     */
    private String[] videoResumeUrls;

    // ==================== 视频 ====================
    /**
     * 视频结束上报URL
     */
    private String[] videoEndUrls;
    /**
     * 视频开始播放上报URL
     */
    private String[] videoStartUrls;
    /**
     * 视频静音上报URL
     */
    private String[] videoMuteUrls;
    /**
     * 视频跳过上报URL
     */
    private String[] videoSkipUrls;
    /**
     * 视频关闭上报URL
     */
    private String[] videoCloseUrls;

    /**
     * Quarter-progress video tracking URLs. Like the other video arrays, they are read through
     * applyActivityId.
     */
    private String[] videoQuarterUrls;

    /**
     * Value put in place of __ACTIVITY_ID__ in video tracking URLs when they are read
     * through their getters. A null or empty value leaves the URLs unchanged.
     */
    private String activityId;

    /**
     * 获取广告分类
     * 
     * @return 广告分类
     */
    public int getAdCategory() {
        // Maps adStyle to a category. Any style not listed, including the unset default 0, gives
        // 0. Styles 1 and 2 split on the video URL: an http(s) videoUrl gives 2,
        // otherwise 1. For example, adStyle 5 gives 6 and adStyle 8 gives 4.
        int adCategory = 0;

        switch (adStyle) {
            case 1:
            case 2:
                adCategory = hasValidVideoUrl() ? 2 : 1;
                break;
            case 3:
            case 4:
                adCategory = 3;
                break;
            case 5:
                adCategory = 6;
                break;
            case 6:
                adCategory = 7;
                break;
            case 7:
            case 8:
                adCategory = 4;
                break;
            case 9:
                adCategory = 5;
                break;
            default:

        }

        return adCategory;
    }

    // ==================== Setter/Getter ====================
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * The tracking-array setters keep the array passed in rather than a copy, so later changes
     * made by the caller show up through the getters.
     */
    public void setClickUrls(String[] clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setExposureUrls(String[] exposureUrls) {
        this.exposureUrls = exposureUrls;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * When this setter is never called, adSource keeps its initial value of 2, not 0.
     */
    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setDownloadStartUrls(String[] downloadStartUrls) {
        this.downloadStartUrls = downloadStartUrls;
    }

    /**
     * Unlike the video getters, the download, click, exposure and install getters return
     * the stored arrays without placeholder substitution.
     */
    public String[] getDownloadFinishUrls() {
        return downloadFinishUrls;
    }

    public void setDownloadFinishUrls(String[] downloadFinishUrls) {
        this.downloadFinishUrls = downloadFinishUrls;
    }

    public String[] getInstallUrls() {
        return installUrls;
    }

    public void setInstallUrls(String[] installUrls) {
        this.installUrls = installUrls;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActionButtonText() {
        // TextUtils.isEmpty treats both null and "" as empty, so either of them yields the default
        // label.
        if (!TextUtils.isEmpty(actionButtonText)) {
            return actionButtonText;
        }
        return "查看更多";
    }

    public void setActionButtonText(String actionButtonText) {
        this.actionButtonText = actionButtonText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public String getAppIntroUrl() {
        return appIntroUrl;
    }

    public void setAppIntroUrl(String appIntroUrl) {
        this.appIntroUrl = appIntroUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public String[] getDownloadStartUrls() {
        return downloadStartUrls;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String[] getExposureUrls() {
        return exposureUrls;
    }

    public String[] getClickUrls() {
        return clickUrls;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public String getFirstImageUrl() {
        // Returns "" instead of null when no image URL has been added.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            return imageUrls.get(0);
        }
        return "";
    }

    public String getImageUrl(int index) {
        // Only the upper bound is checked, so callers must pass index >= 0. With two URLs stored,
        // index 1 returns the second URL, index 2 returns "", and index -1 reaches List.get and
        // throws IndexOutOfBoundsException.
        if (imageUrls != null && imageUrls.size() > index) {
            return imageUrls.get(index);
        }
        return "";
    }

    public List<String> getImageUrls() {
        // Returns the live internal list, or null if addImageUrl was never called. Unlike the
        // single-image getters, it has no empty fallback.
        return imageUrls;
    }

    public int getAdSource() {
        return adSource;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getAdStyle() {
        return adStyle;
    }

    /**
     * Returns true unconditionally, whatever fields are set.
     */
    public boolean isEnabled() {
        return true;
    }

    // ==================== 便捷方法 ====================

    public boolean hasValidLinkUrl() {
        return !TextUtils.isEmpty(linkUrl) && (linkUrl.startsWith("http://") || linkUrl.startsWith("https://"));
    }

    public boolean isApkLink() {
        return hasValidLinkUrl() && linkUrl.contains(".apk");
    }

    public String[] getVideoEndUrls() {
        // Every video tracking getter returns the stored array after applyActivityId has run on
        // it, so the array the caller receives is the field itself.
        return applyActivityId(videoEndUrls);
    }

    public void setVideoEndUrls(String[] videoEndUrls) {
        this.videoEndUrls = videoEndUrls;
    }

    public String[] getVideoStartUrls() {
        return applyActivityId(videoStartUrls);
    }

    public void setVideoStartUrls(String[] videoStartUrls) {
        this.videoStartUrls = videoStartUrls;
    }

    public String[] getVideoMuteUrls() {
        return applyActivityId(videoMuteUrls);
    }

    public void setVideoMuteUrls(String[] videoMuteUrls) {
        this.videoMuteUrls = videoMuteUrls;
    }

    public String[] getVideoSkipUrls() {
        return applyActivityId(videoSkipUrls);
    }

    public void setVideoSkipUrls(String[] videoSkipUrls) {
        this.videoSkipUrls = videoSkipUrls;
    }

    public String[] getVideoCloseUrls() {
        return applyActivityId(videoCloseUrls);
    }

    public void setVideoCloseUrls(String[] videoCloseUrls) {
        this.videoCloseUrls = videoCloseUrls;
    }

    public void addImageUrl(String imageUrl) {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        // Inserting at index size() appends to the end, so URLs keep the order in which they were
        // added. Null entries are accepted and are later returned as they are.
        imageUrls.add(imageUrls.size(), imageUrl);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    private String[] applyActivityId(String[] urls) {
        // A null or zero-length array comes back as it was passed, with nothing to rewrite.
        if (urls == null || urls.length == 0) {
            return urls;
        }
        // This check runs before any replace call, so String.replace never receives a null
        // replacement, which would throw NullPointerException.
        if (TextUtils.isEmpty(activityId)) {
            return urls;
        }
        // Rewrites the passed array in place and returns that same array, so the stored field
        // changes too. Once a URL has been rewritten, a later call finds no placeholder left, and
        // changing activityId afterwards no longer affects that URL.
        for (int i = 0; i < urls.length; i++) {
            urls[i] = replaceActivityId(urls[i]);
        }
        return urls;
    }

    private String replaceActivityId(String url) {
        // Null or empty elements are left as they are.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("__ACTIVITY_ID__")) {
            return url.replace("__ACTIVITY_ID__", activityId);
        }
        return url;
    }

    public String[] getVideoQuarterUrls() {
        return applyActivityId(videoQuarterUrls);
    }

    public void setVideoQuarterUrls(String[] videoQuarterUrls) {
        this.videoQuarterUrls = videoQuarterUrls;
    }

    public String[] getVideoHalfUrls() {
        return applyActivityId(videoHalfUrls);
    }

    public void setVideoHalfUrls(String[] videoHalfUrls) {
        this.videoHalfUrls = videoHalfUrls;
    }

    public String[] getVideoThreeQuarterUrls() {
        return applyActivityId(videoThreeQuarterUrls);
    }

    public void setVideoThreeQuarterUrls(String[] videoThreeQuarterUrls) {
        this.videoThreeQuarterUrls = videoThreeQuarterUrls;
    }

    public String[] getVideoPauseUrls() {
        return applyActivityId(videoPauseUrls);
    }

    public void setVideoPauseUrls(String[] videoPauseUrls) {
        this.videoPauseUrls = videoPauseUrls;
    }

    public String[] getVideoResumeUrls() {
        return applyActivityId(videoResumeUrls);
    }

    public void setVideoResumeUrls(String[] videoResumeUrls) {
        this.videoResumeUrls = videoResumeUrls;
    }

    public boolean hasValidVideoUrl() {
        return !TextUtils.isEmpty(videoUrl) && (videoUrl.startsWith("http://") || videoUrl.startsWith("https://"));
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean hasValidDetailUrl() {
        // Same prefix rule as the link and video URL checks.
        return !TextUtils.isEmpty(detailUrl) && (detailUrl.startsWith("http://") || detailUrl.startsWith("https://"));
    }
}
