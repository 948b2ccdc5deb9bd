package animation;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * 在 ImageView 上逐帧播放一组图片资源, 循环播放直到 stop
 */
public class FrameAnimator {

    private final ImageView imageView;
    private AnimationDrawable animation;

    public FrameAnimator(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * 每帧显示 intervalMs 毫秒
     */
    public void setFrames(int[] frameResIds, int intervalMs) {
        animation = new AnimationDrawable();
        animation.setOneShot(false);
        if (frameResIds != null && imageView != null) {
            for (int resId : frameResIds) {
                animation.addFrame(imageView.getResources().getDrawable(resId), intervalMs);
            }
        }
    }

    public void start() {
        if (imageView == null || animation == null || animation.getNumberOfFrames() == 0) {
            return;
        }
        imageView.setImageDrawable(animation);
        animation.start();
    }

    public void stop() {
        if (animation != null) {
            animation.stop();
        }
    }
}
