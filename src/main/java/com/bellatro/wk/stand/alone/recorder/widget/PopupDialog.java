/*
 * Dialog in a fixed popup style that inflates its content from a layout id when created. It hands
 * the view to an optional listener for setup, then attaches it at full width with its height
 * wrapping the content.
 */
package com.bellatro.wk.stand.alone.recorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellatro.wk.stand.alone.recorder.R;

public class PopupDialog extends Dialog {

    private Context context;
    private int layoutId;
    private View contentView;
    private OnViewInflatedListener callback;

    public PopupDialog(Context context, int layoutId, OnViewInflatedListener callback) {
        super(context, R.style.wk_sa_popup_dialog);
        this.context = context;
        this.layoutId = layoutId;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation happens in onCreate, which runs on the first show(), so the content view does
        // not exist before then. The null root drops the layout root's own params, and the params
        // passed at addContentView replace them.
        contentView = ((LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        if (null != callback) {
            callback.onViewInflated(contentView);
        }
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface OnViewInflatedListener {
        void onViewInflated(View view);
    }
}
