/*
 * Contract for posting one-way events and for making requests that return a Bundle, each by topic,
 * with or without a Context.
 */
package app.event.bus;

import android.content.Context;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Event bus injection interface.
 */
public interface EventSink {
	String TOPIC_CREATE = "topic_create";

	/**
	 * Source retention means the compiler discards this annotation.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface EventMarker {
	}

	void dispatch(Context context, String topic, Bundle data);

	void dispatch(String topic, Bundle data);

	Bundle request(Context context, String topic, Bundle data);

	Bundle request(String topic, Bundle data);
}
