/*
 * Fieldless marker event; subscribers act on its type alone.
 */
package com.kg.v1.eventbus;

public class FeedSeeAgainDbClear {
}
