/*
 * Once the notice popup is inflated, stores its title, message and two button views on the
 * activity, and sends clicks on both buttons to cancelClickListener.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class TitleViewBinder implements PopupDialog.OnViewInflatedListener {
    final WKSAMyWeikeListActivity activity;

    TitleViewBinder(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        this.activity.noticeTitle = (TextView) view.findViewById(R.id.tv_title);
        this.activity.noticeMessage = (TextView) view.findViewById(R.id.tv_warm_text);
        // noticeConfirmView holds btn_left, which confirms the pending action, and noticeCancelView
        // holds btn_right.
        this.activity.noticeConfirmView = view.findViewById(R.id.btn_left);
        this.activity.noticeCancelView = view.findViewById(R.id.btn_right);
        // Both buttons share cancelClickListener, so that listener must tell them apart by view
        // id. It is read at bind time, so it must be assigned before the popup inflates.
        this.activity.noticeConfirmView.setOnClickListener(this.activity.cancelClickListener);
        this.activity.noticeCancelView.setOnClickListener(this.activity.cancelClickListener);
    }
}
