/*
 * Callback for a web game's close event and its messages.
 */
package com.zenvono.pay.inter;

/**
 * T is the type of each message payload.
 */
public interface WebGameCallback<T> {
    //游戏关闭
    void onWebGameClosed();
    //游戏消息
    void onWebGameMsg(T t);
}
