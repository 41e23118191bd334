package com.fenrorex.model.common.freshview.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * A RecyclerView under a SwipeRefreshLayout. Pulling down reports a refresh; scrolling down to the
 * end of the list reports a load-more. The widget ends its own refresh indicator once the refresh
 * has been handed to the listener, and hands itself to the listeners as the RefreshLayout.
 */
public class PullToRefreshRecyclerView extends FrameLayout implements RefreshLayout {

    /** Mode bits: 1 pull-down refresh, 2 load more at the end (3 both). */
    private int mMode = 3;
    private final SwipeRefreshLayout mSwipeLayout;
    private final RecyclerView mRecyclerView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The swipe layout wraps the list and both fill this frame, so attrs style only the outer
     * frame.
     */
    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(PullToRefreshRecyclerView.this);
                }
                // The indicator ends as soon as the listener returns, even when its work goes on
                // afterwards; listeners need not end it.
                mSwipeLayout.setRefreshing(false);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that reaches the end counts; layout passes report dy 0.
                if (dy > 0 && (mMode & 2) != 0 && mLoadMoreListener != null
                        && !recyclerView.canScrollVertically(1)) {
                    mLoadMoreListener.onLoadMore(PullToRefreshRecyclerView.this);
                }
            }
        });
    }

    /**
     * Callers set the layout manager and decorations here; the widget itself only adds a scroll
     * listener.
     */
    public RecyclerView getRefreshableView() {
        return mRecyclerView;
    }

    /**
     * Bit 1 turns the swipe gesture on or off at once; bit 2 is read on each scroll. For example,
     * 2 gives load-more only and 0 turns off both.
     */
    public PullToRefreshRecyclerView setMode(int mode) {
        mMode = mode;
        mSwipeLayout.setEnabled((mode & 1) != 0);
        return this;
    }

    /** An OnRefreshListener2 also receives the load-more calls. */
    public PullToRefreshRecyclerView setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        // A plain OnRefreshListener leaves any load-more listener set earlier in place.
        if (listener instanceof OnLoadMoreListener) {
            mLoadMoreListener = (OnLoadMoreListener) listener;
        }
        return this;
    }

    /**
     * Replaces a load-more listener that came in through setOnRefreshListener; null turns
     * load-more off.
     */
    public PullToRefreshRecyclerView setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public interface OnRefreshListener {
        void onRefresh(RefreshLayout refreshlayout);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(RefreshLayout refreshlayout);
    }

    public interface OnRefreshListener2 extends OnRefreshListener, OnLoadMoreListener {
    }
}
