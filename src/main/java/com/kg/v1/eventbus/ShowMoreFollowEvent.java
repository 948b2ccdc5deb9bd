/*
 * Four public flags; all start false except mIsAuto, which starts true.
 */
package com.kg.v1.eventbus;

public class ShowMoreFollowEvent {
    public boolean mIsShowMore = false;
    public boolean mIsCleanData = false;
    public boolean mIsFromHome = false;
    public boolean mIsAuto = true;
}
