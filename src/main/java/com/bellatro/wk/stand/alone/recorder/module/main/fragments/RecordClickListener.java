/*
 * Click handler for the record tab. A tap on the record button opens the jump-record screen from
 * the fragment; other views are ignored.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

import android.content.Intent;
import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.WKSAJumpRecordActivity;

class RecordClickListener implements View.OnClickListener {
    final WKSAMainRecordFragment fragment;

    RecordClickListener(WKSAMainRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fragment_wk_sa_main_record_button:
                // 跳转录制页面
                Intent jumpIntent = new Intent(fragment.getContext(), WKSAJumpRecordActivity.class);
                // Started without a request code, so no result comes back to the fragment.
                fragment.startActivity(jumpIntent);
                break;
        }
    }
}
