/*
 * Binds composed video entries to list rows. Each row gets a thumbnail, a date, a title, a
 * duration and three action buttons. Each bind fills every view from the item, so recycled rows
 * carry nothing over from an earlier item. The action button is labelled and styled as upload or
 * share depending on whether the entry has a server path. Button clicks go to the adapter's
 * item-child click listener.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;
import com.bellatro.wk.stand.alone.recorder.utils.TimeFormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeikeComposeListAdapter extends BaseQuickAdapter<WeikeComposeEntity, BaseViewHolder> {

    DateFormat dateTimeFormat;
    DateFormat dateFormat;

    public WeikeComposeListAdapter(int layoutResId) {
        super(layoutResId);

        // The input pattern has no separator between the date and the time. Record times are
        // expected with the time written straight after the day, and only the date part is shown.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    @Override
    protected void convert(BaseViewHolder helper, WeikeComposeEntity item) {
        if (item == null) {
            return;
        }

        String path = item.getVideoThumbPath();
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance(helper.itemView.getContext()).loadImage(path, (ImageView) helper.getView(R.id.iv_video_thumbnail), R.mipmap.wk_sa_default_img_none_icon);
        } else {
            helper.setImageResource(R.id.iv_video_thumbnail, R.mipmap.wk_sa_default_img_none_icon);
        }

        // When a record time does not match the pattern, the raw string is shown unchanged; any
        // exception here, including a null time, lands in that fallback.
        try {
            Date date = dateTimeFormat.parse(item.getRecordTime());
            helper.setText(R.id.tv_video_time, dateFormat.format(date));
        } catch (Exception e) {
            helper.setText(R.id.tv_video_time, item.getRecordTime());
        }

        // A null or empty title shows the localized "unnamed" string, so no row ever appears
        // without a title.
        if (TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.tv_video_title, R.string.wk_sa_un_name);
        } else {
            helper.setText(R.id.tv_video_title, item.getTitle());
        }

        // All three buttons report through the same item-child click listener, and the receiver
        // tells them apart by view id.
        helper.addOnClickListener(R.id.tv_video_delete);
        helper.addOnClickListener(R.id.tv_video_edit);
        helper.addOnClickListener(R.id.tv_video_action);

        // An entry with no server path has not been uploaded, so the action button offers upload.
        // Once a server path is set, the button offers share with a different text colour and
        // background.
        if (TextUtils.isEmpty(item.getServerPath())) {
            helper.setText(R.id.tv_video_action, R.string.wk_sa_upload);
            helper.setTextColor(R.id.tv_video_action, helper.itemView.getContext().getResources().getColor(R.color.color_ffffff));
            helper.setBackgroundRes(R.id.tv_video_action, R.drawable.wk_sa_click_22d2ee_gray_selector);
        } else {
            helper.setText(R.id.tv_video_action, R.string.wk_sa_share);
            helper.setTextColor(R.id.tv_video_action, helper.itemView.getContext().getResources().getColor(R.color.color_2299ee));
            helper.setBackgroundRes(R.id.tv_video_action, R.drawable.wk_sa_click_gray_selector);
        }

        String videoDurationParse = item.getVideoDurationParse();
        // A stored preformatted duration string wins. Only when it is null or empty is the numeric
        // duration formatted by TimeFormatUtils.
        helper.setText(R.id.tv_video_duration, TextUtils.isEmpty(videoDurationParse) ? TimeFormatUtils.formatSeconds(item.getVideoDuration()) : videoDurationParse);
    }
}
