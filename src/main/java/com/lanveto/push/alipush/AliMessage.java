package com.lanveto.push.alipush;

import com.lanveto.push.hwpush.HwMessage;

/**
 * A message from the Aliyun push channel (type 8). It carries the same fields as a Huawei one.
 */
public class AliMessage extends HwMessage {

    @Override
    public int getType() {
        return 8;
    }
}
