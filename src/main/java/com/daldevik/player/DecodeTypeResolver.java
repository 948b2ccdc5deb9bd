package com.daldevik.player;

import com.daldevik.simpleplayer.DecodeType;

/**
 * 选择DecodeType
 */
public class DecodeTypeResolver {

    public DecodeType resolveDecodeType(PerVideoData data, PlayResult result) {
        switch (MediaPlayerFactory.getDecodeType(data != null && data.isUseSystemPlay())) {
            case MediaPlayerFactory.DECODE_SYSTEM:
                return DecodeType.System;
            case MediaPlayerFactory.DECODE_HARD:
                return DecodeType.Hard;
            default:
                return DecodeType.Soft;
        }
    }
}
