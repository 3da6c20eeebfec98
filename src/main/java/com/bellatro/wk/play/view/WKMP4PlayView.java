/*
 * A TextureView subclass that adds no behavior of its own. Each of the three constructors passes
 * its arguments straight to the matching TextureView constructor.
 */
package com.bellatro.wk.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

public class WKMP4PlayView extends TextureView {

    public WKMP4PlayView(Context context) {
        super(context);
    }

    public WKMP4PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WKMP4PlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns whatever TextureView's own handling returns, so touches are consumed only as a
        // plain TextureView would consume them.
        return super.onTouchEvent(event);
    }
}
