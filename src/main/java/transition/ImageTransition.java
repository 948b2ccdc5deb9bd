package transition;

import com.bumptech.glide.request.transition.Transition;

/**
 * The transition Glide picked for a loaded image, as an ImageLoadTarget receives it.
 */
public interface ImageTransition<R> extends Transition<R> {
}
