/*
 * Configures ItemTouchHelper so items in the user's channel grid can be dragged in any direction
 * but never swiped, and drags start only through explicit startDrag calls rather than the helper's
 * own long press. getMovementFlags stops fixed items from being picked up, and reordering is
 * handed to MyChannelAdapter.onItemMove, which refuses drops onto fixed items. The dragged item is
 * scaled to 1.2 when a drag starts and back to 1 when the helper returns to idle. activeHolder
 * carries the dragged holder between those two callbacks.
 */
package com.kg.v1.index.custom;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;


public class ChannelDragCallback extends ItemTouchHelper.Callback {

    private MyChannelAdapter adapter;
    /**
     * Saved at drag start because the helper reports the idle state with a null holder, so the
     * scale can only be restored on the holder kept here.
     */
    private RecyclerView.ViewHolder activeHolder;

    public ChannelDragCallback(MyChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press is handled by MyChannelAdapter's own listener, which switches to edit mode
        // before it calls startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            activeHolder = viewHolder;
            // Only an item at normal size is enlarged, and the idle branch shrinks it only if its
            // scale is exactly 1.2.
            if (viewHolder.itemView.getScaleX() == 1f) {
                viewHolder.itemView.setScaleX(1.2f);
                viewHolder.itemView.setScaleY(1.2f);
            }
        }
        if (activeHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (activeHolder.itemView.getScaleX() == 1.2f) {
                activeHolder.itemView.setScaleX(1f);
                activeHolder.itemView.setScaleY(1f);
            }
            activeHolder = null;
        }
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // A fraction of 0.01 of the item size means almost any overlap with a neighbour counts as
        // a move, so reordering reacts at once.
        return 0.01f;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT |
            ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int touchFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        final View view = viewHolder.itemView;
        // fixed items cannot be dragged
        if (((MenuChannelItem) view).itemModel.fixed == 1) {
            dragFlags = 0;
        }
        return makeMovementFlags(dragFlags, touchFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        boolean status = false;
        // When the adapter returns false because the target is fixed, the helper leaves the
        // dragged item where it is.
        status = adapter.onItemMove(source, fromPosition, toPosition);
        return status;
    }

    /**
     * Swiping is disabled, so this callback has nothing to do.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
