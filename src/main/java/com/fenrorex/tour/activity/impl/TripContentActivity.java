/*
 * Detail screen for one audio guide item, built from an AudioBean passed as the "data" extra and
 * an optional SpotBean passed as "data1". The bean supplies the header title, the top image and
 * two tabbed pages: a narration page that receives the whole bean and a details page that receives
 * its synopsis and name. NarrateFragment reports playback through OnPlayEventListener, and these
 * callbacks forward to the player-bar methods inherited from AbstractTripContentActivity, with the
 * intent's SpotBean as a fallback spot. Tapping the image opens it in PictureShowActivity.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractTripContentActivity;
import com.fenrorex.tour.fragment.impl.DetailsFragment;
import com.fenrorex.tour.fragment.impl.NarrateFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TripContentActivity extends AbstractTripContentActivity implements View.OnClickListener,NarrateFragment.OnPlayEventListener {
    private ImageView mImageViewImage;
    private ViewPager mViewPager;
    private SmartTabLayout mTabLayout;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private AudioBean mData;
    private SpotBean mSpotBean;
    @Override
    public int initContextView(Bundle bundle) {
        
        return R.layout.tour_module_trip_content_layouts;
    }

    @Override
    public void setupActivityComponent() {
        mData = (AudioBean) getIntent().getSerializableExtra("data");
        mSpotBean = (SpotBean) getIntent().getSerializableExtra("data1");
        // Without an AudioBean the activity finishes, and the rest of the setup is skipped.
        if (mData == null) {
            finish();
            return;
        }
        initHeader(mData.getAName());
        mImageViewImage = (ImageView) findViewById(R.id.tours_module_trip_content_iamge);
        mViewPager = findViewById(R.id.tours_module_trip_content_viewpager);
        mTabLayout = findViewById(R.id.tours_module_trip_content_tablayout);
        // Titles and fragments are added in the same order, so index 0 is narration and 1 is
        // details. getCount uses the title list, so both lists must stay the same length.
        mTitles.add(getResources().getString(R.string.tours_module_narrate));
        mTitles.add(getResources().getString(R.string.tours_module_details));
        Bundle narrateArgs=new Bundle();
        narrateArgs.putSerializable("data", mData);
        mFragments.add(NarrateFragment.newInstance(narrateArgs));
        Bundle detailsArgs=new Bundle();
        detailsArgs.putString("data", mData.getSynopsis());
        detailsArgs.putString("data1", mData.getAName());
        mFragments.add(DetailsFragment.newInstance(detailsArgs));
        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
        // position, so these instances are used only when a page is first created.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void initData(Bundle bundle) {
        try {
            // Any exception from loading the image is swallowed, which leaves the image view
            // without its picture.
            ImagerStrategyManager.newInstance().loadImagerByUrl(mContext, mData.getALogo(), mImageViewImage);
        } catch (Exception e) {
            //ignore
        }

        mImageViewImage.setOnClickListener(this);
    }

    @Override
    public void onLoadImageSuccess(List<String> list) {

    }

    @Override
    public void onLoadImageFailed() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tours_module_trip_content_iamge) {
            Intent intent = new Intent(mContext, PictureShowActivity.class);
            // The logo URL is passed under "data" to PictureShowActivity.
            intent.putExtra("data", mData.getALogo());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the narration page's adapter each time this screen resumes, provided the first
        // page is a NarrateFragment.
        if(mFragments != null && mFragments.size() != 0){
            if(mFragments.get(0) instanceof NarrateFragment){
                ((NarrateFragment) mFragments.get(0)).refreshAdapter();
            }
        }
    }

    @Override
    public void setPlayingState(String content,String belongsId ,SpotBean data){
        // A null spot falls back to the SpotBean from the intent, which can itself be null if
        // "data1" was not passed.
        if(data == null){
            setPlayingStaus(content,belongsId ,mSpotBean);
        }else{
            setPlayingStaus(content,belongsId ,data);
        }
    }
    @Override
    public void initHandler(Handler handler) {
        // Stores the fragment's handler in the mHandler field inherited from the base class.
        this.mHandler = handler;
    }

    @Override
    public void closePlayState() {
        // Delegates to the inherited closePlayerStaus.
        closePlayerStaus();
    }
}
