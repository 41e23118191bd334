/*
 * Backs an expandable list in which each group is a GuideWordDownloadResponse and each child is an
 * Item (an audio recording); childs runs parallel to group and is indexed by group position. Child
 * rows have a listen button that plays through one shared TripPlayManager, and a download button
 * that saves the audio into the download directory as the MD5 of its URL plus ".mp3", then caches
 * the group and item as JSON. Which row is playing is tracked by each Item's isPlay flag together
 * with the adapter-wide mIsPlay and mTid. Starting playback clears every other flag and calls
 * notifyDataSetChanged so all visible rows redraw their labels.
 */
package com.fenrorex.tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.utils.ASpUtil;
import com.fenrorex.bridge.arouterservice.information.InformationArouterService;
import com.fenrorex.bridge.protocol.ILogin;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager;
import com.fenrorex.model.common.view.RoundImageView;
import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.customview.CircleImageView;
import com.fenrorex.moui.common.managerServer.TripPlayManager;
import com.fenrorex.moui.common.utils.BaseUtil;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.DownloadUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.moui.common.utils.NetUtils;
import com.fenrorex.moui.common.utils.PermissionManager;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.customView.ProgressButton;
import com.fenrorex.tour.entity.GuideWordDownloadResponse;
import com.fenrorex.tour.entity.Item;
import com.fenrorex.tour.util.CommonUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * group and childs must have the same length and order, because getChildrenCount, getChild and
     * getChildView index childs by the group position.
     */
    private List<GuideWordDownloadResponse> group;
    private List<List<Item>> childs;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One player per adapter, shared by every row, so starting a new recording goes through the
     * same instance that any earlier one used; stopPlay exposes it to callers.
     */
    private TripPlayManager tripPlayManager;
    /**
     * Called only when playback starts from a listen button, after the flags and play count are
     * updated and before the player is given the URL.
     */
    private OnBtnClickL onBtnClickL;

    //提供外部调用ExpandableList对象
    public List<List<Item>> getChilds() {
        return childs;
    }

    public void setOnBtnClickL(OnBtnClickL onBtnClickL){
        this.onBtnClickL = onBtnClickL;
    }

    public MyExpandableListViewAdapter(Context context,
                                       List<GuideWordDownloadResponse> group, List<List<Item>> childs) {
        // The lists are kept by reference, so changes the caller makes to them appear after
        // notifyDataSetChanged.
        this.context = context;
        this.group = group;
        this.childs = childs;
        tripPlayManager = new TripPlayManager();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids restart at 0 in every group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final GuideWordDownloadResponse guideWordDownloadResponse =  group.get(groupPosition);

        final GroupViewHolder groupViewHolder;

        // A fresh row is inflated and its holder stored in the view's tag; a recycled row reuses
        // the holder from that tag instead of looking the views up again.
        if (EmptyUtils.isEmpty(convertView)) {
            convertView = inflater.inflate(R.layout.group_layout, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.sectionAvatar = (CircleImageView) convertView.findViewById(R.id.section_avatar);
            groupViewHolder.sectionSpots_number = (TextView) convertView.findViewById(R.id.section_spots_number);
            groupViewHolder.saname_tv= (TextView) convertView.findViewById(R.id.saname_tv);
            groupViewHolder.toggle_button_section = (ImageView) convertView.findViewById(R.id.toggle_button_section);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is set on every bind because a recycled row may carry the other group's arrow
        // state.
        if (isExpanded) {
            groupViewHolder.toggle_button_section.setImageResource(R.mipmap.icon_up);
        } else {
            groupViewHolder.toggle_button_section.setImageResource(R.mipmap.icon_down);
        }
        // Any failure while loading the logo is swallowed, so the name and count below are still
        // set.
        try {
            ImagerStrategyManager.newInstance().loadImagerToRound(context,guideWordDownloadResponse.getaLogo(),10,
                    groupViewHolder.sectionAvatar);
        } catch (Exception e) {
            //不做处理
        }

        groupViewHolder.saname_tv.setText(guideWordDownloadResponse.getaName());
        // A total of 12 gives "(12" followed by the unit string and ")".
        groupViewHolder.sectionSpots_number.setText("(" +guideWordDownloadResponse.getTotalCount() + context.getResources().getString(R.string.tour_module_tiao)+")");
        return convertView;
    }

    /**
     * Together with mTid this marks the playing recording across rebinds, so a row scrolled back
     * into view can get its stop label back.
     */
    private boolean mIsPlay=false;
    public void setmIsPlay(boolean mIsPlay){
        this.mIsPlay=mIsPlay;

    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             View convertView, final ViewGroup parent) {

        // The Item is captured by the click handlers below, so each handler acts on the item bound
        // when the row was last drawn.
        final Item item = childs.get(groupPosition).get(childPosition);

        final ItemViewHolder itemViewHolder;

        if (EmptyUtils.isEmpty(convertView)) {
            convertView = inflater.inflate(R.layout.dowload_item, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.itemSpots_name  = (TextView) convertView.findViewById(R.id.tv_spots_name);
            itemViewHolder.itemAudio_size  = (TextView) convertView.findViewById(R.id.tv_audio_size);
            itemViewHolder.itemClick_volume  = (TextView) convertView.findViewById(R.id.tv_play_volume);
            itemViewHolder.itemTest_listen  = (TextView) convertView.findViewById(R.id.iv_test_listen);
            itemViewHolder.itemDownload  = (TextView) convertView.findViewById(R.id.iv_download);
            itemViewHolder.itemDowning =  (TextView) convertView.findViewById(R.id.tv_downing);
            itemViewHolder.itemProgressButton  = (ProgressButton) convertView.findViewById(R.id.progressButton);
            itemViewHolder.record_img= (RoundImageView) convertView.findViewById(R.id.record_img);
            itemViewHolder.free_img= (ImageView) convertView.findViewById(R.id.free_img);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The row title is the uploader's nickname.
        itemViewHolder.itemSpots_name.setText(item.getUpUser().getNickname());

        // The size text is cleared for an item without one, so a recycled row shows no earlier
        // size; Long.parseLong throws on a non-numeric value.
        if (EmptyUtils.isNotEmpty (item.getAudioSize()) && item.getAudioSize().trim().length() > 0) {
            itemViewHolder.itemAudio_size.setText(context.getString(R.string.size_str)+ "："+CommonUtils.FormetFileSize(Long.parseLong(item.getAudioSize())));
        } else {
            itemViewHolder.itemAudio_size.setText("");
        }
        itemViewHolder.itemClick_volume.setText(CommonUtil.formatNumber(item.getPlayCount()));

        try {
            ImagerStrategyManager.newInstance().loadImagerByUrl(context, item.getUpUser().getAvatar(),
                    itemViewHolder.record_img);
        } catch (Exception e) {
            //不做处理
        }
        // A matching tid only ever sets isPlay to true here; flags are cleared by the listen
        // handler and the completion listener, never by binding.
        if(mIsPlay&&mTid.equals(item.getTid())){
            item.isPlay=true;
        }
        itemViewHolder.itemTest_listen.setText(item.isPlay ? context.getString(R.string.stop_str) : context.getString(R.string.listen_str));
        // A row counts as downloaded only when a local record path exists for its audio URL and
        // the user is logged in. Both branches set all four views, so a recycled row never keeps
        // another item's progress bar or badge.
        if (null != CommonUtil.getRecordPath(item.getAudioUrl()) && ASpUtil.getHasLogin(context)) {
            itemViewHolder.itemDownload.setVisibility(View.GONE);
            itemViewHolder.itemProgressButton.setVisibility(View.GONE);
            itemViewHolder.itemDowning.setVisibility(View.VISIBLE);
            itemViewHolder.itemDowning.setText(context.getString(R.string.dowload_end_str));
            itemViewHolder.free_img.setVisibility(View.GONE);
        } else {
            itemViewHolder.itemDownload.setVisibility(View.VISIBLE);
            itemViewHolder.itemProgressButton.setVisibility(View.GONE);
            itemViewHolder.itemDowning.setVisibility(View.GONE);
            itemViewHolder.free_img.setVisibility(View.VISIBLE);
        }

        itemViewHolder.itemTest_listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns only when the device is offline and there is no local file; offline
                // playback of a downloaded recording still goes ahead.
                if (!NetUtils.isConnectedAndToast(UIUtils.getContext()) && (null == CommonUtil.getRecordPath(item.getAudioUrl()))) {
                    return;
                }

                // Stopping updates this row's label directly without a full refresh.
                if(item.isPlay){
                    tripPlayManager.stopPlay();
                    itemViewHolder.itemTest_listen.setText(context.getString(R.string.listen_str));
                    item.isPlay=false;
                    mIsPlay=false;
                }else {
                    // Clearing every item across all groups keeps at most one isPlay flag set;
                    // notifyDataSetChanged then redraws the other rows back to the listen label.
                    for (List<Item> list:childs) {
                        for (Item each:list) {
                            each.isPlay=false;
                        }
                    }
                    // The local count goes up at once, and audioPvPlus sends the tid to the server
                    // without waiting for or using its reply.
                    item.addPlayCount();
                    item.isPlay=true;
                    mIsPlay=true;
                    mTid=item.getTid();
                    notifyDataSetChanged();
                    Map<String,Object> params = new HashMap<>();
                    params.put("tid",item.getTid());
                    audioPvPlus(params);

                    if (EmptyUtils.isNotEmpty(onBtnClickL)){
                        onBtnClickL.onBtnClick();
                    }

                    // The local path is built the same way as in downloadVoice: download
                    // directory, MD5 of the URL, ".mp3"; without a local file the URL is streamed.
                    if (null != CommonUtil.getRecordPath(item.getAudioUrl())) {
                        String md5Key = CommonUtil.md5(item.getAudioUrl());
                        tripPlayManager.playUrl(DownloadUtil.getDownloadDir() + md5Key + ".mp3");
                    } else {
                        tripPlayManager.playUrl(item.getAudioUrl());
                    }

                    // The listener is replaced on each start and clears the flag of whatever child
                    // sits at the captured positions when playback finishes.
                    tripPlayManager.setOnPlayCompleteListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer iMediaPlayer) {
                            mIsPlay=false;
                            childs.get(groupPosition).get(childPosition).isPlay=false;
                            notifyDataSetChanged();
                            Log.i("zk","完成=======");
                        }
                    });
                    itemViewHolder.itemTest_listen.setText(context.getString(R.string.stop_str));
                }

            }
        });


        // The download button is shown only on rows not yet downloaded, as set in the bind above.
        itemViewHolder.itemDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是不是在无网络的状况下点击下载按钮
                if (!NetUtils.isConnectedAndToast(UIUtils.getContext())) {
                    return;
                }
                // The free badge is hidden before the permission check, so it stays hidden even if
                // permission is refused.
                itemViewHolder.free_img.setVisibility(View.GONE);
                //非空且实例是MVPActivity
                if(context instanceof  MVPActivity){
                    if(PermissionManager.checkPermission((MVPActivity)context, new int[]{PermissionManager.STORAGE})){
                        downloadVoice(itemViewHolder,group.get(groupPosition),item);
                    }
                }else {
                    Logger.e("context转换Activity失败");
                }

            }
        });
        return convertView;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the adapter; any
     * message it receives only refreshes the list.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();

        }
    };

    /**
     * Posts the tid to bump the server's play count; all three callbacks ignore the result.
     */
    public void audioPvPlus(Map<String,Object> params){

        HttpRequestClient.getInstance().httpPost(context,
                "http://service.example:8080/mono-biz-app/audioList/pvPlus",
                HttpUtils.getAllParams(params), new HttpCallBackDecorate() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    public void onError(String error) {

                    }

                    @Override
                    public void onFail(String fail) {

                    }
                });
    }

    /**
     * The download needs a logged-in user; otherwise a login screen is opened with the
     * "intent_from_download" flag and nothing is fetched.
     */
    private void downloadVoice(final ItemViewHolder holder, final GuideWordDownloadResponse guideWordDownloadResponse,final Item item) {
        //登录判断
        ILogin loginInfo = InformationArouterService.getLoginInfo();
        if (null != loginInfo && loginInfo.isLogin()) {
            // The same key names the saved audio and the item's cached JSON, and matches the path
            // the listen handler plays from.
            String md5Key = CommonUtil.md5(item.getAudioUrl());
            Log.e("tag", "downloadVoice: ------" + md5Key);
            Log.i("zk", DownloadUtil.getDownloadDir() + md5Key + ".mp3");

            OkHttpUtils
                    .get()
                    .url(item.getAudioUrl())
                    .build()
                    .execute(new FileCallBack(DownloadUtil.getDownloadDir(), md5Key + ".mp3") {

                        public void onError(Call call, Exception e, int id) {
                            BaseUtil.logI("zer", "----------音频下载失败----------Exception = " + e);
                            // A partial file would count as downloaded, so it goes and the row
                            // offers the download again.
                            new File(DownloadUtil.getDownloadDir() + md5Key + ".mp3").delete();
                            // The failure restores the download button so the user can retry.
                            holder.itemDownload.setVisibility(View.VISIBLE);
                            holder.itemProgressButton.setVisibility(View.GONE);
                            UIUtils.showToast(context.getString(R.string.request_failed));
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            BaseUtil.logI("zer", "----------音频下载成功----------File = " + response.getPath());

                            // The group is cached under its tid in the cache type directory and
                            // the item under the URL's MD5 in the cache directory; write results
                            // are only logged.
                            String groupJson = JSON.toJSONString(guideWordDownloadResponse);
                            byte[] groupBytes = groupJson.getBytes();
                            boolean groupCached = DownloadUtil.writeFile(groupBytes,DownloadUtil.getCacheTypeDir()+guideWordDownloadResponse.getTid()+ ".json", false);
                            BaseUtil.logI("zer","----------数据缓存----------"+groupCached);

                            String itemJson = JSON.toJSONString(item);
                            byte[] itemBytes = itemJson.getBytes();
                            boolean itemCached = DownloadUtil.writeFile(itemBytes, DownloadUtil.getCacheDir()+md5Key + ".json", false);
                            BaseUtil.logI("zer","----------数据缓存----------"+itemCached);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            holder.itemDownload.setVisibility(View.GONE);
                            holder.itemProgressButton.setVisibility(View.VISIBLE);
                            BaseUtil.logI("zer", "----------音频下载进度----------progress = " + progress + " total = " + total);
                            holder.itemProgressButton.setMax(100L);
                            holder.itemProgressButton.setProgress((long)(progress*100));
                            holder.itemProgressButton.setText((int)(progress*100)+"%");
                            // Only an exact 1 switches the row to the done label; the bar then
                            // stays hidden until the row is rebound.
                            if (progress==1) {
                                holder.itemDownload.setVisibility(View.GONE);
                                holder.itemProgressButton.setVisibility(View.GONE);
                                holder.itemDowning.setVisibility(View.VISIBLE);
                                holder.itemDowning.setText(context.getString(R.string.dowload_end_str));
                            }
                        }
                    });
        } else {
            //未登录跳转登录页面
            Intent intent = new Intent();
            // The login screen is reached through an implicit action with the default category, so
            // the context needs no reference to its class.
            intent.setAction("com.fenrorex.moui.common.mine.login");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("flag", "intent_from_download");
            context.startActivity(intent);
        }
    }


    /**
     * Holds a group row's child views, stored in the row's tag by getGroupView.
     */
    class GroupViewHolder {

        CircleImageView sectionAvatar;
        TextView sectionSpots_number;
        TextView saname_tv;
        ImageView toggle_button_section;
    }

    /**
     * Holds a child row's views, stored in the row's tag and also captured by that row's click and
     * download callbacks.
     */
    class ItemViewHolder {
        TextView itemSpots_name;
        TextView itemAudio_size;
        TextView itemClick_volume;
        TextView itemTest_listen;
        TextView itemDownload;
        TextView itemDowning;
        ProgressButton itemProgressButton;
        RoundImageView record_img;
        ImageView free_img;
    }

    /**
     * Only stops the player; the isPlay flags, mIsPlay and mTid are left as they are.
     */
    public void stopPlay(){
        tripPlayManager.stopPlay();
    }
    /**
     * Set each time a listen button starts playback; until then it is null.
     */
    private String mTid;
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
