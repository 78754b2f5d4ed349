/*
 * Throwable type whose message holds a big-bitmap report's attributes.
 */
package com.taobao.monitor.olympic.plugins.bitmap;

import com.taobao.monitor.olympic.common.Violation;

public class BigBitmapViolation extends Violation {
    public BigBitmapViolation(String info) {
        super(info);
    }
}
