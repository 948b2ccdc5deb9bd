/*
 * Default RecyclerView item animator that reports item-removal progress to a RemoveListener. Each
 * frame of a removal animation triggers onRecycleViewItemRemoving, and the end triggers
 * onRecycleViewItemRemoveFinished.
 */
package com.kg.v1.index.base;

import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;

import java.lang.ref.WeakReference;

public class RecycleItemAnimator extends DefaultItemAnimator {

    private RemoveListener removeListener;

    RecycleItemAnimator(RemoveListener l){
        this.removeListener = l;
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder holder) {
        super.onRemoveFinished(holder);
        // ViewPropertyAnimator.setUpdateListener needs API 19; below that only the finished
        // callback fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cleared because the view's animator is reused when the holder is recycled, and a
            // leftover listener would keep reporting.
            holder.itemView.animate().setUpdateListener(null);
        }
        if(null != removeListener){
            removeListener.onRecycleViewItemRemoveFinished();
        }
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder holder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            holder.itemView.animate().setUpdateListener(new RecycleItemAnimator.UpdateListener(this));
        }
        super.onRemoveStarting(holder);
    }

    private void notifyRemoving() {
        if(null != removeListener){
            removeListener.onRecycleViewItemRemoving();
        }
    }

    private static class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Held weakly so a running view animation does not keep the item animator and its listener
         * reachable.
         */
        WeakReference<RecycleItemAnimator> animatorRef;

        UpdateListener(RecycleItemAnimator animator) {
            animatorRef = new WeakReference<>(animator);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Does nothing once the item animator has been collected.
            RecycleItemAnimator itemAnimator = animatorRef.get();
            if (itemAnimator != null) {
                itemAnimator.notifyRemoving();
            }
        }
    }
    public interface RemoveListener {

        void onRecycleViewItemRemoveFinished();

        void onRecycleViewItemRemoving();
    }

}
