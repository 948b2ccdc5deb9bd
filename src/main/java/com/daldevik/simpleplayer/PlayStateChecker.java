/*
 * Single-method interface whose isReady answers a yes-or-no readiness query.
 */
package com.daldevik.simpleplayer;

public interface PlayStateChecker {
    boolean isReady();
}
