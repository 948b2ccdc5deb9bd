/*
 * Asks a page fragment to load data for a given source tab. The fragment is held weakly, so a
 * queued event does not keep it alive. The command is always the load-data command, because only
 * the constructor assigns it.
 */
package com.kg.v1.eventbus;

import com.mirovex.model.PageDataModel;
import com.kg.v1.index.base.IBasePageFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class BasePageEvent {
    /**
     * SOURCE retention means the compiler drops this annotation, so from values are not checked at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FromDef {
    }

    /**
     * Source tab codes fall in 0x1000 to 0x1007. Each is distinct, though they are not declared in
     * numeric order.
     */
    public static final int FROM_RECOMMEND = 0x1000;//推荐
    public static final int FROM_HOT = 0x1002;//热门
    public static final int FROM_SUBSCRIBLE = 0x1001;//订阅
    public static final int FROM_MINE = 0x1003;//我的
    public static final int FROM_FRIEND = 0x1004;//好友
    public static final int FROM_SHORT_VIDEO = 0x1005;//短视频
    public static final int FROM_MSG = 0x1006;//消息
    public static final int FROM_TASK= 0x1007;//任务中心
    /**
     * Command codes; the constructor sets CMD_LOAD_DATA.
     */
    public static final int CMD_LOAD_DATA = 0x10;

    public static final int CMD_PLAYER_VIEW_STATUS_CHANGE = 0x11;

    public static final int EXTRA_NO_ANIM = 0x100;
    public static final int EXTRA_WITH_ANIM = 0x101;

    private WeakReference<IBasePageFragment> basePageFragment;
    private PageDataModel pageDataModel;
    private int cmd;
    private int extra;
    private int from;

    public BasePageEvent(IBasePageFragment basePageFragment, PageDataModel pageDataModel, @FromDef int from) {
        this.basePageFragment = new WeakReference<>(basePageFragment);
        this.pageDataModel = pageDataModel;
        this.cmd = CMD_LOAD_DATA;
        this.from = from;
    }

    public IBasePageFragment getBasePageFragment() {
        // Returns null once the fragment has been garbage collected, so callers must check the
        // result before using it.
        return basePageFragment != null ? basePageFragment.get() : null;
    }

    public PageDataModel getPageDataModel() {
        return pageDataModel;
    }

    public int getCmd() {
        return cmd;
    }

    public int getExtra() {
        return extra;
    }

    public int getFrom() {
        return from;
    }
}
