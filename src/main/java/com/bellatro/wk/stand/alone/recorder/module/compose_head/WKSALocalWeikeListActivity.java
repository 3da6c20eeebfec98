/*
 * Lists local weike videos with pull-to-refresh; the compose screen's weike picker opens it for a
 * result. Loading runs on a single-thread executor as LoadLocalWeikeTask, with results delivered
 * through mHandler and LocalWeikeListHandlerCallback. A plain item click plays the video in an
 * external viewer, while a child click returns the item's id under the extra weike_click_result
 * and closes the screen.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.adapters.WeikeLocalListAdapter;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;
import com.bellatro.wk.stand.alone.recorder.utils.SpacesItemDecoration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WKSALocalWeikeListActivity extends WKSABaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    WeikeLocalListAdapter localAdapter;
    /**
     * Set in onCreate before the first load is queued.
     */
    DbManager weikeStore;
    /**
     * A single worker, so a refresh during a load queues a second load that runs after the first.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Reads the same preference key as userIdentity in the compose list screen, and is null when
     * unset.
     */
    String userIdentity = null;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the activity.
     */
    Handler mHandler = new Handler(new LocalWeikeListHandlerCallback(this));

    @Override
    protected int getTitleResId() {
        return R.string.wk_sa_local_weike_notice;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (localAdapter == null) return;

        WeikeVideoEntity weikeVideoEntity = localAdapter.getItem(position);
        if (weikeVideoEntity == null) return;

        // Items with no local file cannot be chosen; the screen stays open and no result is set.
        if (TextUtils.isEmpty(weikeVideoEntity.getLocalPath()))
            return;

        // Returns the chosen weike to the caller
        setResult(RESULT_OK, new Intent().putExtra("weike_click_result", weikeVideoEntity.getId()));
        // finish comes after setResult so that the caller receives the id.
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (localAdapter == null) return;

        WeikeVideoEntity weikeVideoEntity = localAdapter.getItem(position);
        if (weikeVideoEntity == null) return;

        String filePath = weikeVideoEntity.getLocalPath();
        // An empty path means there is nothing to play, so the click is ignored.
        if (TextUtils.isEmpty(filePath))
            return;

        String uriString = "file://" + filePath;
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(uriString);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_sa_my_weike_list_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // The isTablet resource chooses between a two-column grid and a single list.
        recyclerView.setLayoutManager(isTablet ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        localAdapter = new WeikeLocalListAdapter(R.layout.item_wk_sa_local_weike_list_layout);
        recyclerView.setAdapter(localAdapter);

        refreshLayout.setOnRefreshListener(this);

        localAdapter.setOnItemClickListener(this);
        localAdapter.setOnItemChildClickListener(this);

        userIdentity = PreferenceUtils.getString(getApplicationContext(), "weike_index_preference", "weike_index_2", null);
        weikeStore = DbManager.getInstance(getApplicationContext());

        // The first load is queued only after weikeStore and userIdentity are assigned.
        loadLocalWeikes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Pending messages and posts are dropped, but unlike the compose list screen the field
            // is not nulled.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Tasks already queued still run after shutdown, and any new submission is rejected.
        executor.shutdown();
    }

    @Override
    public void onRefresh() {
        if (localAdapter != null) {
            // The adapter is emptied before the reload is queued, so old rows are gone while
            // loading.
            localAdapter.setNewData(null);
        }

        loadLocalWeikes();
    }

    private void loadLocalWeikes() {
        // Queued behind any load already waiting on the single worker.
        executor.execute(new LoadLocalWeikeTask(this));
    }
}
