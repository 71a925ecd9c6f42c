/*
 * Carries one task material: its id and type, two count limits, a wake deep link and package name,
 * and six tracker URL arrays. Each field has a plain getter and setter with no validation or
 * derived values, and TYPE_IMAGE and TYPE_VIDEO are declared as constants at the end. Any field
 * that is never set stays null or 0.
 */
package com.melnonex.sdk.adapi;

/**
 * 广告素材实体类
 */
public class AdMaterial {

    /**
     * 素材ID
     */
    private String materialId;

    /**
     * 素材类型
     */
    private int materialType;

    /**
     * 任务的 viewClkMax
     */
    private int viewClickMax;

    /**
     * 唤醒任务的 wakeBackMax
     */
    private int wakeBackMax;

    /**
     * 唤醒任务的深链接 (wakeDeepUrl)
     */
    private String wakeDeepUrl;

    /**
     * 唤醒任务的包名 (wakePkn)
     */
    private String wakePackageName;

    /**
     * 领取上报地址列表 (acquireTrackers)
     */
    private String[] acquireTrackers;

    /**
     * 唤醒任务的就绪上报地址列表 (readyTrackers)
     */
    private String[] readyTrackers;

    /**
     * 点击上报地址列表 (clickTrackers)
     */
    private String[] clickTrackers;

    /**
     * 曝光上报地址列表 (viewTrackers)
     */
    private String[] viewTrackers;

    /**
     * 唤醒任务的唤醒上报地址 (wakeTrackers)
     */
    private String[] wakeTrackers;

    /**
     * 唤醒任务的成功上报地址 (succeedTrackers)
     */
    private String[] succeedTrackers;

    /**
     * The wake deep link and package name are kept exactly as given, with no format or null check.
     */
    public String getWakeDeepUrl() {
        return wakeDeepUrl;
    }

    public void setWakeDeepUrl(String wakeDeepUrl) {
        this.wakeDeepUrl = wakeDeepUrl;
    }

    public String getWakePackageName() {
        return wakePackageName;
    }

    public void setWakePackageName(String wakePackageName) {
        this.wakePackageName = wakePackageName;
    }

    public String[] getClickTrackers() {
        return clickTrackers;
    }

    /**
     * The tracker setters keep the passed array itself rather than a copy, so the caller and this
     * object share a single array.
     */
    public void setClickTrackers(String[] clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public String[] getViewTrackers() {
        return viewTrackers;
    }

    public void setViewTrackers(String[] viewTrackers) {
        this.viewTrackers = viewTrackers;
    }

    public String[] getAcquireTrackers() {
        return acquireTrackers;
    }

    public void setAcquireTrackers(String[] acquireTrackers) {
        this.acquireTrackers = acquireTrackers;
    }

    public String[] getReadyTrackers() {
        return readyTrackers;
    }

    public void setReadyTrackers(String[] readyTrackers) {
        this.readyTrackers = readyTrackers;
    }

    public String[] getWakeTrackers() {
        return wakeTrackers;
    }

    public void setWakeTrackers(String[] wakeTrackers) {
        this.wakeTrackers = wakeTrackers;
    }

    public String[] getSucceedTrackers() {
        return succeedTrackers;
    }

    public void setSucceedTrackers(String[] succeedTrackers) {
        this.succeedTrackers = succeedTrackers;
    }

    /**
     * materialId is null until it is set, and nothing here checks that it is unique or non-empty.
     */
    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * materialType is not checked against TYPE_IMAGE or TYPE_VIDEO, so any int can be stored. An
     * object whose type was never set reports 0, which matches neither constant.
     */
    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    /**
     * viewClickMax and wakeBackMax have no range check and are 0 when never set.
     */
    public int getViewClickMax() {
        return viewClickMax;
    }

    public void setViewClickMax(int viewClickMax) {
        this.viewClickMax = viewClickMax;
    }

    public int getWakeBackMax() {
        return wakeBackMax;
    }

    public void setWakeBackMax(int wakeBackMax) {
        this.wakeBackMax = wakeBackMax;
    }

    // ==================== 素材类型常量 ====================

    /**
     * 素材类型：图片
     */
    public static final int TYPE_IMAGE = 1;

    /**
     * 素材类型：视频
     */
    public static final int TYPE_VIDEO = 2;
}
