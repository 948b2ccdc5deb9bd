package tv.yixia.bobo.moments.pub.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.yixia.bobo.moments.pub.R;

/**
 * One cell of the album grid: the photo, a shade laid over it when it can't be picked, and the
 * check mark in its top right corner (selected when picked).
 */
public class PhotoLayout extends FrameLayout {

    private final ImageView ivPhoto;
    private final View shader;
    private final ImageView checkBox;

    public PhotoLayout(Context context) {
        super(context);
        ivPhoto = new ImageView(context);
        ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivPhoto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shader = new View(context);
        shader.setBackgroundColor(0x99FFFFFF);
        shader.setVisibility(GONE);
        addView(shader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkBox = new ImageView(context);
        checkBox.setId(R.id.iv_checkbox);
        checkBox.setImageResource(R.drawable.moments_photo_check_selector);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int margin = size / 4;
        LayoutParams checkParams = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        checkParams.setMargins(margin, margin, margin, margin);
        addView(checkBox, checkParams);
    }

    public ImageView getIvPhoto() {
        return ivPhoto;
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    public void setShaderVisibility(int visibility) {
        shader.setVisibility(visibility);
    }
}
