package com.lanveto.push.hwpush;

import com.lanveto.push.alipush.AliPushMsgParse;

/**
 * Huawei bodies come as a JSON array holding the message, which AliPushMsgParse reads as well.
 */
public class HwPushMsgParse extends AliPushMsgParse {
}
