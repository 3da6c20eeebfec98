/*
 * A plain holder for one album folder: its display name, folder path, cover image path and picture
 * count, filled in through setters and read back by the folder list adapter.
 */
package com.bellatro.wk.record.b;

import android.text.TextUtils;

/**
 * 微课录制项目中的相册文件夹实体
 * 
 */
public class AlbumDir {

    private String name;
    
    private String path;
    
    private String cover;
    
    private int count;
    
    public AlbumDir() {
        
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    /**
     * Null or empty input is ignored, so the earlier path and name are kept.
     */
    public void setPath(String path) {
        if (path != null && !TextUtils.isEmpty(path)) {
            // The name is cut from the last slash onward, with the slash included, so
            // "/sdcard/DCIM" gives "/DCIM". A later setName replaces it.
            this.name = path.substring(path.lastIndexOf("/"));
            this.path = path;
        }
    }
    
    public String getPath() {
        return this.path;
    }
    
    public void setCover(String cover) {
        if (cover != null && !TextUtils.isEmpty(cover)) {
            this.cover = cover;
        }
    }
    
    public String getCover() {
        return this.cover;
    }

    public void setName(String name) {
        if (name != null && !TextUtils.isEmpty(name)) {
            this.name = name;
        }
    }
    
    public String getName() {
        return this.name;
    }
}
