/*
 * Feeds a ListView with album folder rows, each showing a cover thumbnail, the folder path, a
 * picture count and a mark on the one selected folder. Folders are appended with addDir and the
 * selection is stored with setSelected. Neither of these redraws the list, so callers follow them
 * with refresh. getView recycles rows through a view holder kept in the row's tag, and it matches
 * the selected folder by path rather than by object identity.
 */
package com.bellatro.wk.record.b;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.wk.record.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课录制项目中的相册文件夹Adapter
 */
public class AlbumDirAdapter extends BaseAdapter {

    private Context context;

    private List<AlbumDir> dirs;

    private LayoutInflater inflater;

    /**
     * The selected folder. It is set only through setSelected, so when it is not null its path is
     * non-empty.
     */
    private AlbumDir selectedDir;

    public AlbumDirAdapter(Context context) {
        this.context = context;
        dirs = new ArrayList<AlbumDir>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AlbumDir getSelected() {
        return selectedDir;
    }

    /**
     * Null folders are skipped, and the list is not redrawn until refresh is called.
     */
    public void addDir(AlbumDir dir) {
        if (dir != null) {
            dirs.add(dir);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setSelected(AlbumDir dir) {
        if (dir == null || dir.getPath() == null || TextUtils.isEmpty(dir.getPath())) {
            return;
        }
        selectedDir = dir;
    }

    @Override
    public int getCount() {
        if (dirs != null) {
            return dirs.size();
        }
        return 0;
    }

    /**
     * Out-of-range positions return null instead of throwing.
     */
    @Override
    public Object getItem(int i) {
        if (dirs != null) {
            if (i >= 0 && i < dirs.size()) {
                return dirs.get(i);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated only when the ListView has no recycled view to hand over. Its
        // child views are looked up once and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wk_record_album_list_dir_layout, null);
            DirViewHolder holder = new DirViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image_folder_icon);
            holder.name = (TextView) convertView.findViewById(R.id.image_folder_name);
            holder.count = (TextView) convertView.findViewById(R.id.image_folder_list_count);
            holder.selectIcon = convertView.findViewById(R.id.select_icon);
            convertView.setTag(holder);
        }

        DirViewHolder holder = (DirViewHolder) convertView.getTag();
        // Unlike getItem, this reads the list directly, so the position must be within range.
        AlbumDir dir = dirs.get(i);

        if (dir == null) {
            holder.icon.setImageResource(R.mipmap.wk_record_ablum__pictures_none);
            holder.name.setText("unknow");
            holder.count.setText("unknow");
            holder.selectIcon.setVisibility(View.GONE);
        } else {

            String cover = dir.getCover();
            if (cover == null || TextUtils.isEmpty(cover)) {
                holder.icon.setImageResource(R.mipmap.wk_record_ablum__pictures_none);
            } else {
                if (!cover.startsWith("file://")) {
                    cover = "file://" + cover;
                }
                com.bellatro.wk.stand.alone.recorder.utils.ImageLoader.getInstance(context)
                        .loadImage(cover, holder.icon, R.mipmap.wk_record_ablum__pictures_none);
            }

            // The row shows the full folder path, not the name field.
            String name = dir.getPath();
            if (name == null) {
                name = "unknow";
            }
            holder.name.setText(name);

            int count = dir.getCount();
            // A count of 5 shows as 5 followed by the unit string. Negative counts show the
            // placeholder.
            if (count >= 0) {
                holder.count.setText(count + context.getResources().getString(R.string.wk_record_picture_unit_tag));
            } else {
                holder.count.setText("unknow");
            }

            // Comparing paths lets a different AlbumDir object with the same path still be shown
            // as selected.
            if (selectedDir != null && selectedDir.getPath() != null && dir != null && dir.getPath() != null &&
                    selectedDir.getPath().equals(dir.getPath())) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public class DirViewHolder {
        public ImageView icon;
        public TextView  name;
        public TextView  count;
        public View      selectIcon;
    }
}
