/*
 * Inflates the three-image layout into itself and keeps references to its three image slots, close
 * button, title and subtitle so that EightImageExpressAd can fill them. Each view is found by an
 * id that ResourceUtil resolves from a name at construction time.
 */
package com.zennerix.sdk.ad.advance.nativeexpress;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.util.ResourceUtil;

import java.util.Arrays;
import java.util.List;

class EightImageExpressView extends FrameLayout {

    private BxmAdParam adParam;
    /**
     * initLayoutParams sets both sizes before initViews uses them, so the zero starting values are
     * never applied.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private ImageView imageOne, imageTwo, imageThree, closeButton;
    private TextView titleView, subtitleView;

    EightImageExpressView(@NonNull Context context, BxmAdParam adParam) {
        super(context);
        this.adParam = adParam;
        initLayoutParams();
        initViews();
    }

    private void initLayoutParams() {
        layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void initViews() {
        // The params are set before inflation, so the card fills its parent's width and sizes its
        // height to its content.
        setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
        // Passing this as root with attachment means inflate returns this container. The
        // findViewById calls below therefore search the newly added children.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "bxm_native_express_view_eight"), this);
        imageOne = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_ad1"));
        imageTwo = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_ad2"));
        imageThree = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_ad3"));
        closeButton = view.findViewById(ResourceUtil.getId(getContext(), "bxm_iv_express_close"));
        titleView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_title"));
        subtitleView = view.findViewById(ResourceUtil.getId(getContext(), "bxm_tv_express_subtitle"));
    }

    public List<ImageView> getImages() {
        // The order matters because index i is paired with getImageUrl(i). Each call returns a
        // new fixed-size list.
        return Arrays.asList(imageOne, imageTwo, imageThree);
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }
}
