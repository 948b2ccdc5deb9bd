package com.mirovex.base;

/**
 * A page that may consume the back key before its activity handles it.
 */
public interface KeyEventHandler {

    /**
     * @return true when the page consumed the back press
     */
    boolean onBackPressed();
}
