/*
 * Looping image banner built from a ViewPager and a row of dots. setImagesUrl creates mCount + 2
 * pages, loads each with the image at imageIndex(page), installs an adapter over them and starts
 * on page 1. When a swipe settles on a copy page, the page listener jumps to the real page. mTurn
 * advances one page every DELAY ms while the view is attached and there are at least two images.
 * Pages and dots are appended, so clearImage must run before setImagesUrl is called again.
 */
package com.fenrorex.tour.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager;
import com.fenrorex.tour.listener.OnClickKannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner: shows the images of setImagesUrl in turn, one every few seconds and by swiping,
 * looping both ways, with a dot per image. The pager holds a copy of the last image before the
 * first and of the first after the last, so image i (1-based) sits at page i, which is the
 * position a tap reports.
 */
public class Kanner extends FrameLayout {
    /**
     * Milliseconds between automatic turns, and also the wait before the first turn after each
     * start.
     */
    private static final long DELAY = 4000;

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final List<ImageView> mPages = new ArrayList<>();
    private OnClickKannerListener mListener;
    /**
     * Number of real images. It is 0 until setImagesUrl and again after clearImage, and
     * startTurning and the idle handler check it.
     */
    private int mCount;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Starts from the real page of the image shown, in case a copy page is still current.
            int page = imageIndex(mPager.getCurrentItem()) + 1;
            mPager.setCurrentItem(page, false);
            // From page 3, the last of 3 images, this animates to copy page 4, and the idle
            // handler then moves to page 1.
            mPager.setCurrentItem(page + 1);
            // Posts itself again. Only removeCallbacks in startTurning, clearImage or
            // onDetachedFromWindow stops the loop.
            postDelayed(this, DELAY);
        }
    };

    public Kanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(mDots, dotsParams);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mCount; i++) {
                    // Dots are indexed by real image, so a copy page lights the dot of the image
                    // it copies. For example, with 3 images, page 0 lights dot 2.
                    mDots.getChildAt(i).setBackground(dot(i == imageIndex(position)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Leaves a copy page for the image it copies, without animation.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCount > 0) {
                    int current = mPager.getCurrentItem();
                    // With 3 images, page 0 goes to page imageIndex(0) + 1 = 3, and page 4 goes to
                    // page 1.
                    if (current == 0 || current == mCount + 1) {
                        mPager.setCurrentItem(imageIndex(current) + 1, false);
                    }
                }
            }
        });
    }

    public void setOnClickKannerListener(OnClickKannerListener listener) {
        mListener = listener;
    }

    public void clearImage() {
        // Stops turning first, so mTurn never runs against an emptied pager.
        removeCallbacks(mTurn);
        // The adapter is detached before mPages is cleared, so the pager no longer reads pages
        // that are gone.
        mPager.setAdapter(null);
        mPages.clear();
        mDots.removeAllViews();
        mCount = 0;
    }

    public void setImagesUrl(String[] urls) {
        mCount = urls.length;
        // Page 0 copies the last image and page mCount + 1 the first. For example, 3 urls give 5
        // pages showing images 2, 0, 1, 2, 0.
        for (int page = 0; page < mCount + 2; page++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the 1-based image number of the current page, so a tap on a copy
                    // page reports the image it shows. mListener must be set before any tap.
                    mListener.onClickImage(imageIndex(mPager.getCurrentItem()) + 1);
                }
            });
            // A failed load leaves that page blank but keeps the page count unchanged.
            try {
                ImagerStrategyManager.newInstance().loadImagerByUrl(getContext(), urls[imageIndex(page)], image);
            } catch (Exception e) {
                //不做处理
            }
            mPages.add(image);
        }
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            // The first dot starts selected to match page 1, which setCurrentItem shows below.
            dot.setBackground(dot(i == 0));
            mDots.addView(dot, params);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The pages are the ImageViews themselves, so the object returned by
                // instantiateItem is the view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts on page 1, the first real image, so swiping back lands on the copy of the last
        // image.
        mPager.setCurrentItem(1, false);
        startTurning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes turning when the view returns to a window. startTurning still needs more than
        // one image.
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    private void startTurning() {
        // Removing first keeps at most one pending mTurn, however many times this is called.
        removeCallbacks(mTurn);
        if (mCount > 1) {
            postDelayed(mTurn, DELAY);
        }
    }

    /** 0-based image shown at a pager page. */
    private int imageIndex(int page) {
        // Adding mCount before taking the remainder keeps page 0 from going negative. For example,
        // with 4 images, page 0 gives (0 + 3) % 4 = 3, the last image.
        return (page + mCount - 1) % mCount;
    }

    private GradientDrawable dot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Selected dots are opaque white, and the others are white with 0x80 alpha.
        drawable.setColor(selected ? Color.WHITE : 0x80FFFFFF);
        return drawable;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density, rounded. For example, 6 dp at density 2.0
        // is 12 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
