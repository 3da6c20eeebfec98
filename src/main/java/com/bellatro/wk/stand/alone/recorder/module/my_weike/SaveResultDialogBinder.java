/*
 * Binds the save-result dialog's views into WKSAJumpRecordActivity once PopupDialog inflates the
 * layout. It stores four text views in the activity's package-visible fields and gives two of them
 * the activity's shared click listener.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class SaveResultDialogBinder implements PopupDialog.OnViewInflatedListener {
    final WKSAJumpRecordActivity activity;

    SaveResultDialogBinder(WKSAJumpRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        // Until this runs, these activity fields stay null, which is why saveRecordedVideo
        // null-checks each one before writing to it.
        activity.saveResultText = (TextView) view.findViewById(R.id.tv_dialog_wk_sa_my_weike_save_result_txt);
        activity.saveResultWarmText = (TextView) view.findViewById(R.id.tv_dialog_wk_sa_my_weike_save_result_warm_txt);
        activity.forwardToListText = (TextView) view.findViewById(R.id.tv_dialog_wk_sa_my_weike_save_result_forward_to_weike_list);
        activity.reRecordText = (TextView) view.findViewById(R.id.tv_dialog_wk_sa_my_weike_save_result_re_record_txt);

        // The same listener object serves both buttons, so it has to tell them apart by the
        // clicked view.
        activity.forwardToListText.setOnClickListener(activity.saveResultClickListener);
        activity.reRecordText.setOnClickListener(activity.saveResultClickListener);
    }
}
