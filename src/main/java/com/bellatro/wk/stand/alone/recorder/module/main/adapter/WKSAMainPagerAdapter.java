/*
 * Supplies the two main-screen pages, record at position 0 and mine at 1, to a ViewPager. On
 * re-creation it first looks up fragments the FragmentManager restored, using tags from the
 * activity's saved state, and creates new ones only for pages it cannot find, so its references
 * match the fragments the manager reattaches.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bellatro.wk.stand.alone.recorder.app.WKSABaseFragment;
import com.bellatro.wk.stand.alone.recorder.module.main.fragments.WKSAMainMineFragment;
import com.bellatro.wk.stand.alone.recorder.module.main.fragments.WKSAMainRecordFragment;

public class WKSAMainPagerAdapter extends FragmentPagerAdapter {

    private WKSABaseFragment recordFragment;
    private WKSABaseFragment mineFragment;

    public WKSAMainPagerAdapter(FragmentManager fm, Bundle savedInstanceState) {
        super(fm);
        if (null != savedInstanceState) {
            String recordTag = savedInstanceState.getString("record");
            if (!TextUtils.isEmpty(recordTag)) {
                // A tag with no matching fragment yields null and falls through to a new instance
                // below.
                recordFragment = (WKSABaseFragment) fm.findFragmentByTag(recordTag);
            }
            String mineTag = savedInstanceState.getString("mine");
            if (!TextUtils.isEmpty(mineTag)) {
                mineFragment = (WKSABaseFragment) fm.findFragmentByTag(mineTag);
            }
        }
        if (null == recordFragment) {
            this.recordFragment = new WKSAMainRecordFragment();
        }
        if (null == mineFragment) {
            this.mineFragment = new WKSAMainMineFragment();
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return this.recordFragment;
        } else if (position == 1) {
            return this.mineFragment;
        }
        // Any index other than 0 or 1 also gets the mine page; getCount keeps the pager to 0 and
        // 1.
        return this.mineFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
