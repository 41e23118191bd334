/*
 * Shows the scenic area's attractions as expandable groups and loads each group's recordings on
 * demand. initData reads the tid, binds the adapter to the groups and childs lists it shares, then
 * asks the presenter for the groups; the presenter answers through showGroupData or
 * showGroupDataFailed. Expanding a group whose items are not loaded requests them, and
 * showItemData answers with that group's position. Searches send the same tid with the typed name,
 * and their results also arrive through showGroupData.
 */
package com.fenrorex.tour.activity.impl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.utils.KeyBoardUtils;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractDowloadActivity;
import com.fenrorex.tour.adapter.MyExpandableListViewAdapter;
import com.fenrorex.tour.entity.GuideWordDownloadResponse;
import com.fenrorex.tour.entity.Item;
import com.fenrorex.tour.presenter.impl.DowloadPresenterImpl;
import com.fenrorex.tour.util.T;
import com.flyco.dialog.listener.OnBtnClickL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Narration downloads of one scenic area ("data" = its tid): attractions as groups, a group's
 * recordings loaded when it is first expanded, and a search that replaces the groups.
 */
public class DowloadActivity extends AbstractDowloadActivity implements View.OnClickListener {

    private EditText searchEt;
    private TextView searchTv;
    private TextView emptyTv;
    private ExpandableListView listView;
    private String saId;
    /**
     * Null until the first search is sent; afterwards it holds the last searched text.
     */
    private String keyword;
    /**
     * Parallel to childs: childs.get(i) holds the recordings of groups.get(i), so the two lists
     * must always have the same size.
     */
    private List<GuideWordDownloadResponse> groups = new ArrayList<>();
    /**
     * An empty inner list marks a group whose recordings have not been loaded yet.
     */
    private List<List<Item>> childs = new ArrayList<>();
    private MyExpandableListViewAdapter adapter;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_dowload;
    }

    @Override
    public void setupActivityComponent() {
        initHeader(getString(R.string.dowload_title_str));
        searchEt = (EditText) findViewById(R.id.dowload_search_et);
        searchTv = (TextView) findViewById(R.id.dowload_search_tv);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        listView = (ExpandableListView) findViewById(R.id.dowload_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        saId = getIntentData("data");
        // The adapter reads these same list objects, so they are cleared and refilled in place,
        // never replaced.
        adapter = new MyExpandableListViewAdapter(this, groups, childs);
        // A preview start stops the shared guide audio, so the two never play together.
        adapter.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (CommonApplication.isShow) {
                    closePlayerStaus();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Only an unloaded group is requested; a group whose answer was empty stays empty,
                // so expanding it again asks once more.
                if (childs.get(groupPosition).isEmpty()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("belongsId", groups.get(groupPosition).getTid());
                    params.put("language", "");
                    params.put("curPage", 1);
                    params.put("pageSize", IConstants.MAX_VALUE);
                    mPresenter.onRequestTwoLevelData(params, groupPosition);
                }
            }
        });
        searchTv.setOnClickListener(this);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        // Created before the first request; the expand and search handlers above also use it, but
        // only on later user actions.
        mPresenter = new DowloadPresenterImpl(this);
        Map<String, Object> params = new HashMap<>();
        params.put("saId", saId);
        mPresenter.onGetGuideData(params);
    }

    private void search() {
        KeyBoardUtils.closeKeybord(searchEt, this);
        // The raw length is checked, so text made only of spaces still goes out as a search.
        if (searchEt.getText().length() == 0) {
            T.showToast(this, getString(R.string.empty_str));
            return;
        }
        // Stored before the request so that onSearchDataFailed can quote it.
        keyword = searchEt.getText().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("saId", saId);
        params.put("aName", keyword);
        mPresenter.onSearchData(params);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dowload_search_tv) {
            search();
        }
    }

    @Override
    public void showGroupData(List<GuideWordDownloadResponse> data) {
        // Collapses by the old positions first; otherwise the list would keep those positions
        // expanded over the new groups, whose empty items never trigger the expand listener.
        for (int i = 0; i < groups.size(); i++) {
            listView.collapseGroup(i);
        }
        groups.clear();
        childs.clear();
        groups.addAll(data);
        // One empty list per group keeps the parallel lists aligned and marks every group as not
        // loaded.
        for (int i = 0; i < data.size(); i++) {
            childs.add(new ArrayList<Item>());
        }
        adapter.notifyDataSetChanged();
        // keyword is set once a search was sent, so an empty answer then reads as "nothing found".
        if (data.isEmpty() && keyword != null) {
            onSearchDataFailed();
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyTv.setText(getString(R.string.tour_module_no_data));
        emptyTv.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGroupDataFailed() {
        listView.setVisibility(View.GONE);
        emptyTv.setText(getString(R.string.tour_module_get_data_failed));
        emptyTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItemData(List<Item> mData, int position) {
        // position is the group index sent with onRequestTwoLevelData; the list is refilled in
        // place for the shared adapter.
        childs.get(position).clear();
        childs.get(position).addAll(mData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItemDataFailed() {
        UIUtils.showToast(getString(R.string.tour_module_get_data_failed));
    }

    @Override
    public void onSearchDataFailed() {
        listView.setVisibility(View.GONE);
        // Builds the message as the no-search text, then the keyword in double quotes, then the
        // other-guide text.
        emptyTv.setText(getString(R.string.no_search_str) + "\"" + keyword + "\"" + getString(R.string.other_guide_str));
        emptyTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Stops any preview the adapter is playing before the screen goes away.
        adapter.stopPlay();
        super.onDestroy();
    }
}
