/*
 * Process-wide EventSink that forwards every dispatch and request to a delegate installed with
 * setDelegate. Until a delegate is set, dispatches are dropped and requests return null.
 */
package app.event.bus;

import android.content.Context;
import android.os.Bundle;

public class EventBus2 implements EventSink {

	private static volatile EventBus2 mInstance;

	private EventBus2() {
	}

	/**
	 * Double-checked locking on the volatile field creates the single instance once, even when
	 * several threads call this first.
	 */
	public static EventBus2 getInstance() {
		if (mInstance == null) {
			synchronized (EventBus2.class) {
				if (mInstance == null) {
					mInstance = new EventBus2();
				}
			}
		}
		return mInstance;
	}

	private EventSink mDelegate;

	/**
	 * Replaces any earlier delegate, and passing null switches forwarding off again.
	 */
	public void setDelegate(EventSink delegate) {
		this.mDelegate = delegate;
	}

	@Override
	public void dispatch(String topic, Bundle data) {
		if (mDelegate != null) {
			mDelegate.dispatch(topic, data);
		}
	}

	@Override
	public void dispatch(Context context, String topic, Bundle data) {
		if (mDelegate != null) {
			mDelegate.dispatch(context, topic, data);
		}
	}

	@Override
	public Bundle request(String topic, Bundle data) {
		return mDelegate != null ? mDelegate.request(topic, data) : null;
	}

	@Override
	public Bundle request(Context context, String topic, Bundle data) {
		return mDelegate != null ? mDelegate.request(context, topic, data) : null;
	}

}
