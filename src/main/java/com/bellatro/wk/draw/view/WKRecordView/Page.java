/*
 * Holds one page's state: a dirty flag that PageSwitchTask checks before saving the layer, the
 * path of that saved image used to restore it, and the page's items.
 */
package com.bellatro.wk.draw.view.WKRecordView;

import android.util.SparseArray;

/**
 * Per-page state. The background color starts as ColorPalette.defaultColor, and items are keyed by int.
 */
public class Page {
    private int backgroundColor = ColorPalette.defaultColor;
    private boolean dirty = false;
    private String imagePath;
    private SparseArray<DrawItem> items = new SparseArray<>();

    public int getBackgroundColor() {
        return backgroundColor;
    }
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * May store null; getItems then returns null, which HitTestTask checks for.
     */
    public void setItems(SparseArray<DrawItem> items){
        this.items = items;
    }

    public void setImagePath(String imagePath){
        this.imagePath = imagePath;
    }

    public void setDirty(boolean isDirty){
        this.dirty = isDirty;
    }

    public SparseArray<DrawItem> getItems(){
        return this.items;
    }

    public String getImagePath(){
        return this.imagePath;
    }

    public boolean isDirty(){
        return this.dirty;
    }

    /**
     * Empties the array in place, so anyone holding it from getItems sees it empty.
     */
    public void clearItems(){
        if (items!=null){
            items.clear();
        }
    }
}
