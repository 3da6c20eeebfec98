/*
 * Click handler that finishes the owning activity when the clicked view has the title-bar back id;
 * clicks from any other view are ignored.
 */
package com.bellatro.wk.stand.alone.recorder.app;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;

class BackClickListener implements View.OnClickListener{
    final WKSABaseActivity activity;

    BackClickListener(WKSABaseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.rl_wk_sa_title_back) {
            activity.finish();
        }
    }
}
