/*
 * Binds each WeikeVideoEntity to a list row. The row shows a thumbnail or a default icon, the
 * record date cut down to its date part, the title or an "unnamed" string, and a duration. Its
 * action button reads as upload or share depending on whether the video has a server path. The
 * delete, edit and action views are registered as child click targets, so their clicks go to the
 * adapter's child-click listener.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike.adapter;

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

public class WeikeListAdapter extends BaseQuickAdapter<WeikeVideoEntity, BaseViewHolder> {

    /**
     * Record times are parsed with this pattern, which has no separator between the day and the
     * hour. dateFormat then prints only the date part.
     */
    DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.getDefault());
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public WeikeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeikeVideoEntity item) {
        if (item == null) {
            return;
        }

        String thumb = item.getVideoThumbPath();
        // The default icon is passed to the loader as well and is set directly when there is no
        // thumbnail path.
        if (!TextUtils.isEmpty(thumb)) {
            ImageLoader.getInstance(helper.itemView.getContext())
                    .loadImage(thumb, (ImageView) helper.getView(R.id.iv_video_thumbnail), R.mipmap.wk_sa_default_img_none_icon);
        } else {
            helper.setImageResource(R.id.iv_video_thumbnail, R.mipmap.wk_sa_default_img_none_icon);
        }

        try {
            // Any exception here, such as a time that does not match the pattern or a null time,
            // falls back to showing the raw recordTime.
            Date d = dateTimeFormat.parse(item.getRecordTime());
            String date = dateFormat.format(d);
            helper.setText(R.id.tv_video_time, date);
        } catch (Exception e) {
            helper.setText(R.id.tv_video_time, item.getRecordTime());
        }

        if (TextUtils.isEmpty(item.getTitle())) {
            // An empty or null title shows the unnamed placeholder string instead of a blank.
            helper.setText(R.id.tv_video_title, R.string.wk_sa_un_name);
        } else {
            helper.setText(R.id.tv_video_title, item.getTitle());
        }

        helper.addOnClickListener(R.id.tv_video_delete);
        helper.addOnClickListener(R.id.tv_video_edit);
        helper.addOnClickListener(R.id.tv_video_action);

        String serverPath = item.getServerPath();
        int textColor, solid;
        // An empty server path means the video has no uploaded copy, so the button offers upload
        // with white text. Otherwise it offers share in blue on a gray background.
        if (TextUtils.isEmpty(serverPath)) {
            helper.setText(R.id.tv_video_action, R.string.wk_sa_upload);
            textColor = helper.itemView.getContext().getResources().getColor(R.color.color_ffffff);
            helper.setTextColor(R.id.tv_video_action, textColor);
            solid = R.drawable.wk_sa_click_22d2ee_gray_selector;
        } else {
            helper.setText(R.id.tv_video_action, R.string.wk_sa_share);
            textColor = helper.itemView.getContext().getResources().getColor(R.color.color_2299ee);
            helper.setTextColor(R.id.tv_video_action, textColor);
            solid = R.drawable.wk_sa_click_gray_selector;
        }

        helper.setBackgroundRes(R.id.tv_video_action, solid);
        String videoLengthParse = item.getVideoLengthParse();
        // A preformatted length string takes priority; only when it is empty is the numeric
        // videoLength formatted.
        helper.setText(R.id.tv_video_duration, TextUtils.isEmpty(videoLengthParse) ? TimeFormatUtils.formatSeconds(item.getVideoLength()) : videoLengthParse);
    }
}
