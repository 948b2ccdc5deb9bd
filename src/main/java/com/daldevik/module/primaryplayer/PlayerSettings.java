/*
 * Carries settings codes and option values between the player and its settings host. Its methods
 * push progress or a mode, request an int result for a key, report whether settings are enabled
 * and fetch the data center.
 */
package com.daldevik.module.primaryplayer;

import com.daldevik.simpleplayer.PlayDataCenter;

/**
 * 纯播放器配置
 */
public interface PlayerSettings {

    //***********************************************************************************//
    //同播放器设置相关的event code

    /**
     * 通知进入设置界面
     */
    int CODE_134 = 134;
    /**
     * 退出设置界面
     */
    int CODE_135 = 135;
    /**
     * 通知更新设置view
     */
    int CODE_136 = 136;
    /**
     * 静音操作
     */
    int CODE_137 = 137;

    //***********************************************************************************//
    //播放设置相关选项值

    /**
     * 视频结束播放
     */
    int OPTION_1 = 1;

    /**
     * 播放完成后自动跳转到主页
     */
    int OPTION_2 = 2;

    /**
     * 控制栏隐藏
     */
    int OPTION_3 = 3;

    /**
     * 播放开始
     */
    int OPTION_4 = 4;

    /**
     * 设置静音模式
     */
    int OPTION_5 = 5;

    /**
     * 设置播放器暂停操作（不需要ui上的回调）
     */
    int OPTION_6 = 6;

    /**
     * 播放异常。
     */
    int OPTION_7 = 7;

    //与播放设置相关的

    void notifyProgress(int key, int value);

    /**
     * The CODE constants span 134 to 137 and the OPTION constants span 1 to 7, so the two ranges
     * never share a number.
     */
    int requestAction(int key);

    PlayDataCenter getDataCenter();


    void notifyEvent(int mode);

    boolean isSettingEnabled();

}
