// Stand-in for Tencent IM SDK (old TIM API): kind of a message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Custom
}
