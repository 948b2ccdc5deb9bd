package com.kg.v1.update;

/**
 * 开始升级时发出，红包弹窗等收到后关闭
 */
public class UpgradeEvent {
}
