/*
 * Footer row for a refresh list that switches between display states: hidden, loading, no more
 * data, load failed, retry, add comment and a shimmer placeholder. Each show method sets row
 * height, shimmer, divider and status text together, so the most recent call decides what is
 * shown. Child views are looked up in onFinishInflate, so the view must be inflated from a layout
 * that contains them and must have layout params before any show call. The retry and add-comment
 * states tag the status text with RETRY_TAG or INPUT_TAG under a key id that code reading that tag
 * can use to tell them apart.
 */
package com.daldevik.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.commonview.view.ShimmerFrameLayout;
import com.kg.v1.skin.SkinChangeHelper;
import com.lanmeza.commonview.R;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.system.UIUtils;

public class RefreshListViewFooter extends RelativeLayout{

    private TextView statusText;

    private View divider;

    private ShimmerFrameLayout shimmerLayout;

    /**
     * Values stored on the status text under the footer tag key by showRetry and showAddComment.
     */
    public static final String RETRY_TAG = "retry";
    public static final String INPUT_TAG = "input";

    public RefreshListViewFooter(@NonNull Context context) {
        this(context,null);
    }

    public RefreshListViewFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RefreshListViewFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews(){
        // The shimmer is configured not to start on its own and to use a 3000 ms duration; it runs
        // only between setShimmerVisible(true) and the next state change.
        shimmerLayout = (ShimmerFrameLayout)findViewById(R.id.shimmer_layout);
        if(shimmerLayout != null) {
            ShimmerFrameLayout.Builder builder = new ShimmerFrameLayout.Builder();
            builder
                    .setAutoStart(false)
                    .setDuration(3000L);
            shimmerLayout.setConfig(builder.build());
        }
        statusText = (TextView)findViewById(video.yixia.tv.bbfeedplayer.R.id.refresh_footer_status_tx);
        // Binds the status text color to a skinnable color resource, so it changes with the theme.
        SkinManager.with(statusText).setViewAttrs("textColor",video.yixia.tv.bbfeedplayer.R.color.refresh_footer_status_text_dmodel).applySkin(false);
        divider = findViewById(video.yixia.tv.bbfeedplayer.R.id.footerViewLine);
    }

    public void setDividerVisible(boolean visible){
        // The divider's background is bound to the skin color only while it is visible, and its
        // skin attributes are dropped when it is hidden.
        divider.setVisibility(visible?VISIBLE:GONE);
        if(visible){
            SkinManager.with(divider).setViewAttrs("background",video.yixia.tv.bbfeedplayer.R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        }else{
            SkinManager.with(divider).cleanAttrs(false);
        }

    }

    public void showNoMoreData(){
        // Compact row with the no-more-data text, no icon and no click handling.
        setViewSizeStatus(false);
        setShimmerVisible(false);
        setDividerVisible(true);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.tip_no_more_comment_data);
        statusText.setVisibility(VISIBLE);
        statusText.setOnClickListener(null);
    }

    public void showAddComment(View.OnClickListener listener){
        setViewSizeStatus(true);
        setShimmerVisible(false);
        setDividerVisible(true);
        statusText.setTag(video.yixia.tv.bbfeedplayer.R.id.refresh_list_view_footer_view_tag,INPUT_TAG);
        boolean isDefault = SkinChangeHelper.getInstance().isDefaultMode();
        boolean isDmodel = false;
        statusText.setTag(isDmodel);
        // Dims the text to half opacity whenever the skin is not in default mode.
        statusText.setAlpha(isDefault?1F:.5F);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.kg_recommend_user_add_comment);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,video.yixia.tv.bbfeedplayer.R.mipmap.kg_recommend_user_add_comment,0,0);
        // The caller's listener handles taps on the add-comment text.
        statusText.setOnClickListener(listener);
        statusText.setVisibility(VISIBLE);
    }

    public void showRetry(View.OnClickListener listener){
        setViewSizeStatus(true);
        setShimmerVisible(false);
        setDividerVisible(false);
        boolean isDefault = SkinChangeHelper.getInstance().isDefaultMode();
        statusText.setTag(video.yixia.tv.bbfeedplayer.R.id.refresh_list_view_footer_view_tag,RETRY_TAG);
        statusText.setAlpha(isDefault?1F:.5F);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.kg_fetch_data_failed_click_retry);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,video.yixia.tv.bbfeedplayer.R.mipmap.kg_player_detail_retry_no_data,0,0);
        statusText.setVisibility(VISIBLE);
        statusText.setOnClickListener(listener);
    }

    public void showShimmerLoading(){
        // Tall row in which only the shimmer animates; the status text is hidden.
        setViewSizeStatus(true);
        setShimmerVisible(true);
        setDividerVisible(false);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        statusText.setVisibility(GONE);
    }

    public void showLoading(){
        // Compact row with the loading text; RefreshListView shows this state when a load starts.
        setViewSizeStatus(false);
        setShimmerVisible(false);
        setDividerVisible(true);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.loading);
        statusText.setVisibility(VISIBLE);
        statusText.setOnClickListener(null);
    }

    public void showLoadFailed(){
        setViewSizeStatus(true);
        setShimmerVisible(false);
        setDividerVisible(true);
        statusText.setText(video.yixia.tv.bbfeedplayer.R.string.load_fail);
        statusText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        statusText.setVisibility(VISIBLE);
        statusText.setOnClickListener(null);
    }

    public void hideFooter(){
        // Collapses to the 50 dp height rather than zero, with text, shimmer and divider hidden.
        setViewSizeStatus(false);
        setShimmerVisible(false);
        setDividerVisible(false);
        statusText.setVisibility(GONE);
        statusText.setOnClickListener(null);
    }

    private void setViewSizeStatus(boolean fill){
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Passes 150 to UIUtils.dipToPx for the tall states and 50 for the compact ones;
        // getLayoutParams must already return params here.
        lp.height = UIUtils.dipToPx(getContext(),fill?150:50);
        setLayoutParams(lp);
    }

    private void setShimmerVisible(boolean visible){
        // Stops the shimmer before hiding it, so no animation keeps running while it is gone.
        if(visible){
            shimmerLayout.setVisibility(VISIBLE);
            shimmerLayout.startShimmer();
        }else{
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(GONE);
        }
    }

}
