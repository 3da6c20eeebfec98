/*
 * Only asks the view's draw thread, if one exists, for a redraw; it changes no layer state.
 */
package com.bellatro.wk.draw.view.WKRecordView;

class HideLayerTask implements Runnable {
    final WKRecordDrawView view;

    HideLayerTask(WKRecordDrawView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.drawThread != null){
            view.drawThread.requestDraw();
        }
    }
}
