/*
 * Enumerates the decoding modes a player can use: system player, EXO, software, or MediaCodec
 * hardware decoding.
 */
package com.daldevik.simpleplayer;

public enum DecodeType {
    /**
     * 系统播放器
     */
    System,
    /**
     * EXO自己解码
     */
    EXO,
    /**
     * 软解码
     */
    Soft,
    /**
     * 硬解码（Mediacodec）
     */
    Hard
}
