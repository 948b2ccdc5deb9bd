/*
 * Share destinations a ShareView reports to ShareTypeListener.
 */
package com.kg.v1.share;

/**
 * 描述: 分享类型
 */
public enum ShareType {
    WEIXIN_PYQ,
    WEIXIN_FRIEND,
    QQ_FRIEND,
    QQ_KJ,
    SINA,
    MORE,
    TOPIC
}
