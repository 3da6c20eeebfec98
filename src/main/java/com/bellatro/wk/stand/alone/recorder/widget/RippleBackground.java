/*
 * Layout that draws expanding, fading circles centred behind its own children and pulses those
 * children while running. initAttributes reads the XML attributes, then adds the circles as the
 * first children, each with staggered, endlessly repeating scale and alpha animators.
 * startRippleAnimation shows the circles, adds pulse animators for the later children once, and
 * starts the shared AnimatorSet. stopRippleAnimation ends that set, and the running flag makes
 * repeated start or stop calls do nothing.
 */
package com.bellatro.wk.stand.alone.recorder.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bellatro.wk.stand.alone.recorder.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {

    private float borderWidth;
    private float baseRadius;
    private int duration;
    private int rippleCount;
    private float scale;
    private int delay;
    private int rippleColor;
    private int style;
    private Paint paint;
    private boolean running = false;
    private RelativeLayout.LayoutParams layoutParams;
    private AnimatorSet animatorSet;
    /**
     * Filled by initAttributes and extended once by startRippleAnimation; the AnimatorSet plays
     * them all together.
     */
    private ArrayList<Animator> animators;
    private ArrayList<RippleCircleView> circles = new ArrayList<>();

    public boolean isRunning() {
        return running;
    }

    /**
     * Guards the one-time registration of child pulse animators and the playTogether call.
     */
    private boolean childAnimatorsAdded = false;

    /**
     * Without attributes, no circles, paint or animators are created.
     */
    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor nothing is built, so previews show only the children.
        if (isInEditMode()) return;

        if (attrs == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WK_SA_RippleBackground);
        rippleColor = typedArray.getColor(R.styleable.WK_SA_RippleBackground_rb_color, getResources().getColor(R.color.color_2299ee));
        borderWidth = typedArray.getDimension(R.styleable.WK_SA_RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.wk_sa_recorder_dimen_dp_2));
        baseRadius = typedArray.getDimension(R.styleable.WK_SA_RippleBackground_rb_radius, getResources().getDimension(R.dimen.wk_sa_recorder_dimen_dp_60));
        duration = typedArray.getInt(R.styleable.WK_SA_RippleBackground_rb_duration, 3000);
        rippleCount = typedArray.getInt(R.styleable.WK_SA_RippleBackground_rb_rippleAmount, 6);
        scale = typedArray.getFloat(R.styleable.WK_SA_RippleBackground_rb_scale, 6f);
        style = typedArray.getInt(R.styleable.WK_SA_RippleBackground_rb_type, 0);
        typedArray.recycle();

        // Spacing between circle start times: with the defaults, 3000 / 6 gives 500 ms.
        // rippleAmount must be at least 1, or this integer division throws.
        delay = duration / rippleCount;

        paint = new Paint();
        paint.setAntiAlias(true);
        if (style == 0) {
            // Filled circles ignore the stroke width, so the view size depends on the radius
            // alone.
            borderWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rippleColor);

        // Each circle view is a square with a side of twice the radius plus the border: a 60 px
        // radius with a 2 px border gives 124 px, or 120 px when filled.
        layoutParams = new LayoutParams((int) (2 * (baseRadius + borderWidth)), (int) (2 * (baseRadius + borderWidth)));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animators = new ArrayList<>();
        // Circles are added in the constructor, before any XML children are inflated into the
        // layout, so they take child indexes 0 to rippleCount - 1 and draw beneath the later
        // children.
        for (int i = 0; i < rippleCount; i++) {
            RippleCircleView rippleView = new RippleCircleView(getContext());
            addView(rippleView, layoutParams);
            circles.add(rippleView);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, scale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // Circle i starts i * delay after the set does, so with the defaults six circles begin
            // at 0, 500, ... 2500 ms, and each grows to scale times its size over duration.
            scaleXAnimator.setStartDelay(i * (delay));
            scaleXAnimator.setDuration(duration);
            animators.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, scale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * (delay));
            scaleYAnimator.setDuration(duration);
            animators.add(scaleYAnimator);

            // Fades from 0.6 to fully transparent while the circle grows, and restarts along with
            // the scale animators.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 0.6f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * (delay));
            alphaAnimator.setDuration(duration);
            animators.add(alphaAnimator);
        }
    }

    public void startRippleAnimation() {
        if (!isRunning()) {
            for (RippleCircleView v : circles) {
                v.setVisibility(VISIBLE);
            }

            if (!childAnimatorsAdded) {
                childAnimatorsAdded = true;
                // Children placed after the ripple circles get a pulsing animation
                for (int i = rippleCount; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child == null) continue;
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(child, "ScaleX", 0.9f, 1.0f);
                    scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    // REVERSE mode swings between 0.9 and 1.0, one leg per half duration: 1500 ms
                    // each with the default of 3000.
                    scaleXAnimator.setDuration(duration / 2);
                    animators.add(scaleXAnimator);

                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(child, "ScaleY", 0.9f, 1.0f);
                    scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleYAnimator.setDuration(duration / 2);
                    animators.add(scaleYAnimator);
                }
                animatorSet.playTogether(animators);
            }
            // A restart after a stop reuses the same set and animators.
            animatorSet.start();
            running = true;
        }
    }

    public void stopRippleAnimation() {
        if (isRunning()) {
            animatorSet.end();
            running = false;
        }
    }

    private class RippleCircleView extends View {

        public RippleCircleView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses half the shorter side as both the centre and the outer radius, then insets the
            // drawn circle by borderWidth: a 124 px view with a 2 px border gives centre (62, 62)
            // and radius 60.
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - borderWidth, paint);
        }
    }
}
