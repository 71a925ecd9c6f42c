/*
 * Holds one ImageView that fills this RelativeLayout and stretches its image to both dimensions
 * with FIT_XY. The ad loads the button image into that view, and attaches its click listener to
 * it, through getIvButton().
 */
package com.zennerix.sdk.ad.advance.button;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BxmButtonView  extends RelativeLayout {

    private ImageView ivButton;

    private Context context;

    public BxmButtonView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.setVisibility(View.VISIBLE);

        this.ivButton = new ImageView(context);
        this.ivButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.ivButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.ivButton.setVisibility(View.VISIBLE);
        this.addView(ivButton);
    }

    public ImageView getIvButton() {
        return ivButton;
    }
}
