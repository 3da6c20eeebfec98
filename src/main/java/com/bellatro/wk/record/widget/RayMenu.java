package com.bellatro.wk.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Toolbar menu: a hint icon showing the current choice; a tap on it opens the items to its left,
 * and a tap on an item runs the item's listener and closes the menu.
 */
public class RayMenu extends LinearLayout {

    private final LinearLayout itemLayout;
    private final ImageView hintView;
    private boolean expanded = false;
    private boolean isAnimation = true;

    public RayMenu(Context context) {
        this(context, null);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        itemLayout = new LinearLayout(context);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setVisibility(GONE);
        hintView = new ImageView(context);
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        addView(itemLayout);
        addView(hintView);
    }

    /**
     * A null listener leaves the item as it is, e.g. a custom view with its own controls.
     */
    public void addItem(View item, final OnClickListener listener) {
        if (listener != null) {
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    collapse();
                }
            });
        }
        itemLayout.addView(item);
    }

    public void setHintView(int resId) {
        hintView.setImageResource(resId);
    }

    public void setIsAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void expand() {
        expanded = true;
        itemLayout.setVisibility(VISIBLE);
        for (int i = 0; isAnimation && i < itemLayout.getChildCount(); i++) {
            View child = itemLayout.getChildAt(i);
            child.setAlpha(0f);
            child.setTranslationX(itemLayout.getWidth() - child.getLeft());
            child.animate().alpha(1f).translationX(0).setDuration(200).start();
        }
    }

    public void collapse() {
        expanded = false;
        itemLayout.setVisibility(GONE);
    }
}
