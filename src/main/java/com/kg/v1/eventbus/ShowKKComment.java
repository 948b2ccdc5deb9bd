/*
 * Carries one flag, showCommnet, false until a poster sets it.
 */
package com.kg.v1.eventbus;

public class ShowKKComment {
    public boolean showCommnet = false;
}
