/*
 * Shows a list popup centred above an anchor view, in two forms. One constructor fills a
 * RecyclerView with the names of TripDetailBean items and reports taps by index to an
 * OnImageClickListener. The other shows a single "<city>官方" text entry that only dismisses. Both
 * inflate the same layout and measure it once to size the placement. On dismissal they restore
 * window alpha and reset the two supplied ImageView backgrounds to their normal icons. The Context
 * must be an Activity for setBackgroundAlpha, and the listener must be set before a row is tapped.
 */
package com.fenrorex.tour.customPopuWindon;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrorex.tour.R;
import com.fenrorex.tour.adapter.CommonAdapter;
import com.fenrorex.tour.adapter.ViewHolder;
import com.fenrorex.tour.entity.TripDetailBean;
import com.fenrorex.tour.listener.OnImageClickListener;

import java.util.List;

public class ListPoupWindow {

    private Context mContext;
    private View rootView;
    private View popView;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    /**
     * Measured once in initView and used by show() to place the popup above rootView; it is not
     * updated if the content later changes size.
     */
    private int popupHeight;
    private int popupWidth;
    private List<TripDetailBean> tripDetailBeans;
    private OnImageClickListener onImageClickListener;
    private String city_name;

    public View getPopView() {
        return popView;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Requires the list constructor, since tripDetailBeans is only assigned there. Appends the
     * bean count: title "Day 1" with 3 beans shows "Day 1(3景点)".
     */
    public void setTitle(String title) {
        ((TextView) (popView.findViewById(R.id.title_tv))).setText(title + "(" + tripDetailBeans.size() + "景点)");
    }

    /**
     * Sets the title exactly as given, with no count, so it also works on the city-name form.
     */
    public void setRecordTitle(String title) {
        ((TextView) (popView.findViewById(R.id.title_tv))).setText(title);
    }

    private ImageView tripImg,recordImg;

    public ListPoupWindow(Context mContext, View rootView, List<TripDetailBean> tripDetailBeans,ImageView tripImg, ImageView recordImg) {
        this.mContext = mContext;
        this.rootView = rootView;
        this.tripDetailBeans = tripDetailBeans;
        popView = LayoutInflater.from(mContext).inflate(R.layout.list_pop_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = ((RecyclerView) popView.findViewById(R.id.recycler));
        initData();
        initView();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                recordImg.setBackgroundResource(R.mipmap.list1_n);
                tripImg.setBackgroundResource(R.mipmap.list_n);
            }
        });
        // Being focusable and outside-touchable with a background set lets outside touches and the
        // back key close the popup, and that close fires the listener above.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
    }

    public ListPoupWindow(Context mContext, View rootView, String city_name,ImageView tripImg, ImageView recordImg) {
        this.mContext = mContext;
        this.rootView = rootView;
        this.city_name=city_name;
        popView = LayoutInflater.from(mContext).inflate(R.layout.list_pop_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This form reuses the list layout but reveals the text entry, whose tap only dismisses.
        popView.findViewById(R.id.text).setVisibility(View.VISIBLE);
        ((TextView) popView.findViewById(R.id.text)).setText(city_name+"官方");
        popView.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // No initData here, so the RecyclerView gets no adapter and only the text entry is shown.
        initView();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                recordImg.setBackgroundResource(R.mipmap.list1_n);
                tripImg.setBackgroundResource(R.mipmap.list_n);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
    }

    private void initView() {
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, since mode 0 is UNSPECIFIED.
        // The results are therefore the content's natural size, not the MATCH_PARENT width the
        // popup is created with.
        popView.measure(0, 0);
        popupHeight = popView.getMeasuredHeight();
        popupWidth = popView.getMeasuredWidth();
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the same list object passed to the constructor. Each row binds one
        // bean's name together with a click handler for that row.
        recyclerView.setAdapter(new CommonAdapter<TripDetailBean>(mContext, R.layout.text_item, tripDetailBeans) {
            @Override
            protected void convert(ViewHolder holder, TripDetailBean bean, final int position) {
                holder.setText(R.id.city_tv, bean.getAName())
                        .setOnClickListener(R.id.city_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the bound adapter position. The listener is read at tap
                                // time, so it may be set after construction but must be non-null
                                // before any tap.
                                onImageClickListener.onClickItem(position);
                            }
                        });
            }
        });
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void show() {
        // Centre horizontally over rootView and place directly above it
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        // Example: an anchor at x=100 with width 200 and a measured popup width of 120 gives x =
        // 100 + 100 − 60 = 140. y is the anchor's top edge minus the measured popup height.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, location[0] + rootView.getWidth() / 2 - popupWidth / 2, location[1]-popupHeight);
    }

    public void dismiss() {
        // Fires the dismiss listener, which restores alpha and resets both icons to list1_n and
        // list_n.
        popupWindow.dismiss();
    }
}
