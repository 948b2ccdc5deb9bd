/*
 * Drives the overlay of a photo-gallery page: the title bar and comment area form the info layer,
 * a picture layout is the other layer, and the two are kept in opposite visibility, switched at
 * once or by a 150 ms alpha cross-fade. initViews must run before setInfoHidden or toggleInfo,
 * since those use commentRoot and titleLayer without null checks. detach marks the views as
 * released, so fade-end callbacks stop touching them. During a finger drag setScrollAlpha fades
 * whichever layer is shown and resetAlpha restores it, while setPageInfo writes the
 * "current/total" counter and the current photo's description.
 */
package com.kg.v1.news.photo;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.videocard.VideoCardStyle;

import com.kg.v1.index.follow.SubscribeCombinationView;

import media.PhotoGroup;
import media.PhotoItem;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

/**
 * <h1>图文总布局</h1>
 */
public class PhotoContentLayer {

    private static final int ANIMATION_DURATION = 150;//动画时长

    /** 信息view是否可见 */
    private boolean infoVisible = true;
    /** screen height */
    protected int screenHeight;
    /**
     * Read in initViews; appendPageNumber uses it to turn 13sp into pixels.
     */
    protected DisplayMetrics displayMetrics;
    protected Context context;
    /** dimen */
    protected float maxOffset;
    /**
     * Alpha at zero drag; setScrollAlpha scales it down linearly as the drag grows.
     */
    private float maxAlpha = 1.0f;

    protected SubscribeCombinationView userInfoView;

    /** 包含图片总数的图文 */
    protected TextView commentContentText;
    private TextView saveText;
    /** 图文简介 */
    private TextView contentText;
    protected View commentRoot;
    /** title */
    protected View titleLayer;
    /** picture_content_layout */
    private View pictureLayout;
    /**
     * Starts true and is cleared by initViews; detach sets it again so the fade listeners below
     * stop changing visibility once the views are released.
     */
    protected boolean detached = true;

    /**
     * Attached only to the commentRoot fade-out. When that fade ends it makes the hide final by
     * setting the info views GONE and the picture layout VISIBLE, and does nothing if detached or
     * if any of the three views is missing.
     */
    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (detached || commentRoot == null || titleLayer == null || pictureLayout == null) {
                return;
            }
            UIUtils.setViewVisibility(commentRoot, View.GONE);
            UIUtils.setViewVisibility(titleLayer, View.GONE);
            UIUtils.setViewVisibility(pictureLayout, View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Mirror of hideListener for the fade-in: at its end the info views become VISIBLE and the
     * picture layout GONE.
     */
    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (detached || commentRoot == null || titleLayer == null || pictureLayout == null) {
                return;
            }
            UIUtils.setViewVisibility(commentRoot, View.VISIBLE);
            UIUtils.setViewVisibility(titleLayer, View.VISIBLE);
            UIUtils.setViewVisibility(pictureLayout, View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * 根据图集状态设置信息框显隐，并绑定用户信息
     */
    public void applyPhotoState(PhotoGroup photoGroup) {
        // Photo mode is passed as the hidden flag without animation, and setInfoHidden shows the
        // info layer for true, so a group in photo mode shows title and comments while a null
        // group hides them.
        if (photoGroup != null) {
            setInfoHidden(photoGroup.photoMode, false);
            if (userInfoView != null){
                userInfoView.bindData(photoGroup.mediaItem);
            }
        } else {
            setInfoHidden(false, false);
        }
    }

    /**
     * Passing the current visibility as the hidden flag makes setInfoHidden take the opposite
     * branch: when visible, false is passed and the layer fades out; when hidden, true is passed
     * and it fades in.
     */
    public void toggleInfo() {
        setInfoHidden(!infoVisible, true);
    }

    public boolean isInfoVisible() {
        return infoVisible;
    }

    /**
     * init the children views
     *
     * @param viewGroup
     */
    public void initViews(ViewGroup viewGroup,View.OnClickListener onClickListener,
                          SubscribeCombinationView.SubscribeCallback subscribeCallback) {
        // Cleared first so fade-end callbacks act again for this set of views.
        detached = false;
        context = viewGroup.getContext();
        displayMetrics = viewGroup.getContext().getResources().getDisplayMetrics();
        pictureLayout = viewGroup.findViewById(R.id.picture_content_layout);
        commentRoot = viewGroup.findViewById(R.id.bb_pic_content_comment_root);
        titleLayer = viewGroup.findViewById(R.id.news_details_title_ly);
        // Keeps the title bar drawn above its siblings in the container.
        titleLayer.bringToFront();
        maxOffset = viewGroup.getContext().getResources().getDimension(R.dimen.margin_60);
        screenHeight = UIUtils.getScreenHeight(AppContextHolder.getAppContext());

        ImageView backImg = (ImageView) viewGroup.findViewById(R.id.news_details_title_back_img);
        backImg.setOnClickListener(onClickListener);

        userInfoView = (SubscribeCombinationView) viewGroup.findViewById(R.id.news_details_user_info_ly);
        ((TextView)viewGroup.findViewById(R.id.user_info_name_tx)).setTextColor(0xffffffff);
        userInfoView.setStatData(10, 13, 46);
        userInfoView.setSubscribeCombinationCallback(subscribeCallback);

        saveText = (TextView) viewGroup.findViewById(R.id.bb_pic_content_save_txt);
        contentText = (TextView) viewGroup.findViewById(R.id.bb_pic_content_tv);//简介
        saveText.setOnClickListener(onClickListener);

        commentContentText = (TextView) viewGroup.findViewById(R.id.bb_pic_content_with_comment_tv);//查看全文
        // Lets a description longer than the line cap below be scrolled inside the text view.
        commentContentText.setMovementMethod(ScrollingMovementMethod.getInstance());// 文本滑动
        commentContentText.setMaxLines(getMaxLinesForDpi(AppContextHolder.getAppContext()));// 根据dpi设置行数

        // Syncs the views with infoVisible; the picture layout always gets the opposite visibility
        // of the two info views.
        UIUtils.setViewVisibility(commentRoot, infoVisible ? View.VISIBLE : View.GONE);
        UIUtils.setViewVisibility(titleLayer, infoVisible ? View.VISIBLE : View.GONE);
        UIUtils.setViewVisibility(pictureLayout, infoVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Running animations are not stopped; only their end listeners return early from now on.
     */
    public void detach() {
        detached = true;
    }

    /**
     * 隐藏显示信息框
     *
     * @param hidden 为 true 时显示信息框，为 false 时隐藏
     */
    public void setInfoHidden(boolean hidden, boolean anim) {
        // infoVisible ends equal to hidden: the first branch runs when hidden is false and hides
        // the info layer, and the else branch runs when hidden is true and shows it.
        infoVisible = !hidden;
        if (infoVisible) {
            infoVisible = false;

            if (anim) {
                // Only the commentRoot fade carries hideListener, so the GONE/VISIBLE swap happens
                // once, when that fade ends; the picture layout is made visible first so it can
                // fade in during the 150 ms.
                commentRoot.animate().alpha(0f).setDuration(ANIMATION_DURATION).setListener(hideListener).start();
                titleLayer.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
                UIUtils.setViewVisibility(pictureLayout, View.VISIBLE);
                if (pictureLayout != null)
                    pictureLayout.animate().alpha(1.0f).setDuration(ANIMATION_DURATION).start();
            } else {
                UIUtils.setViewVisibility(commentRoot, View.GONE);
                UIUtils.setViewVisibility(titleLayer, View.GONE);
                UIUtils.setViewVisibility(pictureLayout, View.VISIBLE);
            }
        } else {
            infoVisible = true;
            if (anim) {
                // Info views are made VISIBLE before the fade-in so the alpha change is drawn;
                // showListener then sets the picture layout GONE when the fade ends.
                UIUtils.setViewVisibility(commentRoot, View.VISIBLE);
                UIUtils.setViewVisibility(titleLayer, View.VISIBLE);
                commentRoot.animate().alpha(1.0f).setDuration(ANIMATION_DURATION).setListener(showListener).start();
                titleLayer.animate().alpha(1.0f).setDuration(ANIMATION_DURATION).start();
                if (pictureLayout != null)
                    pictureLayout.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
            } else {
                UIUtils.setViewVisibility(commentRoot, View.VISIBLE);
                UIUtils.setViewVisibility(titleLayer, View.VISIBLE);
                UIUtils.setViewVisibility(pictureLayout, View.GONE);
            }
        }
    }

    /**
     * 根据dpi获取简介显示行数
     *
     * @param context 页面上下文对象
     * @return 简介显示行数
     */
    protected int getMaxLinesForDpi(Context context) {
        int dpi;
        // Stays 0 when context is null.
        int maxLines = 0;
        if (context != null) {
            dpi = UIUtils.getDpi(context);
            // 120 160 240 320
            if (dpi <= 120) {
                maxLines = 6;
            } else if (dpi <= 160) {
                maxLines = 7;
            } else if (dpi <= 240) {
                maxLines = 8;
            } else if (dpi <= 320) {
                maxLines = 9;
            } else {
                maxLines = 10;
            }
        }
        return maxLines;
    }

    /**
     * Appends "currentIndex/total" and a space, with the slash and total drawn at 13sp converted
     * to pixels (false means the size is not in dip), so the index keeps the view's own size.
     * Example: index 3 of 12 gives "3/12", start 1, end 4, so "/12" is shrunk. The offsets are
     * measured within pageNum, so they match the builder only when it starts empty, as both
     * callers pass it.
     */
    private void appendPageNumber(SpannableStringBuilder infoBuilder, int total, int currentIndex) {
        String pageNum = currentIndex + "/" + total;
        int start = pageNum.indexOf("/");
        int end = pageNum.length();
        infoBuilder.append(pageNum);
        int reduceSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, displayMetrics);
        infoBuilder.setSpan(new AbsoluteSizeSpan(reduceSize, false), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoBuilder.append(" ");
    }


    /**
     * 设置图片集简介
     *
     * @param description
     */
    public void setPageInfo(@NonNull PhotoItem description, int total, int currentIndex) {
        // Page counter first, then the photo's description, in the scrollable text view.
        if (commentContentText != null) {
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
            appendPageNumber(infoBuilder, total, currentIndex);
            infoBuilder.append(description.description);
            commentContentText.setText(infoBuilder, TextView.BufferType.SPANNABLE);
            // Returns the scroll to the first line so a new photo's text does not open at the
            // previous photo's scroll position.
            commentContentText.scrollTo(commentContentText.getScrollX(), 0);
        }
        if (contentText != null) {
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
            appendPageNumber(infoBuilder, total, currentIndex);
            // This view gets only the counter, not the description.
            contentText.setText(infoBuilder);
        }
    }

    /**
     * 根据手指滑动改变透明度
     *
     * @param scrollOffset 滑动比例
     */
    public void setScrollAlpha(float scrollOffset) {
        if (titleLayer == null || commentRoot == null) {
            return;
        }

        // scrollOffset is a fraction of screen height; the pixel distance is capped at maxOffset,
        // where alpha reaches 0. Example: on a 1920 px screen an offset of 0.02 gives 38.4 px; if
        // maxOffset were 90 px that is about 43%, so alpha is about 0.57.
        float offsetY = scrollOffset * screenHeight;
        offsetY = Float.compare(offsetY, maxOffset) > 0 ? maxOffset : offsetY;

        float offsetPercent = offsetY / maxOffset;

        float alpha = maxAlpha - offsetPercent * maxAlpha;
        // Only the layer currently shown follows the drag; the hidden one keeps its alpha.
        if (infoVisible) {
            titleLayer.setAlpha(alpha);
            commentRoot.setAlpha(alpha);
        } else {
            if (pictureLayout != null) {
                pictureLayout.setAlpha(alpha);
            }
        }
    }

    /**
     * 恢复透明度
     */
    public void resetAlpha() {
        if (titleLayer == null || commentRoot == null) {
            return;
        }

        // Animates back to full opacity only the layer that setScrollAlpha fades in the current
        // state.
        if (infoVisible) {
            titleLayer.animate().alpha(1.0f).setDuration(ANIMATION_DURATION).start();
            commentRoot.animate().alpha(1.0f).setDuration(ANIMATION_DURATION).start();
        } else {
            if (pictureLayout != null) {
                pictureLayout.animate().alpha(1.0f).setDuration(ANIMATION_DURATION).start();
            }
        }
    }

    /**
     * Variant for a short layout with no separate title bar, picture layout, user-info view or
     * intro text: titleLayer points at the description text, so the shared fade and alpha code
     * acts on that text and a bottom bar. With pictureLayout null the fade listeners return early,
     * so an animated hide leaves both views at zero alpha rather than GONE, and setPageInfo fills
     * only the description.
     */
    public static class ShortPhotoContentLayer extends PhotoContentLayer {

        private TextView hiddenTextView;
        private TextView saveTextView;

        @Override
        public void initViews(ViewGroup viewGroup,View.OnClickListener onClickListener,SubscribeCombinationView.SubscribeCallback subscribeCallback) {
            // Repeats the shared field setup without calling super, so none of the parent's view
            // lookups or its initial visibility sync runs.
            detached = false;
            context = viewGroup.getContext();
            displayMetrics = viewGroup.getContext().getResources().getDisplayMetrics();
            maxOffset = viewGroup.getContext().getResources().getDimension(R.dimen.margin_60);
            screenHeight = UIUtils.getScreenHeight(AppContextHolder.getAppContext());
            commentContentText = (TextView) viewGroup.findViewById(R.id.bb_pic_content_tv);
            commentContentText.setMovementMethod(ScrollingMovementMethod.getInstance());// 文本滑动
            // 图文内容最多显示行数
            commentContentText.setMaxLines(getMaxLinesForDpi(AppContextHolder.getAppContext()));// 根据dpi设置行数
            saveTextView = (TextView) viewGroup.findViewById(R.id.bb_pic_content_save_txt);
            saveTextView.setOnClickListener(onClickListener);
            // Aliasing the description as titleLayer lets setInfoHidden, setScrollAlpha and
            // resetAlpha fade it together with commentRoot.
            titleLayer = commentContentText;


            commentRoot = viewGroup.findViewById(R.id.bb_pic_bottom_ly);
            titleLayer.setBackgroundResource(VideoCardStyle.getBackgroundRes());
            // The bottom bar gets the same background bitmap rotated 180 degrees, so it appears
            // upside down relative to the text's background.
            Matrix mx = new Matrix();
            mx.setRotate(180f);
            Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), VideoCardStyle.getBackgroundRes());
            Bitmap bm2 = Bitmap.createBitmap(b2, 0, 0, b2.getWidth(), b2.getHeight(), mx, true);
            BitmapDrawable bd = new BitmapDrawable(bm2);
            commentRoot.setBackgroundDrawable(bd);
        }
    }
}
