/*
 * Wraps a BDAdvanceFeedItem so callers reach its tag, view, images, text and lifecycle calls
 * through this type, with each of those calls forwarded unchanged. It also carries two strings,
 * adspotId and processId, that the wrapped item does not supply; callers set and read them
 * directly or through the accessors.
 */
package com.getui.bxsdk.model;

import android.view.View;

import com.melnonex.sdk.BDAdvanceFeedItem;

import java.util.List;

public class BXAdvanceFeedItem {

    /**
     * Set only by the constructor, and every delegating method dereferences it, so a null here
     * makes those methods throw NullPointerException.
     */
    BDAdvanceFeedItem advanceFeedItem;
    /**
     * Starts as an empty string rather than null, so getAdspotId returns a non-null value until
     * setAdspotId stores something else.
     */
    public String adspotId = "";   //请求ID
    public String processId = "";    //过程Id

    public BXAdvanceFeedItem(BDAdvanceFeedItem advanceFeedItem){
        this.advanceFeedItem = advanceFeedItem;
    }


    public String getSdkTag(){
        return advanceFeedItem.getSdkTag();
    }

    public  void destroy(){
        advanceFeedItem.destroy();
    }

    public void resume(){
        advanceFeedItem.resume();
    }

    public int getImageMode(){
        return advanceFeedItem.getImageMode();
    }

    public View getAdView(){
        return advanceFeedItem.getAdView();
    }

    public List<String> getImageList(){
        return advanceFeedItem.getImageList();
    }

    public String getTitle(){
        return advanceFeedItem.getTitle();
    }

    public String getDescription(){
        return advanceFeedItem.getDescription();
    }

    public String getIcon(){
        return advanceFeedItem.getIcon();
    }

    public String getAdspotId() {
        return adspotId;
    }

    public void setAdspotId(String adspotId) {
        this.adspotId = adspotId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }
}
