package com.bellatro.wk.draw.view.WKRecordView;

import android.view.MotionEvent;

/**
 * In the shown tasks these run through the view's handler. The shown notifiers pass page action
 * types, not indices, to onPageSwapped and onPageMoved.
 */
public interface RecordActionListener {
    void onStrokeTouch(MotionEvent event);
    void onDoubleTap(MotionEvent event);
    void onSelectionChanged();
    void onPageCopied(int origin, int dest);
    void onLoadComplete();
    void onPageSwapped(int origin, int dest);
    void onPageMoved(int origin, int dest);
    void onPageChanged(int pageIndex);
    boolean canDrawOnPage(int pageNum);
    int getActionType();
    boolean onPenDown(int vertical, float x, float y, float pageNum);
    boolean onPenMove(int eventItem, float x, float y, float vertical);
}
