/*
 * Builds a full-screen popup offering four feedback categories plus a close button. Picking a
 * category dismisses the popup and opens FeedActivity with a category code in the "data" extra and
 * "flag" set to true. The constructor inflates the layout and wires every click handler once.
 * show() defers display onto rootView's message queue, and dismissal by any route restores the
 * host window's alpha through the dismiss listener. The Context passed in must be an Activity,
 * because both setBackgroundAlpha and the window lookup cast it to one.
 */
package com.fenrorex.tour.customPopuWindon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fenrorex.asmack.entity.model.LoginRes;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.impl.FeedActivity;

public class FeedPoupWindow {

    private Context mContext;
    private View rootView;
    private View popView;
    private PopupWindow popupWindow;
    private Application application;

    public View getPopView() {
        return popView;
    }

    private LoginRes loginRes;

    public FeedPoupWindow(final Context mContext, View rootView, Application application) {
        this.mContext = mContext;
        this.rootView = rootView;
        this.application=application;
        loginRes=ALoginResUtil.getLoginRes();
        popView = LayoutInflater.from(mContext).inflate(R.layout.tour_module_feed_pop_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, including those started by the category and close buttons, so
        // the window alpha returns to fully opaque however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        // Each category button dismisses first, then launches FeedActivity; the four buttons
        // differ only in the "data" code: 11, 21, 31 and 7.
        popView.findViewById(R.id.map_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mContext.startActivity(new Intent(mContext, FeedActivity.class).putExtra("data","11").putExtra("flag",true));
            }
        });
        popView.findViewById(R.id.record_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mContext.startActivity(new Intent(mContext, FeedActivity.class).putExtra("data","21").putExtra("flag",true));

            }
        });
        popView.findViewById(R.id.function_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mContext.startActivity(new Intent(mContext, FeedActivity.class).putExtra("data","31").putExtra("flag",true));
            }
        });
        popView.findViewById(R.id.other_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mContext.startActivity(new Intent(mContext, FeedActivity.class).putExtra("data","7").putExtra("flag",true));

            }
        });
        popView.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // Reads, changes and writes back the window attributes; the new alpha applies to the whole
        // Activity window, not only to the popup.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void show() {
        // Posting defers showAtLocation until rootView has been attached and laid out; calling it
        // directly while the Activity is still being created can fail because the window token is
        // not yet available.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (null != popupWindow) {
                    // Anchored at bottom-left with zero offset; with MATCH_PARENT on both axes the
                    // popup covers the whole window.
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM|Gravity.LEFT, 0, 0);
                }
            }
        });


    }

    /**
     * Triggers the dismiss listener, which resets the window alpha to 1.0.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
