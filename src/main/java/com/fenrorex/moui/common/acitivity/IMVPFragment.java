package com.fenrorex.moui.common.acitivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorex.moui.common.mvp.IPresenter;

import java.util.Map;

/**
 * Base of the module's fragments. onCreateView inflates (initView), binds (setupFragmentComponent)
 * and loads (initData). The loading dialog is the host screen's. As the fragments locate the user,
 * the location permission is asked for here, with request code 999, when it is not granted.
 */
public abstract class IMVPFragment<P extends IPresenter> extends Fragment {

    /** The code under which the answer to the location permission comes back. */
    private static final int REQUEST_LOCATION = 999;

    protected P mPresenter;
    protected View mView;
    protected Activity mContext;
    /** 1-based page of the list the fragment loads. */
    protected int mPagerIndex = 1;
    protected boolean mHasMoreData = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity. showLoading, hideLoading and showDialogTouch act only when it is an
        // MVPActivity.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = initView(inflater, container, savedInstanceState);
        // Views must exist before binding, and binding must come before initData loads into them.
        setupFragmentComponent();
        initData(savedInstanceState);
        // This is checked on every onCreateView, so a view created again asks again while the
        // permission is refused; the answer reaches onRequestPermissionsResult with 999.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        return mView;
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void setupFragmentComponent();

    public abstract void initData(Bundle savedInstanceState);

    protected <T extends View> T findView(int id) {
        // Valid only after initView has returned; before that, mView is null.
        return mView.findViewById(id);
    }

    protected void launchActivity(Intent intent) {
        startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult. */
    protected void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** Starts cls with each entry of params as a String extra. */
    protected void launchActivityWithParams(Class<?> cls, Map<String, String> params) {
        Intent intent = new Intent(mContext, cls);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        startActivity(intent);
    }

    public void showLoading() {
        if (mContext instanceof MVPActivity) {
            ((MVPActivity<?>) mContext).showLoading();
        }
    }

    public void hideLoading() {
        if (mContext instanceof MVPActivity) {
            ((MVPActivity<?>) mContext).hideLoading();
        }
    }

    /** Lets a touch outside the loading dialog close it, so the map can be used meanwhile. */
    protected void showDialogTouch() {
        if (mContext instanceof MVPActivity) {
            ((MVPActivity<?>) mContext).showDialogTouch();
        }
    }

    @Override
    public void onDestroy() {
        // mPresenter stays null when a subclass never creates one.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
