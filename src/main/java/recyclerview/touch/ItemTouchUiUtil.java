/*
 * Two ItemTouchUiCallback implementations for item drag and swipe visuals. DefaultUi moves the
 * item view by its translation on each frame and resets it on clear. ElevationUi also lifts the
 * active item above its siblings: it saves the old elevation in a view tag on the first active
 * frame and restores it in onClearView.
 */
package recyclerview.touch;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A utility class for ItemTouchHelper that provides a default implementation for visual effects.
 */
class ItemTouchUiUtil {

    static class DefaultUi implements ItemTouchUiCallback {
        
        @Override
        public void onSelected(View itemView) {
            // do nothing
        }

        @Override
        public void onClearView(View itemView) {
            itemView.setTranslationX(0f);
            itemView.setTranslationY(0f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The translation is set rather than added, so each frame places the view by that
            // frame's dX and dY alone.
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // do nothing
        }
    }

    static class ElevationUi extends DefaultUi {

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                // The tag marks an elevation already saved, so later frames of the same drag
                // neither save the raised value nor raise it again.
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(itemView);
                    // Example: siblings at elevations 2 and 4 give 5; with no other children the
                    // result is 1.
                    float newElevation = 1f + findMaxElevation(recyclerView, itemView);
                    ViewCompat.setElevation(itemView, newElevation);
                    itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive);
        }
            
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                // The item itself is skipped so that its own raised elevation is not counted.
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void onClearView(View itemView) {
            final Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            // getElevation returns a float, which is boxed to Float when stored, and that is what
            // this check expects.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(itemView, (Float) tag);
            }
            // Clearing the tag lets the next drag save the elevation again; super then resets the
            // translation.
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.onClearView(itemView);
        }
    }
}
