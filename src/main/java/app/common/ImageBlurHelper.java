/*
 * Loads an image by URL on a background pool and blurs it to fit the target ImageView. It then
 * hands the result to a main-looper handler, which sets it on the view and fades the view in from
 * transparent.
 */
package app.common;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import app.context.AppContextHolder;
import imageloader.ImageLoader;

import video.yixia.tv.lab.extra.Blur;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * Blur Helper
 */
public class ImageBlurHelper {

	private static final String TAG = "BlurWrapper";

	private ImageView imageView;
	private Handler handler;
	
	public ImageBlurHelper(ImageView imageView) {
		this.imageView = imageView;
		handler = new WeakHandler(this);
	}

	/**
	 * 加载高斯模糊图片
	 * 
	 * @param url
	 */
	public void loadBlur(final String url) {
		ThreadPools.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because loadBitmapSync blocks until the image is
				// fetched; the blur is scaled against imageView.
				Bitmap blurBitmap = Blur.scaleBlurBitmap(ImageLoader.getInstance().loadBitmapSync(AppContextHolder.getAppContext(), url), imageView);
				showBitmap(blurBitmap);
			}
		});
	}
	
	private void showBitmap(final Bitmap bitmap) {
		// A null result leaves the view unchanged.
		if (bitmap != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageView.setImageBitmap(bitmap);
					animateAlpha(false);
				}
			});
		}
	}
	
	private void animateAlpha(boolean isAnimate) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
		// The only caller passes false, giving an 800 ms fade; true would give 400 ms.
		animator.setDuration(isAnimate ? 400L : 800L);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}


	static class WeakHandler extends Handler {

		WeakReference<ImageBlurHelper> owner;

		WeakHandler(ImageBlurHelper p) {
			// Bound to the main looper, so posted runnables touch the view on the UI thread
			// whichever thread calls post.
			super(Looper.getMainLooper());
			owner = new WeakReference<>(p);
		}
	}
}
