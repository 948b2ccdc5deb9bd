package com.mirovex.base;

/**
 * Marks a class that reacts to the pages' lifecycle through ActivityLifecycleManager.
 */
public interface ActivityEventListener {
}
