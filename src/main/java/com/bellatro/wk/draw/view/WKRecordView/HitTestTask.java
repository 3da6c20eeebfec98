/*
 * Selects the topmost page item under a point. It scans the current page's items from the highest
 * key down, and the first item whose bounds contain the point becomes the view's focus, after
 * which the listener is told through the handler.
 */
package com.bellatro.wk.draw.view.WKRecordView;

import android.util.SparseArray;

class HitTestTask implements Runnable {
    final WKRecordDrawView view;
    final float x;
    final float y;

    HitTestTask(WKRecordDrawView v, float x, float y) {
        view = v;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        if (view.pages == null || view.pages.isEmpty()){
            return;
        }
        if (view.currentPage < view.pages.size()){
            Page page = view.pages.get(view.currentPage);
            if (page==null){
                return;
            }

            SparseArray<DrawItem> items = page.getItems();
            if (items==null || items.size() <= 0){
                return;
            }

            // SparseArray keeps its keys ascending, so the highest index holds the largest key;
            // with no hit, nothing changes.
            for (int i = items.size()-1; i>=0 ;i--){
                DrawItem item = items.valueAt(i);
                if (item!=null && item.getBounds()!=null){
                    // Coordinates are truncated toward zero, so 9.9 is tested as 9.
                    if (item.contains((int)x,(int)y)){
                        view.gestureMode = 0;
                        view.focusImage = item;
                        // The index is taken from the item's key, not its array position.
                        view.focusIndex = item.getKey();
                        view.penPoint.set(x, y);
                        if (view.actionListener != null && view.handler != null){
                            view.handler.post(new SelectionNotifier(this));
                        }
                        return;
                    }
                }
            }
        }
    }
}
