/*
 * Shows the album folder list in a popup dialog and reports when the user picks a different
 * folder. The constructor builds the list and its adapter right away, so addDir, setSelected and
 * refresh can be called before show. The dialog only passes these calls through to the adapter. A
 * tap changes the adapter's selection, redraws the list and then calls the registered listener.
 */
package com.bellatro.wk.record.b;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellatro.wk.record.R;

/**
 * 微课录制项目中的相册文件夹对话框
 * 
 */
public class AlbumDirDialog extends Dialog {

    private LayoutInflater inflater;
    
    private View contentView;
    
    private ListView listView;
    
    private AlbumDirAdapter adapter;
    
    private DirItemClickListener itemClickListener;
    
    private OnDirSelectedListener dirSelectedListener;
    
    public AlbumDirDialog(Context context) {
        super(context, R.style.wk_record_popup_dialog);
        initView(context);
    }
    
    public AlbumDir getSelected() {
        if (adapter != null) {
            return adapter.getSelected();
        }
        return null;
    }
    
    /**
     * Each call creates a fresh adapter, so folders added before a second call are no longer
     * shown.
     */
    public void initView(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.wk_record_album_list_dir, null);
        listView = (ListView) contentView.findViewById(R.id.window_list);
        adapter = new AlbumDirAdapter(context);
        listView.setAdapter(adapter);
        itemClickListener = new DirItemClickListener();
        listView.setOnItemClickListener(itemClickListener);

        setContentView(contentView);
    }
    
    /**
     * A null listener is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setDirSelectedListener(OnDirSelectedListener listener) {
        if (listener != null) {
            this.dirSelectedListener = listener;
        }
    }
    
    public void addDir(AlbumDir dir) {
        if (adapter != null && dir != null) {
            adapter.addDir(dir);
        }
    }
    
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }
    
    public void setSelected(AlbumDir dir) {
        if (adapter != null && dir != null && dir.getPath() != null && !TextUtils.isEmpty(dir.getPath())) {
            adapter.setSelected(dir);
        }
    }
    
    private class DirItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            if (adapter != null && adapter.getItem(position) != null) {
                AlbumDir dir = (AlbumDir)adapter.getItem(position);
                // Tapping the folder that is already selected, matched by path, does nothing. The
                // selected folder's path is never null here because the adapter only accepts
                // folders with a non-empty path.
                if (adapter.getSelected() == null || !adapter.getSelected().getPath().equals(dir.getPath())) {
                    adapter.setSelected(dir);
                    adapter.notifyDataSetChanged();
                    if (dirSelectedListener != null) {
                        // The dialog stays open after a selection, so closing it is left to the
                        // listener or caller.
                        dirSelectedListener.onDirSelected(dir);
                    }
                }
            }
            
        }
        
    }
    
    public interface OnDirSelectedListener {
        public void onDirSelected(AlbumDir dir);
    }
}
