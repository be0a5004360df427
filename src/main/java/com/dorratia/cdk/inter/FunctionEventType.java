/*
 * Names the features whose visibility is switched on or off through SwitchCallback.
 */
package com.dorratia.cdk.inter;

//enum 枚举类内容为需要控制显隐功能类型
public enum FunctionEventType {
    USER_CENTER,
    CUSTOMER_SERVICE,
    QUESTIONNAIRE,
    COMPLETE_INFO
}
