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
     * 素材宽度
     */
    private int width;

    /**
     * 素材高度
     */
    private int height;

    /**
     * 视频URL
     */
    private String videoUrl;

    /**
     * 封面图URL
     */
    private String coverUrl;

    /**
     * 点击地址列表
     */
    private String[] clickUrls;

    /**
     * 关闭上报地址列表
     */
    private String[] closeUrls;

    /**
     * 开始播放上报地址列表
     */
    private String[] playStartUrls;

    /**
     * 播放完成上报地址列表
     */
    private String[] playEndUrls;

    /**
     * 暂停上报地址
     */
    private String[] pauseUrls;

    /**
     * 继续播放上报地址
     */
    private String[] resumeUrls;

    /**
     * Plain value holder. Strings and arrays stay null and ints stay 0 until set, and the array
     * getters return the stored arrays themselves.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String[] getPlayStartUrls() {
        return playStartUrls;
    }

    public void setPlayStartUrls(String[] playStartUrls) {
        this.playStartUrls = playStartUrls;
    }

    public String[] getPlayEndUrls() {
        return playEndUrls;
    }

    public void setPlayEndUrls(String[] playEndUrls) {
        this.playEndUrls = playEndUrls;
    }

    public String[] getClickUrls() {
        return clickUrls;
    }

    public void setClickUrls(String[] clickUrls) {
        this.clickUrls = clickUrls;
    }

    public String[] getCloseUrls() {
        return closeUrls;
    }

    public void setCloseUrls(String[] closeUrls) {
        this.closeUrls = closeUrls;
    }

    public String[] getPauseUrls() {
        return pauseUrls;
    }

    public void setPauseUrls(String[] pauseUrls) {
        this.pauseUrls = pauseUrls;
    }

    public String[] getResumeUrls() {
        return resumeUrls;
    }

    public void setResumeUrls(String[] resumeUrls) {
        this.resumeUrls = resumeUrls;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * The setter stores any int. Only TYPE_IMAGE (1) and TYPE_VIDEO (2) are named as constants
     * below.
     */
    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    /**
     * Width and height have no range check and are 0 when never set.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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
