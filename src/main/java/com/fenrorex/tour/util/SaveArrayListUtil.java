/*
 * Stores a capped search history of HistoryData, with the newest entry last, and per-type
 * BubbleMessage records as JSON strings through SpUtil, using fastjson in both directions.
 * saveArrayList reads the current history through getSearchArrayList, edits it and writes the
 * whole list back. Messages are saved under one key per model type and read back with
 * getMessageData.
 */
package com.fenrorex.tour.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.moui.common.entity.pagerBean.BubbleMessage;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.SpUtil;
import com.fenrorex.tour.entity.HistoryData;

import java.util.ArrayList;
import java.util.List;

public class SaveArrayListUtil {
    public static void saveArrayList(Context context, String keyFile, HistoryData value) {
        List<HistoryData> mSearchList = getSearchArrayList(context, keyFile);
        if (EmptyUtils.isEmpty(mSearchList)) {
            mSearchList = new ArrayList<>();
        }
        // An entry with the same tid is moved to the end, so [A,B,C] saved with B becomes [A,C,B];
        // the size does not change, so the cap is skipped. value.getTid() must not be null because
        // equals is called on it.
        for (int i = 0; i < mSearchList.size(); i++) {
            if (value.getTid().equals(mSearchList.get(i).getTid())) {
                mSearchList.remove(i);
                mSearchList.add(value);
                SpUtil.setSearchHistory(context, keyFile, JSON.toJSONString(mSearchList));
                return;
            }
        }
        // Caps the history at 10: with 10 stored entries, the oldest at index 0 is dropped before
        // appending, leaving 10. The re-read list has the same size as mSearchList because nothing
        // has been written yet.
        if (getSearchArrayList(context, keyFile).size() < 10) {
            mSearchList.add(value);
            SpUtil.setSearchHistory(context, keyFile, JSON.toJSONString(mSearchList));
        } else {
            mSearchList.remove(0);
            mSearchList.add(value);
            SpUtil.setSearchHistory(context, keyFile, JSON.toJSONString(mSearchList));
        }
    }

    public static List<HistoryData> getSearchArrayList(Context context, String keyFile) {
        // This first parse as a list of strings serves only as the emptiness check; the stored
        // text is then read and parsed again as HistoryData.
        List<String> test = JSON.parseArray(SpUtil.getHistoryString(context, keyFile), String.class);
        if (EmptyUtils.isEmpty(test)) {
            return new ArrayList<>();
        }
        return JSON.parseArray(SpUtil.getHistoryString(context, keyFile), HistoryData.class);
    }

    public static void saveMessage(Context context,BubbleMessage bubbleMessage){
        // Model types other than 2, 10, 5 and 9 are not stored.
        switch (bubbleMessage.getModelType()){
            case 2:
                SpUtil.setMessageData(context,"intercom",JSON.toJSONString(bubbleMessage));
                break;
            case 10:
                SpUtil.setMessageData(context,"suttcase",JSON.toJSONString(bubbleMessage));
                break;
            case 5:
                SpUtil.setMessageData(context,"tourgroup",JSON.toJSONString(bubbleMessage));
                break;
            case 9:
                SpUtil.setMessageData(context,"setting",JSON.toJSONString(bubbleMessage));
                break;
        }
    }

    /**
     * Returns null when nothing is stored under key, or when the stored value parses to an empty
     * string. Otherwise it returns the stored BubbleMessage.
     */
    public static BubbleMessage getMessageData(Context context, String key){
        if (EmptyUtils.isEmpty(SpUtil.getMessageString(context,key))){
            return null;
        }
        String message = SpUtil.getMessageString(context,key);
        String parsed = JSON.parseObject(message,String.class);
        if (EmptyUtils.isEmpty(parsed)){
            return null;
        }
        // Reads the stored text a third time and parses it as a BubbleMessage.
        return JSON.parseObject(SpUtil.getMessageString(context,key),BubbleMessage.class);
    }
}
