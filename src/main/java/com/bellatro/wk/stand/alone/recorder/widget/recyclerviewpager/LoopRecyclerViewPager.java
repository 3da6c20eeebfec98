/*
 * Wraps the caller's adapter in an inner adapter that reports Integer.MAX_VALUE items and maps
 * every position back with position modulo the real count, while a PagerSnapHelper settles
 * scrolling on single items. The real adapter still creates and binds every view holder; the
 * wrapper only translates positions, forwards view types and relays the real adapter's change
 * notifications. When the item count may have changed, it re-centres the list on a real first
 * item.
 */
package com.bellatro.wk.stand.alone.recorder.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that pages one item at a time and loops over its adapter's items: the adapter
 * set here is shown repeated, starting from the middle, so the user can scroll either way.
 */
public class LoopRecyclerViewPager extends RecyclerView {

    /**
     * Attached in the constructor, and also used to find the item the pager currently rests on.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * The caller's adapter; it is null after setAdapter(null).
     */
    private Adapter actualAdapter;

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        // Each non-null adapter gets a fresh wrapper, and that wrapper registers its observer on
        // it.
        super.setAdapter(adapter == null ? null : new LoopAdapter());
    }

    public int getActualItemCount() {
        return actualAdapter == null ? 0 : actualAdapter.getItemCount();
    }

    /**
     * The position in the actual adapter of the item the pager rests on, the first item before
     * any layout.
     */
    public int getActualCurrentPosition() {
        View current = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        int position = current == null ? NO_POSITION : getChildAdapterPosition(current);
        int count = getActualItemCount();
        if (position == NO_POSITION) {
            return count == 0 ? NO_POSITION : 0;
        }
        // With 4 real items, adapter position 1073741825 gives real position 1.
        return position % count;
    }

    private class LoopAdapter extends Adapter<ViewHolder> {

        LoopAdapter() {
            actualAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    // Integer.MAX_VALUE / 2 is 1073741823. With 4 items the remainder 3 is
                    // subtracted, giving 1073741820, a multiple of 4 and so real item 0. An empty
                    // adapter is not scrolled.
                    int count = getActualItemCount();
                    // The middle of the loop, on an item that is the actual first one.
                    if (count > 0) scrollToPosition(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % count);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // A content change keeps the count the same, so the current position is left
                    // as it is.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    onChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero when the real adapter is empty, so no item is laid out and the modulo
            // by zero in the methods below is never reached.
            return getActualItemCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getItemViewType(int position) {
            return actualAdapter.getItemViewType(position % getActualItemCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return actualAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            actualAdapter.onBindViewHolder(holder, position % getActualItemCount());
        }
    }
}
