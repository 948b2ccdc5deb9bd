/*
 * Shows a row of overlapping avatar images inside a FrameLayout, optionally followed by a count
 * label, using an inflated layout whose two views are bound by ButterKnife. setFaces replaces the
 * avatars on each call. With fewer than four URLs all are shown and the count is hidden; with four
 * or more, only the first two are shown alongside the given count.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imageload.ImageLoaderProxy;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tv.bobo.lite.R;

/**
 * 展示 道具 or 最近三个关注的人 头像
 *
 *
 */
public class UserFaceView extends LinearLayout {

    @BindView(R.id.id_container_view)
    FrameLayout mContainerView;

    @BindView(R.id.id_props_count_textView)
    TextView mPropsCountTextView;

    private Context context;
    private LayoutInflater inflater;

    public UserFaceView(@NonNull Context context) {
        this(context, null);
    }

    public UserFaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserFaceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        inflater = LayoutInflater.from(context);
        inflate(context, tv.yixia.bbgame.R.layout.widget_user_props_button_view, this);
        ButterKnife.bind(this, this);
    }

    public void setFaces(List<String> avatars, int propsCount) {
        mContainerView.removeAllViews();
        // avatars must be non-null. A size of 3 shows three faces, while a size of 5 shows two
        // faces plus the count.
        int count = avatars.size();
        if (avatars.size() >= 4) {
            count = 2;
            mPropsCountTextView.setVisibility(View.VISIBLE);
            mPropsCountTextView.setText(String.valueOf(propsCount));
        } else {
            mPropsCountTextView.setVisibility(View.GONE);
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = createFaceView(avatars.get(i), i);
            // The cast relies on the item being inflated with the FrameLayout as parent, which
            // gives it FrameLayout parameters.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            if (i > 0) {
                // Each face after the first is placed a further 12dp from the left edge of the FrameLayout.
                params.leftMargin = (int) ScreenUtils.dpToPx(context, 12f * i);
            }
            // Faces added later draw over earlier ones; for example, the third face sits 24dp in,
            // on top of the second.
            mContainerView.addView(imageView, params);
        }
    }

    private ImageView createFaceView(String src, int index) {
        // Inflated with mContainerView as parent but not attached, so setFaces can adjust the
        // margin before adding it.
        ImageView imageView = (ImageView) inflater.inflate(tv.yixia.bbgame.R.layout.widget_user_face_item_view, mContainerView, false);
        ImageLoaderProxy.getLoader().load(context, imageView, src);
        return imageView;
    }
}
