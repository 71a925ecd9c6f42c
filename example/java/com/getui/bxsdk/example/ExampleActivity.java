package com.getui.bxsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The example host app's one screen: a bare Activity whose content view is the ad container. */
public class ExampleActivity extends Activity {
    public FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
    }
}
