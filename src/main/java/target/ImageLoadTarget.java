package target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import transition.ImageTransition;

/**
 * Target of an image request that is not a view: Glide hands it the loaded image on the main
 * thread, with the transition it picked for it.
 */
public abstract class ImageLoadTarget<T> extends SimpleTarget<T> {

    @Override
    public final void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        ImageTransition<T> imageTransition = transition == null ? null : transition::transition;
        onResourceReady(resource, imageTransition);
    }

    public abstract void onResourceReady(@NonNull T resource, @Nullable ImageTransition<? super T> transition);
}
