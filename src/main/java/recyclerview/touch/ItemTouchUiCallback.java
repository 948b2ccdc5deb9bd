package recyclerview.touch;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The Ui interface for ItemTouchHelper
 */
public interface ItemTouchUiCallback {

    /**
     * Item View 被选中时调用
     *
     * @param itemView The View that is selected
     */
    public void onSelected(View itemView);

    /**
     * 恢复 View 的视图状态
     *
     * @param itemView The View that is cleared by the user
     */
    public void onClearView(View itemView);

    /**
     * RecyclerView 在 Canvas 上绘制 View 时调用
     *
     * @param c The Canvas which RecyclerView is drawing its children
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to
     * @param itemView The View that is selected
     * @param dX The amount of horizontal displacement caused by user's action
     * @param dY The amount of vertical displacement caused by user's action
     * @param actionState The type of interaction on the View.
     * @param isCurrentlyActive True if this view is currently being controlled by the user
     * or false it is simply animating back to its original state.
     */
    public void onDraw(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive);

    /** 
     * RecyclerView 在 Canvas 上绘制 View 时调用
     * 
     * @param c The Canvas which RecyclerView is drawing its children 
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to 
     * @param itemView The View that is selected
     * @param dX The amount of horizontal displacement caused by user's action
     * @param dY The amount of vertical displacement caused by user's action
     * @param actionState The type of interaction on the View.
     * @param isCurrentlyActive True if this view is currently being controlled by the user
     * or false it is simply animating back to its original state.
     */ 
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive);
}
