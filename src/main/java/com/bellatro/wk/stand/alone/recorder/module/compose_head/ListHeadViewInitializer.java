package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class ListHeadViewInitializer implements PopupDialog.OnViewInflatedListener {
    final WKSAComposeVideoHeadListActivity activity;

    ListHeadViewInitializer(WKSAComposeVideoHeadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        activity.hintText = (TextView) view.findViewById(R.id.tv_title);
        activity.countText = (TextView) view.findViewById(R.id.tv_warm_text);
        activity.headerView = view.findViewById(R.id.btn_left);
        activity.footerView = view.findViewById(R.id.btn_right);
        activity.headerView.setOnClickListener(activity.actionClickListener);
        activity.footerView.setOnClickListener(activity.actionClickListener);
    }
}
