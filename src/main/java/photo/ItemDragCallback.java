/*
 * Lets the user reorder photo tiles in a grid RecyclerView by dragging, and remove a tile by
 * dropping it near the bottom of the screen. An ItemTouchHelper drives it: onMove shifts entries
 * in the item list and tells the adapter, and onChildDraw checks each frame whether the dragged
 * tile has reached the dismiss zone and reports that to a DragStateListener. getAnimationDuration
 * marks the release, so the next frame drawn inside the zone removes the item. computeDismissBound
 * must run before any drag. Long-press dragging is off, so a drag has to be started through the
 * helper's startDrag.
 */
package photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.Collections;
import java.util.List;

import tv.yixia.bobo.moments.pub.data.albums.ItemType;

import yixia.lib.core.util.DisplayUtils;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    private SelectedPhotoAdapter adapter;
    private List<ItemType> items;

    /**
     * Screen y, in pixels, where the dismiss zone begins; it stays 0 until computeDismissBound
     * runs.
     */
    private int dismissBottom;

    /**
     * Set when the helper asks for a release animation, so onChildDraw knows the finger is up;
     * cleared by resetState or when the tile leaves the zone.
     */
    private boolean removeOnRelease;

    private DragStateListener dragListener;

    /**
     * Both stay 0 unless the layout manager is a GridLayoutManager, in which case the tile cannot
     * be moved at all.
     */
    private int dragFlags;
    private int swipeFlags;


    public ItemDragCallback(SelectedPhotoAdapter adapter, List<ItemType> items) {
        super();
        this.adapter = adapter;
        this.items = items;
    }

    public void computeDismissBound(Context context) {
        // On a 1920 px tall screen at density 3, 60dp is 180 px, so the zone starts at y = 1740.
        dismissBottom = DisplayUtils.getScreenHeight(context) - DisplayUtils.dpToPx(context, 60);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 上下左右均可拖拽，不支持滑动
            dragFlags = 15;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();

        // 添加按钮不支持拖拽移动
        if ( (toPosition == items.size() - 1 && target instanceof SelectedPhotoAdapter.AddViewHolder) ||
                items.size() - 1 == fromPosition && source instanceof SelectedPhotoAdapter.AddViewHolder) {
            // Reports the move as done but leaves the list and the adapter untouched, so the add
            // tile keeps the last slot.
            return true;
        }

        // Swaps one step at a time so every item between the two slots shifts by one; a move from
        // 1 to 3 swaps (1,2) and then (2,3), which puts the dragged item at 3 and the old items 2
        // and 3 at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds every tile once the drag settles, then clears the zone highlight and the release
        // flag before telling the listener that the drag ended.
        adapter.notifyDataSetChanged();
        resetState();
        if (dragListener != null) {
            dragListener.onDragEnded();
        }
    }

    private void resetState() {
        if (dragListener != null) {
            dragListener.setDismissHighlight(false);
            // drag 状态复原
            dragListener.setDragActive(false);
        }
        removeOnRelease = false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // With no listener set, nothing is drawn here, not even the default translation from
        // super.
        if (dragListener != null) {
            Rect rect = new Rect();
            viewHolder.itemView.getGlobalVisibleRect(rect);
            final int bottom = rect.bottom;

            // Fires when the downward offset reaches the gap between the tile's visible bottom
            // edge and the zone; a tile whose bottom is at 900 with the zone at 1740 needs a dY of
            // 840 or more.
            if (dY >= dismissBottom - bottom) {
                dragListener.setDismissHighlight(true);
                if (removeOnRelease) {
                    // 拖到删除区域后松手，隐藏并移除该 item
                    viewHolder.itemView.setVisibility(View.INVISIBLE);
                    // Hides the tile, drops its entry from the list and notifies the adapter, then
                    // returns before super so no further drag offset is drawn for it.
                    int index = viewHolder.getAdapterPosition();
                    items.remove(index);
                    adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                    resetState();
                    return;
                }
            } else {
                // A tile hidden by a removal is no longer a live drag, so the listener is told
                // that dragging is inactive.
                if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                    dragListener.setDragActive(false);
                }
                // Released outside the zone: reverses the lifted look from onSelectedChanged and
                // clears the flag, so a later frame cannot remove the tile.
                if (removeOnRelease) {
                    ((SelectedPhotoAdapter.PhotoViewHolder)viewHolder).container.animate()
                            .alpha(1f).scaleX(1f).scaleY(1f)
                            .setDuration(200)
                            .start();
                    removeOnRelease = false;
                }
                dragListener.setDismissHighlight(false);
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only photo tiles may be selected, because the cast throws for any other holder type; on
        // return to idle the helper passes null, which the cast lets through.
        SelectedPhotoAdapter.PhotoViewHolder holder = (SelectedPhotoAdapter.PhotoViewHolder)viewHolder;

        // 2 为拖拽状态
        if (2 == actionState && dragListener != null) {
            // Lifts the tile to 70% opacity and 115% size over 200 ms; onChildDraw reverses this
            // when the tile is released outside the zone.
            holder.container.animate()
                    .alpha(0.7f).scaleX(1.15f).scaleY(1.15f)
                    .setDuration(200)
                    .start();
            dragListener.setDragActive(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when the finger lifts and the tile starts to
        // settle, so setting the flag here marks the release for the next onChildDraw frame.
        removeOnRelease = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    public void setDragListener(DragStateListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Receives the zone highlight and drag-active changes during a drag, and onDragEnded from
     * clearView.
     */
    public interface DragStateListener {
        void onDragEnded();
        void setDismissHighlight(boolean enabled);
        void setDragActive(boolean active);
    }

}
