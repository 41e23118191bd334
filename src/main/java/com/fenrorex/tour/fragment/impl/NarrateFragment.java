/*
 * Shows a paged list of audio recordings that belong to the spot passed in as the "data" argument,
 * and plays a tapped recording through the shared trip player. Rows come from the presenter:
 * getAudioListData sends a page request, and onLoadAudioListDataSuccess or
 * onLoadAudioListDataFailed receives the result. setupFragmentComponent must run before initData,
 * because initData uses the context and views it sets up; initData then builds the adapter,
 * registers the broadcast receiver and asks for the first page. Play state is shared through
 * static fields on CommonApplication, and each row works out its icon from them every time it
 * binds. The host activity gets play and stop calls through OnPlayEventListener and sends back
 * Handler messages that redraw the rows.
 */
package com.fenrorex.tour.fragment.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView;
import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.broadcast.CommonedBroadcastReceiver;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.managerServer.TripPlayManager;
import com.fenrorex.moui.common.utils.DataConvertUtil;
import com.fenrorex.moui.common.utils.DateUtil;
import com.fenrorex.moui.common.utils.NetUtils;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractTripContentActivity;
import com.fenrorex.tour.entity.TourAudioListBean;
import com.fenrorex.tour.fragment.api.AbstractNarrateFragment;
import com.fenrorex.tour.presenter.impl.NarratePresenterImpl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for taps on a row's child views; initData registers it on the adapter, and only taps on
 * the record icon are handled.
 */
public class NarrateFragment extends AbstractNarrateFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private Bundle arguments;
    private View mView;
    private TextView mTextViewHite;
    private Context mContext;
    private PullToRefreshRecyclerView mRecyclerView;
    private TripPlayManager mTripPlayManager;
    /**
     * The adapter is built on this same list instance, so clearing or adding rows and then calling
     * notifyDataSetChanged is how the display is updated.
     */
    private ArrayList<TourAudioListBean> mAudioListBeans = new ArrayList<>();
    private BaseQuickAdapter<TourAudioListBean, BaseViewHolder> mAdapter;
    private AudioBean mAudioBean;
    /**
     * The adapter position of the row tapped last; the broadcast receiver uses it as an index into
     * mAudioListBeans.
     */
    private int mPlayIndexFlag = -1;
    private OnPlayEventListener mOnPlayEventListener;
    /**
     * The tid of the recording this fragment started last; it stays empty until the first play,
     * and tryListen uses it to decide between stopping and switching.
     */
    private String mtid;
    private IntentFilter intentFilter;
    private CommonedBroadcastReceiver receiver;

    /**
     * The Bundle must hold a Serializable AudioBean under "data", or setupFragmentComponent stops
     * early.
     */
    public static NarrateFragment newInstance(Bundle params) {
        NarrateFragment fragment = new NarrateFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPlayEventListener) {
            mOnPlayEventListener = (OnPlayEventListener) context;
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mView so setupFragmentComponent can look up the list and hint views from it.
        mView = inflater.inflate(R.layout.tour_module_trip_details_fragment_narrate_layout, null);
        return mView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void setupFragmentComponent() {
        mPresenter = new NarratePresenterImpl(this);
        arguments = getArguments();
        // Without an AudioBean the method returns here, and mContext, the views and the handler
        // are left unset.
        mAudioBean = (AudioBean) arguments.getSerializable("data");
        if (mAudioBean == null) {
            return;
        }
        mContext = getActivity();
        mRecyclerView = mView.findViewById(R.id.tour_module_trip_content_narrate_fragment_recyclerview);
        mTextViewHite = mView.findViewById(R.id.tour_module_narrate_text_hite);
        // mOnPlayEventListener is set in onAttach only when the host implements
        // OnPlayEventListener. CLOSE_STATE and PLAY_STATE both just redraw the rows so their icons
        // follow the player.
        mOnPlayEventListener.initHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AbstractTripContentActivity.CLOSE_STATE:
                        mAdapter.notifyDataSetChanged();
                        break;
                    case AbstractTripContentActivity.PLAY_STATE:
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTripPlayManager = CommonApplication.tripPlayManager;
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
        // Pull-to-refresh goes back to page 1; load-more asks for the next page unless the last
        // response ended paging.
        mRecyclerView.setMode(3).setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener2() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Because the page is 1, onLoadAudioListDataSuccess replaces the rows instead of
                // appending to them.
                mPagerIndex = 1;
                mHasMoreData = true;
                getAudioListData(mPagerIndex);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (!mHasMoreData) {
                    UIUtils.showToast(mContext.getResources().getString(R.string.tour_module_no_more_data));
                    return;
                }
                // The index moves forward before the request; after a full page 1, load-more asks
                // for page 2.
                mPagerIndex += 1;
                getAudioListData(mPagerIndex);
            }
        });
        mAdapter = new BaseQuickAdapter<TourAudioListBean, BaseViewHolder>(R.layout.tour_module_trip_content_narrate_item, mAudioListBeans) {
            @Override
            protected void convert(BaseViewHolder helper, TourAudioListBean item) {
                // Only the last row hides its divider; with 5 rows, position 4 has none.
                if (helper.getLayoutPosition() == mAudioListBeans.size() - 1) {
                    helper.setVisible(R.id.divider, false);
                } else {
                    helper.setVisible(R.id.divider, true);
                }
                try {
                    // Any exception while loading the avatar is ignored, so the rest of the row
                    // still binds.
                    ImagerStrategyManager.newInstance().loadImagerByUrl(mContext, item.getUpUser().getAvatar(), (ImageView) helper.getView(R.id.record_img_bg));
                } catch (Exception e) {
                }
                // The stop icon is shown only while the player is running, the row belongs to
                // the current CommonApplication.guide_id and its recording is the one in
                // CommonApplication.mPlayUrl. Every other row shows the play icon.
                if (CommonApplication.tripPlayManager.isPlaying() && !TextUtils.isEmpty(item.getBelongsId()) && item.getBelongsId().equals(CommonApplication.guide_id)
                        && TextUtils.equals(item.getAudioUrl(), CommonApplication.mPlayUrl)) {
                    helper.setImageResource(R.id.record_img, R.mipmap.tour_module_ic_stop);
                } else {
                    helper.setImageResource(R.id.record_img, R.mipmap.tour_module_ic_play);
                }
                helper.setText(R.id.tv_spots_name, item.getUpUser().getNickname());
                // The duration gets "000" appended as text, so a duration of "75" becomes the long
                // 75000, which is the value multiplied by 1000.
                helper.setText(R.id.tv_audio_size, DateUtil.getHH_mm_ss(new DataConvertUtil().StringToLong(item.getDuration() + "000")));
                helper.setText(R.id.tv_play_volume, item.getPlayCount() + "");
                // Registering the icon here sends its taps to onItemChildClick.
                helper.addOnClickListener(R.id.record_img);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // On first setup the list is usually still empty, so visibility is left to
        // onLoadAudioListDataSuccess.
        if (mAudioListBeans != null && mAudioListBeans.size() != 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        intentFilter = new IntentFilter();
        // The broadcast carries a boolean extra "data"; if it is missing it counts as false, so
        // the row is marked as not playing.
        intentFilter.addAction("close_tour_audio");
        receiver = new CommonedBroadcastReceiver(new CommonedBroadcastReceiver.CommonedBroadcastReceiverCallBack() {
            @Override
            public void onReceiver(Context context, Intent mIntent) {
                // mPlayIndexFlag stays -1 until a recording has been tapped, and is -1 again once
                // page 1 rebuilds the rows, so play-state broadcasts then have no row to update.
                if (mPlayIndexFlag == -1) {
                    return;
                }
                boolean isStart = mIntent.getBooleanExtra("data", false);
                if (isStart) {
                    // The index stays valid because only page 1 replaces the rows, and that resets
                    // the flag to -1; later pages only append.
                    mAudioListBeans.get(mPlayIndexFlag).setPlay(true);
                } else {
                    mAudioListBeans.get(mPlayIndexFlag).setPlay(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Registered on the activity context here and unregistered in onDestroy with the same
        // context.
        mContext.registerReceiver(receiver, intentFilter);
        mAdapter.setOnItemChildClickListener(this);
        // The first load asks for whatever page mPagerIndex holds at this point.
        getAudioListData(mPagerIndex);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redrawing when the fragment becomes visible makes the icons match playback that changed
        // while it was hidden.
        if (!hidden && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            Logger.i("=====onhidden（）显示", new Object[0]);
        } else {
            Logger.i("=====onhidden（）不显示", new Object[0]);
        }
    }

    /**
     * Lets other code redraw the rows; it does nothing before initData has built the adapter.
     */
    public void refreshAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getAudioListData(int pagerIndex) {
        Map<String, Object> params = new HashMap<>();
        // Recordings are looked up by the spot's tid; language is sent empty, with paging set by
        // curPage and pageSize.
        params.put("belongsId", mAudioBean.getTid());
        params.put("language", "");
        params.put("curPage", pagerIndex);
        params.put("pageSize", IConstants.PAGE_SIZE);
        mPresenter.onLoadAudioListData(params);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.record_img) {
            TourAudioListBean bean = mAudioListBeans.get(position);
            if (view instanceof ImageView) {
                // Both values are needed: the url to play, and the tid to count the play and to
                // compare on the next tap.
                if (TextUtils.isEmpty(bean.getAudioUrl()) || TextUtils.isEmpty(bean.getTid())) {
                    UIUtils.showToast(mContext.getString(R.string.tour_module_no_data));
                    return;
                }
                tryListen((ImageView) view, bean.getAudioUrl(), bean.getTid(), bean);
                // Saved after tryListen, whatever path it took, so the receiver updates this row.
                mPlayIndexFlag = position;
            }
        }
    }

    private void tryListen(ImageView itemTest_listen, String audioUrl, String tid, TourAudioListBean audioBean) {
        // With no network nothing is stopped or started, and a long toast is shown.
        if (!NetUtils.isConnectedAndToast(mContext)) {
            Toast.makeText(mContext,getResources().getString(R.string.tour_module_no_network),Toast.LENGTH_LONG).show();
            return;
        }
        // A recording from this list is already playing, so it is stopped first. Tapping the same
        // recording again, while it is still what plays for this spot, only stops it; tapping a
        // different one goes on to start that one.
        if (!TextUtils.isEmpty(mtid) && CommonApplication.tripPlayManager.isPlaying()) {
            itemTest_listen.setImageResource(R.mipmap.tour_module_ic_play);
            mOnPlayEventListener.closePlayState();
            audioBean.setPlay(false);
            if (mtid.equals(audioBean.getTid()) && TextUtils.equals(audioBean.getBelongsId(), CommonApplication.guide_id)) {
                return;
            }
        }
        // Every flag is cleared first, so only the chosen row stays marked as playing.
        for (TourAudioListBean row : mAudioListBeans) {
            row.setPlay(false);
        }
        audioBean.setPlay(true);
        mAdapter.notifyDataSetChanged();
        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        // Reports the play to the presenter, keyed by the recording's tid.
        mPresenter.onLoadAudioPvPluse(params);
        mtid = audioBean.getTid();
        // The host resets its old play state before the new url starts; storing mPlayUrl
        // afterwards lets convert match this row, and the host gets no SpotBean.
        mOnPlayEventListener.closePlayState();
        CommonApplication.tripPlayManager.playUrl(audioUrl);
        CommonApplication.mPlayUrl = audioUrl;
        mOnPlayEventListener.setPlayingState(audioBean.getAudioName(), audioBean.getBelongsId(), null);
    }

    @Override
    public void onLoadAudioListDataSuccess(List<TourAudioListBean> data) {
        // An empty page ends paging; an empty page 1 also clears the rows, so the hint shows.
        if (data == null || data.size() == 0) {
            mHasMoreData = false;
            if (mPagerIndex == 1) {
                mAudioListBeans.clear();
                mPlayIndexFlag = -1;
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // For a non-empty page, a page shorter than PAGE_SIZE is the last one; with a
            // PAGE_SIZE of 10, a page of 7 rows ends paging.
            if (mPagerIndex == 1) {
                mAudioListBeans.clear();
                mPlayIndexFlag = -1;
            }
            mAudioListBeans.addAll(data);
            mAdapter.notifyDataSetChanged();
            if (data.size() < IConstants.PAGE_SIZE) {
                mHasMoreData = false;
            } else {
                mHasMoreData = true;
            }

        }
        // If the rows end up empty, the same hint view as on failure is shown; otherwise the list
        // replaces the hint.
        if (mAudioListBeans.size() == 0) {
            onLoadAudioListDataFailed();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextViewHite.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoadAudioListDataFailed() {
        // A failure only swaps visibility; the rows already loaded are kept but hidden.
        mTextViewHite.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, which used this same activity context.
        mContext.unregisterReceiver(receiver);
    }

    /**
     * Implemented by the host activity: setPlayingState is called when a recording starts,
     * closePlayState before a stop or a switch, and initHandler receives the Handler the host
     * sends CLOSE_STATE and PLAY_STATE to.
     */
    public interface OnPlayEventListener {
        void setPlayingState(String audioName, String belongsId, SpotBean spotBean);

        void closePlayState();

        void initHandler(Handler handler);
    }
}
