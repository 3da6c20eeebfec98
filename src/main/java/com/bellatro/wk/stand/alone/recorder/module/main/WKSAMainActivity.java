/*
 * Hosts the main screen: a two-page ViewPager with record and mine tabs below it. onCreate binds
 * the views, gives both tab layouts one shared click listener and the pager a page-change
 * listener, which reach back into the package-private fields here. Fragment tags saved in
 * onSaveInstanceState are handed to the pager adapter on re-creation so it can reuse restored
 * fragments.
 */
package com.bellatro.wk.stand.alone.recorder.module.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;
import com.bellatro.wk.stand.alone.recorder.module.main.adapter.WKSAMainPagerAdapter;

public class WKSAMainActivity extends WKSABaseActivity {
    /**
     * Package-private so the tab and page listeners can read them; all are null until onCreate
     * runs.
     */
    Resources mResources;
    ViewPager pager;
    TextView recordTab;
    TextView mineTab;
    private View recordTabLayout, mineTabLayout;
    private WKSAMainPagerAdapter pagerAdapter;
    private View.OnClickListener tabClickListener = new MainTabClickListener(this);
    private ViewPager.OnPageChangeListener pageChangeListener = new MainPageChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTranslucentStatus();
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.activity_wk_sa_main_layout);

        mResources = getResources();
        pager = findViewById(R.id.vp_wk_sa_main_record_container);
        recordTabLayout = findViewById(R.id.tv_wk_sa_main_record_tap_layout);
        recordTab = findViewById(R.id.tv_wk_sa_main_record_tap);
        recordTabLayout.setOnClickListener(tabClickListener);
        mineTabLayout = findViewById(R.id.tv_wk_sa_main_mine_tap_layout);
        mineTab = findViewById(R.id.tv_wk_sa_main_mine_tap);
        mineTabLayout.setOnClickListener(tabClickListener);

        // Passing the saved state lets the adapter find fragments by the tags stored under
        // "record" and "mine".
        pagerAdapter = new WKSAMainPagerAdapter(getSupportFragmentManager(), savedInstanceState);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to goHome instead of the default finish.
        goHome();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null == pagerAdapter) {
            return;
        }
        // Page 0's tag goes under "record" and page 1's under "mine", the keys the adapter
        // constructor reads; a fragment with no tag stores null, which the adapter skips.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == 0) {
                outState.putString("record", pagerAdapter.getItem(i).getTag());
            } else if (i == 1) {
                outState.putString("mine", pagerAdapter.getItem(i).getTag());
            }
        }
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }
}
