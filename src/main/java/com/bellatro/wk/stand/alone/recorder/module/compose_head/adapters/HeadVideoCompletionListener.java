/*
 * Shows a list row's cover image again once its inline video finishes playing. This undoes the
 * hiding that HeadVideoPlayClickListener does when playback starts.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head.adapters;

import android.media.MediaPlayer;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bellatro.wk.stand.alone.recorder.R;

class HeadVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final HeadVideoSampleAdapter adapter;
    final BaseViewHolder holder;

    HeadVideoCompletionListener(HeadVideoSampleAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After this the cover stays visible until the user taps it again.
        holder.setVisible(R.id.content_image, true);
    }
}
