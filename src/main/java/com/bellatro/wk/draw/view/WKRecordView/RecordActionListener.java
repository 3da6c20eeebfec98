package com.bellatro.wk.draw.view.WKRecordView;

import android.view.MotionEvent;

/**
 * In the shown tasks these run through the view's handler. The shown notifiers pass page background
 * colors, not indices, to onPageSwitchStart and onPageSwitchFailed.
 */
public interface RecordActionListener {
    void onStrokeTouch(MotionEvent event);
    void onDoubleTap(MotionEvent event);
    void onSelectionChanged();
    void onLayersCreated(int width, int height);
    void onLoadComplete();
    void onPageSwitchStart(int fromColor, int toColor);
    void onPageSwitchFailed(int fromColor, int toColor);
    void onPageColorChanged(int color);
    boolean canDrawOnPage(int pageNum);
    int getBackgroundColor();
    boolean onPenDown(int pageIndex, float x, float y, float pressure);
    boolean onPenMove(int pageIndex, float x, float y, float pressure);
}
