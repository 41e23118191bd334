/*
 * Full-screen picture viewer. initContextView adds the fullscreen window flag and returns the
 * layout, and setupActivityComponent finds the ImageView. initData then loads the "data" URL into
 * that view through the image strategy manager and sets a tap on the view to finish the screen, so
 * setupActivityComponent must run before initData.
 */
package com.fenrorex.tour.activity.impl;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager;
import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.mvp.IPresenter;
import com.fenrorex.tour.R;

/**
 * Shows the image at the "data" URL full screen; a tap closes it.
 */
public class PictureShowActivity extends MVPActivity<IPresenter> {

    private ImageView mImageView;

    @Override
    public int initContextView(Bundle bundle) {
        // Hides the status bar for this window so the picture can use the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_picture_show;
    }

    @Override
    public void setupActivityComponent() {
        mImageView = (ImageView) findViewById(R.id.picture_show_img);
    }

    @Override
    public void initData(Bundle bundle) {
        // A failed load is swallowed, so the tap-to-close listener below is still set and the
        // screen can be closed even with no picture.
        try {
            ImagerStrategyManager.newInstance().loadImagerByUrl(mContext, getIntentData("data"), mImageView);
        } catch (Exception e) {

        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
