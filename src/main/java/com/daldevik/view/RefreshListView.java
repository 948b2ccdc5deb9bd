/*
 * A list that loads more automatically when the user drags up to the last item, plus hooks that
 * let a listener take over vertical drags. dispatchTouchEvent records raw finger positions, arms
 * load-more after an upward move of at least the touch slop, and offers each move step to the
 * PullDownListener, consuming the event when the listener accepts it. The view registers itself as
 * its own scroll listener; onScroll starts a load when active, not out of data, armed and showing
 * the last adapter position, then forwards to the caller's listener. finishLoadingMore must follow
 * each load.
 */
package com.daldevik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.commonview.pulltorefresh.BBListView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 *  滑动到底部自动加载更多的ListView
 */

public class RefreshListView extends BBListView implements  AbsListView.OnScrollListener {

    /**
     * When false, onScroll never starts a load; setActive(false) also clears the recorded
     * positions.
     */
    private boolean active;


    private final boolean checkFocusedChildEnabled = false;

    /**
     * 滑动监听接口
     */
    private OnScrollListener _onScrollListener;
    /**
     * 正在加载状态 防止多次加载
     */
    private boolean _loading = false;

    /**列表尾部更多加载布局*/
    private RefreshListViewFooter footer;

    /**
     * 下拉状态
     */
    private final int STATE_PULL_DOWN = 1;
    /**
     * 上拉状态
     */
    private final int STATE_PULL_UP =2;

    private final int STATE_IDLE = 3;

    /**
     * Becomes true once the finger has moved beyond the slop in either direction, after which
     * every later move step of the gesture is offered to the listener.
     */
    private boolean is_scrolling ;
    /**
     * 判断下拉 上拉 onScroll 在上拉时也会调用  标志位
     */
    private int dragState;

    /**
     * 手指按下时的Y坐标
     */
    private int downRawY;

    /**
     * 手指当前 Y坐标
     */
    private int currentRawY;

    /**
     * 用于判断滑动距离的最小值，手指滑动距离小于此值，不会引起ListView的滚动
     */
    private int touchSlop;
    /**
     * 上次滑动的Y坐标
     */
    private int lastMoveRawY;

    /**
     * Set when the finger has moved up at least touchSlop since down, and cleared only when
     * scrolling goes idle, so scrolling that continues after the finger lifts can still start a
     * load.
     */
    private boolean pullUpArmed;

    private LoadMoreListener loadMoreListener;

    /**
     * When true, onScroll never starts a load.
     */
    private boolean noMoreData;
    /**
     * down 最大下滑距离
     */
    private final int maxDistanceAllowPullDown;

    private PullDownListener pullDownListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _loading = false;
        active = true;
        dragState = 0;
        pullUpArmed = false;
        // Read once from a dimension resource; this class only exposes it through its getter.
        maxDistanceAllowPullDown = (int) context.getResources().getDimension(R.dimen.margin_90);
        initView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Catches StackOverflowError and IndexOutOfBoundsException thrown while drawing children
        // and prints the trace instead of letting them propagate.
        try{
            super.dispatchDraw(canvas);
        }catch (StackOverflowError e){
            e.printStackTrace();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle ends the gesture and its scrolling, so a new upward drag is needed to arm the next
        // load.
        if(scrollState == SCROLL_STATE_IDLE){
            pullUpArmed = false;
        }
        if(_onScrollListener != null){
            _onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        // e.g. with an adapter count of 21, a load starts on the first scroll callback in which
        // position 20 is the last visible one.
        if(active && !noMoreData &&  shouldLoadMore()){
            startLoadingMore();
        }
        if(_onScrollListener != null){
            _onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    /**
     * Captured on a size change when checkFocusedChild is on; while set, the next
     * setSelectionFromTop call is dropped and clears it.
     */
    private View focusedChild = null;

    private boolean checkFocusedChild = false;

    public void setCheckFocusedChild(boolean checkFocusedChild) {
        this.checkFocusedChild = checkFocusedChild;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (getChildCount() > 0 && checkFocusedChild) {
            focusedChild = getFocusedChild();
        }
        DebugLog.i("RefreshListView", "onSizeChanged ： " + focusedChild);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        DebugLog.i("RefreshListView", "setSelectionFromTop ： " + focusedChild);
        // Skips exactly one selection change after a size change that found a focused child.
        if (focusedChild == null) {
            super.setSelectionFromTop(position, y);
        } else {
            focusedChild = null;
        }
    }

    protected boolean isAtTop() {
        // True with no children, or when position 0 is first visible and its top is at or below
        // the list's top edge.
        View topView = getChildAt(0);
        return topView == null || (getFirstVisiblePosition() == 0 && topView.getTop() >= 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                is_scrolling = false;
                dragState = 0;
                // getRawY is relative to the screen, so the recorded positions stay comparable
                // even if this view moves during the drag.
                downRawY = (int) ev.getRawY();
                lastMoveRawY = downRawY;
                currentRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawY = (int) ev.getRawY();
                // e.g. down at 800 with slop 16: reaching y 784 or higher on screen arms
                // load-more.
                if(!pullUpArmed && downRawY-currentRawY>= touchSlop){
                    pullUpArmed = true;
                }
                if (is_scrolling || Math.abs(currentRawY - downRawY) > touchSlop) {
                    is_scrolling = true;
                    // Per-step delta since the previous move: positive for a downward step,
                    // negative for an upward one.
                    final int scrollDy = currentRawY - lastMoveRawY;
                    lastMoveRawY = currentRawY;
                    // A downward step, or a zero step while already pulling down, is offered as a
                    // pull-down; any other step is offered as a pull-up.
                    if((scrollDy==0&dragState==STATE_PULL_DOWN) || scrollDy>0){
                        // Pull-down is offered only when the list cannot scroll up any further; if
                        // it can, or the listener declines, the event goes to the list as usual.
                        if(ViewCompat.canScrollVertically(this, -1) || pullDownListener == null || !pullDownListener.onPullDownMove(scrollDy)){
                            break;
                        }
                        dragState = STATE_PULL_DOWN;
                        // Returning true consumes the move, so the list does not scroll with it.
                        return true;
                    }else{
                        if(pullDownListener==null || !pullDownListener.onPullUpMove(scrollDy)){
                            break;
                        }
                        dragState = STATE_PULL_UP;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If any step of this gesture was consumed, the release goes to the listener,
                // flagged by whether the last consumed step was a pull-down, and the list never
                // sees the up or cancel.
                if(dragState != 0){
                    if(pullDownListener != null){
                        pullDownListener.onPullDownRelease(dragState==STATE_PULL_DOWN?true:false);
                    }
                    return true;
                }
                break;

        }
        // Exceptions from the list's own dispatch are caught and the event is reported as not
        // handled.
        try{
            return super.dispatchTouchEvent(ev);
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Stores the caller's listener; the view itself stays registered with super, and onScroll and
     * onScrollStateChanged forward to this one.
     */
    public void setOnScrollListener(OnScrollListener l) {
        _onScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    private void initView(){

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Inflated against this view for its layout params, added as a non-selectable footer and
        // kept hidden until a load starts.
        footer = (RefreshListViewFooter) LayoutInflater.from(this.getContext()).inflate(R.layout.widget_refresh_listview_footer, this, false);
        footer.hideFooter();
        this.addFooterView(footer, null, false);
        // Calls super because the overridden setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);

    }

    private boolean shouldLoadMore(){
        // Requires all three: no load running, an upward drag seen since the last idle, and the
        // last adapter position visible.
        return _loading == false && isPullUpArmed() && isAtLastItem();
    }

    private boolean isAtLastItem(){
        final ListAdapter adapter = getAdapter();
        return adapter != null && (getLastVisiblePosition() == adapter.getCount()-1);
    }

    private boolean isPullUpArmed(){
        return pullUpArmed;
    }


    private void startLoadingMore(){
        // The flag is set before the listener runs, so scroll callbacks during the request cannot
        // start a second load.
        _loading = true;

        footer.showLoading();
        if(loadMoreListener != null) {
            loadMoreListener.requestExecuteLoadingMore();
        }
    }

    /**
     * 设置是否处于Active状态
     * @param isActive
     */
    public void setActive(boolean isActive){
        active = isActive;

        if(!active){
            currentRawY = 0;
            downRawY =0;
        }

    }

    /**
     * 加载更多完毕调用此接口
     */
    public void finishLoadingMore() {
        // Only clears the flag; the footer keeps showing its loading state until the caller
        // changes it through getFooterRefreshView.
        _loading = false;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }
    //更多加载监听
    public void setPullUpListener(LoadMoreListener listener){
        this.loadMoreListener = listener;
    }

    public interface LoadMoreListener {

        /**
         * 请求执行加载更多
         */
        void requestExecuteLoadingMore();
    }

    public int getMaxDistanceAllowPullDown() {
        return maxDistanceAllowPullDown;
    }

    public RefreshListViewFooter getFooterRefreshView(){
        return footer;
    }

    public void setPullDownListener(PullDownListener pullDownListener) {
        this.pullDownListener = pullDownListener;
    }

    public interface PullDownListener{

        /**
         * Return true to consume the step; dy is zero or negative here.
         */
        boolean onPullUpMove(int dy);

        /**
         * Offered only while the list cannot scroll up; return true to consume the step, where dy
         * is zero or positive.
         */
        boolean onPullDownMove(int dy);

        /**
         * isDown is true when the last consumed step of the gesture was a pull-down.
         */
        void onPullDownRelease(boolean isDown);
    }

}
