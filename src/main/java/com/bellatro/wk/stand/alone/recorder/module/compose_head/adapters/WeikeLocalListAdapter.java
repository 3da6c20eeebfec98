/*
 * Binds locally stored video entries to rows in a selection list. Each row shows a thumbnail, a
 * date, a title and a duration, plus one confirm button. It follows the same binding rules as
 * WeikeComposeListAdapter but has no upload or share action. The confirm click is reported through
 * the adapter's item-child click listener.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;
import com.bellatro.wk.stand.alone.recorder.utils.TimeFormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeikeLocalListAdapter extends BaseQuickAdapter<WeikeVideoEntity, BaseViewHolder> {

    DateFormat dateTimeFormat;
    DateFormat dateFormat;

    public WeikeLocalListAdapter(int layoutResId) {
        super(layoutResId);

        // Record times are parsed with the date and time run together and shown as the date alone;
        // one formatter pair serves every row.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    @Override
    protected void convert(BaseViewHolder helper, WeikeVideoEntity item) {
        if (item == null) {
            return;
        }

        String path = item.getVideoThumbPath();
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance(helper.itemView.getContext()).loadImage(path, (ImageView) helper.getView(R.id.iv_video_thumbnail), R.mipmap.wk_sa_default_img_none_icon);
        } else {
            helper.setImageResource(R.id.iv_video_thumbnail, R.mipmap.wk_sa_default_img_none_icon);
        }

        // Anything that fails to parse, including a null time, is shown as the raw stored string
        // instead.
        try {
            Date date = dateTimeFormat.parse(item.getRecordTime());
            helper.setText(R.id.tv_video_time, dateFormat.format(date));
        } catch (Exception e) {
            helper.setText(R.id.tv_video_time, item.getRecordTime());
        }

        if (TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.tv_video_title, R.string.wk_sa_un_name);
        } else {
            helper.setText(R.id.tv_video_title, item.getTitle());
        }

        // This entity calls its fields video length rather than duration; the preformatted text is
        // preferred, and the number is formatted only when that text is empty.
        String videoDurationParse = item.getVideoLengthParse();
        helper.setText(R.id.tv_video_duration, TextUtils.isEmpty(videoDurationParse) ? TimeFormatUtils.formatSeconds(item.getVideoLength()) : videoDurationParse);

        // Confirm is the only child click this row reports.
        helper.addOnClickListener(R.id.tv_confirm);
    }
}
