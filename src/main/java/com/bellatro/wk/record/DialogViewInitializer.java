/*
 * Links the confirm popup's views to the record activity once the popup layout is inflated. It
 * stores the notice text and both buttons on the activity, then gives both buttons the activity's
 * shared click listener, so one listener handles cancel and confirm.
 */
package com.bellatro.wk.record;

import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class DialogViewInitializer implements PopupDialog.OnViewInflatedListener {
    final WKBaseRecordActivity activity;

    DialogViewInitializer(final WKBaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        activity.noticeText = (TextView) view.findViewById(R.id.wk_record_confirm_dialog_warn_txt);
        activity.cancelButton = view.findViewById(R.id.wk_record_confirm_dialog_cancle_btn);
        activity.confirmButton = view.findViewById(R.id.wk_record_confirm_dialog_confirm_btn);

        activity.cancelButton.setOnClickListener(activity.clickListener);
        activity.confirmButton.setOnClickListener(activity.clickListener);
    }
}
