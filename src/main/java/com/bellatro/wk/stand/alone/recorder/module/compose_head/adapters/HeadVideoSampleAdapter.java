/*
 * Binds sample video items to list rows that show a cover image over an inline video view. Each
 * bind loads the cover, sets the video source and attaches fresh listeners for this row's holder.
 * A tap on the cover starts the video and hides the cover. The end of playback shows the cover
 * again.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head.adapters;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.ComposeVideoItem;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;
import com.bellatro.wk.stand.alone.recorder.widget.MyVideoView;

public class HeadVideoSampleAdapter extends BaseQuickAdapter<ComposeVideoItem, BaseViewHolder> {
    private Handler handler;

    public HeadVideoSampleAdapter(int layoutResId) {
        super(layoutResId);

        handler = new Handler();
    }

    @Override
    protected void convert(BaseViewHolder helper, ComposeVideoItem item) {
        if (item == null)
            return;

        String path = item.getHeadIcon();
        // An empty or null icon path shows the default placeholder directly; otherwise the loader
        // fills the image and uses the placeholder as its fallback.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance(helper.itemView.getContext()).loadImage(path, (ImageView) helper.getView(R.id.content_image), R.mipmap.wk_sa_default_img_none_icon);
        } else {
            helper.setImageResource(R.id.content_image, R.mipmap.wk_sa_default_img_none_icon);
        }

        // Clicks on the play button go to the adapter's item-child click listener, not to the
        // cover listener below.
        helper.addOnClickListener(R.id.btn_play);

        final MyVideoView videoView = helper.getView(R.id.vv_video);

        // TODO 异常校验、中断播放并释放资源
        videoView.setVideoPath(item.getId());
        // A new listener is made on every bind so it refers to the holder now showing this item,
        // not to an item the recycled row showed earlier.
        videoView.setOnCompletionListener(new HeadVideoCompletionListener(this, helper));
        // The cover image itself is the play trigger; it gets the same video view and holder that
        // the completion listener uses.
        helper.getView(R.id.content_image).setOnClickListener(new HeadVideoPlayClickListener(this, videoView, helper));
    }
}
