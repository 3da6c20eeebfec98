/*
 * Feeds a grid of photo paths and tracks which of them the user has selected. Paths and initial
 * selections arrive through the constructor or the add methods, which skip null and empty strings.
 * getView draws each cell and attaches a click listener that toggles the cell's path in the
 * selected list, enforces the limit or single-select mode, and redraws the grid. Callers read the
 * result through getSelectedPaths and getLastSelected.
 */
package com.bellatro.wk.record.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellatro.wk.record.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课录制项目中的相册中相片Adapter
 * 
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context          context;

    private ArrayList<String> paths = new ArrayList<String>();

    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * Maximum number of selected paths in multi-select mode. It is ignored when singleSelect is
     * true.
     */
    private int limit;

    private boolean singleSelect = false;

    /**
     * The path most recently added by a tap. Deselecting that path does not clear it, and
     * preselected paths never set it.
     */
    private String lastSelected;

    private LayoutInflater   inflater;

    public PhotoGridAdapter(Context context, int limit, List<String> paths, List<String> selectedPaths,
            boolean singleSelect) {
        this.context = context;
        this.limit = limit;
        this.singleSelect = singleSelect;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addItems(paths);
        addSelectedPaths(selectedPaths);
    }

    /**
     * Selections are kept and the grid is not redrawn, so call refresh afterwards.
     */
    public void clearItems() {
        paths.clear();
    }

    public void addItem(String item) {
        if (item != null && !TextUtils.isEmpty(item)) {
            paths.add(item);
        }
    }

    public void addItems(List<String> items) {
        if (items != null && items.size() > 0) {
            for (String item : items) {
                if (item != null && !TextUtils.isEmpty(item)) {
                    paths.add(item);
                }
            }
        }
    }

    public String getLastSelected() {
        return lastSelected;
    }

    public void addSelectedPaths(List<String> items) {
        if (items != null && items.size() > 0) {
            for (String item : items) {
                Log.v("seleted item", String.valueOf(item));
                addSelectedPath(item);
            }
        }
    }

    /**
     * Neither the limit nor duplicates are checked here, so preselected paths can exceed limit.
     */
    public boolean addSelectedPath(String item) {
        if (item != null && !TextUtils.isEmpty(item)) {
            selectedPaths.add(item);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the adapter's own list, so changes the caller makes also change what is drawn as
     * selected.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public boolean isSelected(String item) {
        if (item != null && !TextUtils.isEmpty(item)) {
            if (selectedPaths.contains(item)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (paths != null) {
            return paths.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (i >= 0 && i < paths.size()) {
            return paths.get(i);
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

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wk_record_album_grid_layout, null);
            PhotoViewHolder holder = new PhotoViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.content_image);
            holder.selectIcon = convertView.findViewById(R.id.select_icon);
            holder.clickListener = new PhotoClickListener();
            convertView.setTag(holder);
        }
        PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();

        if (paths.get(i) == null || TextUtils.isEmpty(paths.get(i))) {
            holder.image.setImageResource(R.mipmap.wk_record_ablum__pictures_none);
        } else {
            String url = paths.get(i);
            if (!paths.get(i).startsWith("file://")) {
                url = "file://" + paths.get(i);
            }
            // The select icon's tag remembers the URI last loaded into this recycled cell.
            // Redrawing the same photo, as happens after a tap, therefore skips reloading it.
            String tag = (String)holder.selectIcon.getTag();
            if (tag == null || !tag.equals(url)) {
                com.bellatro.wk.stand.alone.recorder.utils.ImageLoader.getInstance(context).loadImage(url, holder.image, R.mipmap.wk_record_ablum__pictures_none);
                holder.selectIcon.setTag(url);
            }
        }
        if (paths.get(i) != null && isSelected(paths.get(i))) {
            holder.selectIcon.setBackgroundResource(R.mipmap.wk_record_ablum_pictures_selected);
        } else {
            holder.selectIcon.setBackgroundResource(R.mipmap.wk_record_ablum_pictures_unselected);
        }
        // One listener per cell is reused across recycles, and only its path is updated to the
        // photo now shown.
        holder.clickListener.setPath(paths.get(i));
        holder.image.setOnClickListener(holder.clickListener);

        return convertView;
    }

    private class PhotoViewHolder {
        public ImageView         image;
        public View              selectIcon;
        public PhotoClickListener clickListener;
    }

    private class PhotoClickListener implements View.OnClickListener {

        private String path;
        
        public void setPath(String path) {
            if (path != null && !TextUtils.isEmpty(path)) {
                this.path = path;
            }
        }

        @Override
        public void onClick(View v) {

            // Tapping a selected photo deselects it. Otherwise, single-select mode clears the list
            // so that at most one path stays selected, while multi-select mode adds the photo only
            // while fewer than limit are selected. With limit 3 and three already selected, a
            // fourth tap shows the over-limit toast and returns without redrawing.
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            } else if (singleSelect || selectedPaths.size() < limit) {
                if (singleSelect) {
                    selectedPaths.clear();
                }
                selectedPaths.add(path);
                lastSelected = path;
            }  else if (!singleSelect) {
                //给予用户提示，选择图片数量超出限制
                Toast.makeText(context, context.getResources().getString(R.string.wk_record_pictures_out_of_limit_notice), Toast.LENGTH_SHORT).show();
                return;
            }
            notifyDataSetChanged();
        }

    }
}
