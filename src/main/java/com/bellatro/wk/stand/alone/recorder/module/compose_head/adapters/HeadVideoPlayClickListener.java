/*
 * Starts a row's inline video when its cover image is tapped and hides the cover so the video
 * underneath can be seen. HeadVideoCompletionListener makes the cover visible again when playback
 * ends.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head.adapters;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.MyVideoView;

class HeadVideoPlayClickListener implements View.OnClickListener {
    final HeadVideoSampleAdapter adapter;
    final MyVideoView view;
    final BaseViewHolder holder;

    HeadVideoPlayClickListener(HeadVideoSampleAdapter adapter, MyVideoView view, BaseViewHolder holder) {
        this.adapter = adapter;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Playback uses the path that HeadVideoSampleAdapter.convert set on this view for the row.
        view.start();
        // Hiding the cover after start() leaves the cover shown if start() throws.
        holder.setVisible(R.id.content_image, false);
    }
}
