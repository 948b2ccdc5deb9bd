package tv.yixia.bbgame.base;

import android.content.Context;

/**
 * Base of the game-centre presenters: the context they work in and the page (model) they answer.
 */
public abstract class ContextHolder<T> {

    protected final Context context;
    protected final T model;

    public ContextHolder(Context context, T model) {
        this.context = context;
        this.model = model;
    }
}
