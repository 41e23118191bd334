/*
 * Base for download-related screens that receives item and group data from the presenter and also
 * drives a shared floating audio-guide bar. Playback state lives in static CommonApplication
 * fields (isShow, guide_name, guide_id, isPalyStateDown, spotBean) and in the shared
 * tripPlayManager, so onResume can rebuild the bar on whichever screen comes to the front.
 * setPlayerStaus shows the bar at once for a guide that is already loaded. setPlayingStaus only
 * wires the controls and waits for the player's prepared callback to reveal the bar. Button
 * clicks, completion and preparation notify subclasses through mHandler with CLOSE_STATE or
 * PLAY_STATE.
 */
package com.fenrorex.tour.activity.api;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.BroadcastsUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.entity.GuideWordDownloadResponse;
import com.fenrorex.tour.entity.Item;
import com.fenrorex.tour.presenter.api.AbstractDowloadPresenter;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class AbstractDowloadActivity extends MVPActivity<AbstractDowloadPresenter> {
	public abstract void showItemData(List<Item> mData, int position);
	public abstract void showItemDataFailed();
	public abstract void onSearchDataFailed();
	public abstract void showGroupData(List<GuideWordDownloadResponse> data);
	public abstract void showGroupDataFailed();

	/**
	 * Optional handler supplied by the subclass; every notification below is skipped while it is
	 * null. It gets PLAY_STATE when audio starts or is prepared, and CLOSE_STATE on stop, pause
	 * and completion.
	 */
	protected Handler mHandler;
	/**
	 * Values used as Message.what in the sendEmptyMessage calls to mHandler.
	 */
	protected static final  int  CLOSE_STATE=1;
	protected static final  int  PLAY_STATE=2;
	@Override
	protected void onResume() {
		super.onResume();
		// Screens whose lookup of the player container comes back empty skip the bar entirely.
		// Otherwise the static isShow flag decides: a guide still active from another screen is
		// redrawn through setPlayerStaus with the stored name and id, and if there is none the bar
		// is hidden.
		if(EmptyUtils.isEmpty(this.findViewById(R.id.tour_module_play_view_contains))) return;
		if(CommonApplication.isShow){
			setPlayerStaus(CommonApplication.guide_name,CommonApplication.guide_id);
		}else {
			this.findViewById(R.id.tour_module_play_view_contains).setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the bar and stops the shared player, and sends the talkback-recovery broadcast. It
	 * clears isShow so a later onResume keeps the bar hidden. When the container is absent it
	 * returns early, so playback is not stopped either.
	 */
	protected void closePlayerStaus (){
		if(EmptyUtils.isEmpty(this.findViewById(R.id.tour_module_play_view_contains))) return;
		CommonApplication.isShow=false;
		BroadcastsUtil.sendRecoverTalkbackBoastcasts(this);
		this.findViewById(R.id.tour_module_play_view_contains).setVisibility(View.GONE);
		CommonApplication.tripPlayManager.stopPlay();
	}

	protected void setPlayerStaus (String content,String mBelongsId){
		// Name and id are stored before the container check, so even a screen without the bar
		// records the current guide and the next screen that has a bar can redraw it in onResume.
		CommonApplication.guide_name=content;
		CommonApplication.guide_id=mBelongsId;
		if(EmptyUtils.isEmpty(this.findViewById(R.id.tour_module_play_view_contains))){
			Log.i("zk","aaa");
			return;
		}
		CommonApplication.isShow=true;
		this.findViewById(R.id.tour_module_play_view_contains).setVisibility(View.VISIBLE);
		final TextView  textView=this.findViewById(R.id.tour_module_play_title);
		textView.setText(content);
		final ImageView imageview=this.findViewById(R.id.tour_module_top_button_imageview);
		// Restores the collapsed state saved by the arrow toggle: collapsed hides the bottom
		// controls and shows icon_up, expanded shows them with icon_down.
		if(CommonApplication.isPalyStateDown){
			this.findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.GONE);
			imageview.setImageResource(R.mipmap.icon_up);
		}else{
			this.findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
			imageview.setImageResource(R.mipmap.icon_down);
		}
		// Pause is shown alone while audio plays; otherwise play and stop are shown together, and
		// every click handler below keeps this pairing.
		if(CommonApplication.tripPlayManager.isPlaying()){
			this.findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
			this.findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
			this.findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
		}else{
			this.findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
			this.findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
			this.findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
		}

		// Stop tears the bar down through closePlayerStaus and then tells the subclass with
		// CLOSE_STATE.
		this.findViewById(R.id.tour_module_play_layout_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePlayerStaus();
				if(mHandler!=null){
					mHandler.sendEmptyMessage(CLOSE_STATE);
				}
			}
		});

		// Pause acts only when the player reports that it is playing, so a tap in any other state
		// changes nothing and sends no message.
		this.findViewById(R.id.tour_module_play_layout_pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(CommonApplication.tripPlayManager.isPlaying()){
					CommonApplication.tripPlayManager.pause();
					findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
					findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
					findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
					if(mHandler!=null){
						mHandler.sendEmptyMessage(CLOSE_STATE);
					}
				}
			}
		});

		// Play starts the player without checking its state and switches to the pause-only layout.
		this.findViewById(R.id.tour_module_play_layout_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonApplication.tripPlayManager.start();
				findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
				findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
				findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
				if(mHandler!=null){
					mHandler.sendEmptyMessage(PLAY_STATE);
				}
			}
		});

		// Toggles the bottom controls from their current visibility rather than from the flag,
		// then writes isPalyStateDown to match. For example, visible controls become GONE, the
		// icon becomes icon_up and the flag becomes true, which onResume later restores.
		this.findViewById(R.id.tour_module_top_button_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(findViewById(R.id.tour_module_play_layout_bottom_contains).getVisibility()!=View.VISIBLE){
					findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
					imageview.setImageResource(R.mipmap.icon_down);
					CommonApplication.isPalyStateDown=false;
				}else{
					findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.GONE);
					imageview.setImageResource(R.mipmap.icon_up);
					CommonApplication.isPalyStateDown=true;
				}

			}
		});

		// On completion the static flags are reset before closePlayerStaus runs, so the next
		// onResume hides the bar and the collapsed flag goes back to expanded.
		CommonApplication.tripPlayManager.setOnPlayCompleteListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				CommonApplication.isShow=false;
				CommonApplication.isPalyStateDown=false;
				if(EmptyUtils.isNotEmpty(findViewById(R.id.tour_module_play_view_contains))){
					closePlayerStaus();
				}
				if(mHandler!=null){
					mHandler.sendEmptyMessage(CLOSE_STATE);
				}
			}
		});

	}


	//播放导定点游vo
	protected void  setPlayingStaus(String content, String mBelongsId, SpotBean spotbean){
		// Records the guide and its SpotBean but, unlike setPlayerStaus, neither sets isShow nor
		// reveals the bar here; that waits for the prepared callback registered at the end.
		CommonApplication.guide_name=content;
		CommonApplication.guide_id=mBelongsId;
		CommonApplication.spotBean=spotbean;
		if(EmptyUtils.isEmpty(this.findViewById(R.id.tour_module_play_view_contains))) return;

		final TextView  textView=this.findViewById(R.id.tour_module_play_title);
		textView.setText(content);


		this.findViewById(R.id.tour_module_play_layout_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePlayerStaus();
				if(mHandler!=null){
					mHandler.sendEmptyMessage(CLOSE_STATE);
				}
			}
		});

		this.findViewById(R.id.tour_module_play_layout_pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(CommonApplication.tripPlayManager.isPlaying()){
					CommonApplication.tripPlayManager.pause();
					findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.INVISIBLE);
					findViewById(R.id.tour_module_play_layout_play).setVisibility(View.VISIBLE);
					findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.VISIBLE);
					if(mHandler!=null){
						mHandler.sendEmptyMessage(CLOSE_STATE);
					}
				}
			}

		});

		this.findViewById(R.id.tour_module_play_layout_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonApplication.tripPlayManager.start();
				findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
				findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
				findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
				if(mHandler!=null){
					mHandler.sendEmptyMessage(PLAY_STATE);
				}
			}
		});

		this.findViewById(R.id.tour_module_top_button_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The arrow view is looked up at click time here instead of being captured from
				// the enclosing method.
				ImageView imageview=findViewById(R.id.tour_module_top_button_imageview);
				if(findViewById(R.id.tour_module_play_layout_bottom_contains).getVisibility()!=View.VISIBLE){
					findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
					imageview.setImageResource(R.mipmap.icon_down);
					CommonApplication.isPalyStateDown=false;
				}else{
					findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.GONE);
					imageview.setImageResource(R.mipmap.icon_up);
					CommonApplication.isPalyStateDown=true;
				}

			}
		});


		CommonApplication.tripPlayManager.setOnPlayCompleteListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				// Unlike the completion handler in setPlayerStaus, this one leaves isPalyStateDown
				// unchanged.
				CommonApplication.isShow=false;
				if(EmptyUtils.isNotEmpty(findViewById(R.id.tour_module_play_view_contains))){
					closePlayerStaus();
				}
				if(mHandler!=null){
					mHandler.sendEmptyMessage(CLOSE_STATE);
				}
			}
		});


		// Once the player has prepared, the bar is shown expanded with the pause-only layout and
		// isShow is set true, so onResume on later screens redraws it.
		CommonApplication.tripPlayManager.setOnPreparedListeners(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				findViewById(R.id.tour_module_play_view_contains).setVisibility(View.VISIBLE);
				findViewById(R.id.tour_module_play_layout_pause).setVisibility(View.VISIBLE);
				findViewById(R.id.tour_module_play_layout_play).setVisibility(View.INVISIBLE);
				findViewById(R.id.tour_module_play_layout_stop).setVisibility(View.INVISIBLE);
				findViewById(R.id.tour_module_play_layout_bottom_contains).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.tour_module_top_button_imageview)).setImageResource(R.mipmap.icon_down);
				CommonApplication.isPalyStateDown=false;
				CommonApplication.isShow=true;
				if(mHandler!=null){
					mHandler.sendEmptyMessage(PLAY_STATE);
				}
			}
		});

	}

}
