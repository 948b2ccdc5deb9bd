package com.daldevik.player;

/**
 * 播放模式：如何得到播放地址
 */
public enum PlayModeEnum {
    /**
     * 本地文件
     */
    Local,
    /**
     * 直接使用已有的播放地址（广告）
     */
    Direct,
    /**
     * 已有地址或预缓存地址，可经本地代理
     */
    PreCache,
    /**
     * 向服务端查询播放地址
     */
    Net,
    /**
     * 其他视频，直接使用已有的播放地址
     */
    Simple
}
