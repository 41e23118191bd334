package com.fenrorex.moui.common.acitivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.asmack.entity.model.LoginRes;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.moui.common.mvp.IPresenter;
import com.fenrorex.tour.R;

import java.util.Map;

/**
 * Base of the module's screens. onCreate chooses the layout (initContextView), sets it, binds the
 * views (setupActivityComponent) and loads (initData). Subclasses create mPresenter themselves;
 * onDestroy tells it the screen is gone.
 */
public abstract class MVPActivity<P extends IPresenter> extends FragmentActivity {

    protected P mPresenter;
    protected Context mContext;
    /** The signed-in user as the host stored it; never null, its fields may be. */
    protected LoginRes loginRes;
    /** 1-based page of the list the screen loads. */
    protected int mPagerIndex = 1;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Read only here, so a sign-in change shows only in screens created afterwards.
        loginRes = ALoginResUtil.getLoginRes();
        // Reset on every creation, including the recreation after a configuration change.
        mPagerIndex = 1;
        // The layout must be set before setupActivityComponent looks up its views, and both must
        // come before initData.
        setContentView(initContextView(savedInstanceState));
        setupActivityComponent();
        initData(savedInstanceState);
    }

    /** Returns the layout; runs before it is inflated. */
    public abstract int initContextView(Bundle savedInstanceState);

    public abstract void setupActivityComponent();

    public abstract void initData(Bundle savedInstanceState);

    /** Puts title in the shared header; its back button closes the screen. */
    protected void initHeader(String title) {
        ((TextView) findViewById(R.id.header_title)).setText(title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Sets the title, shown in the shared header too. */
    public void setTitle(String title) {
        // Every call also binds the back button's listener again.
        super.setTitle(title);
        initHeader(title);
    }

    protected String getIntentData(String key) {
        return getIntent().getStringExtra(key);
    }

    protected void launchActivity(Intent intent) {
        startActivity(intent);
    }

    /** Starts cls with each entry of params as a String extra. */
    protected void launchActivityWithParams(Class<?> cls, Map<String, String> params) {
        Intent intent = new Intent(this, cls);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        startActivity(intent);
    }

    /** Shows the loading dialog; from any thread, and once however often it is called. */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A posted show that runs after the screen has closed is dropped, because showing
                // a dialog then fails with a window error.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(MVPActivity.this);
                    mProgressDialog.setMessage("加载中...");
                    // Set only on creation, so once showDialogTouch allows outside touches, later
                    // shows keep allowing them.
                    mProgressDialog.setCanceledOnTouchOutside(false);
                }
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    /** Hides the loading dialog; from any thread, and harmless when none shows. */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    public void dimissProgressDialog() {
        hideLoading();
    }

    /** Lets a touch outside the loading dialog close it, so the user can go on using the screen. */
    void showDialogTouch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing before the first showLoading, since no dialog exists yet.
                if (mProgressDialog != null) {
                    mProgressDialog.setCanceledOnTouchOutside(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so no dialog stays attached to a destroyed
        // screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
