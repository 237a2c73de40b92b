package com.zenvono.pay.inter;

/**
 * The game's listener for SDK events, handed to ZenvoNoSDK.sdkInit and reached through
 * ListenerProxy.
 */
public interface ZenvoNoSDKListener {
    void onInitSuccess();

    void onInitFailure(String msg);

    //登录成功：openid、会话token、国家码
    void onLoginSuccess(String openid, String token, String country2Code);

    void onLoginFailure(String msg);

    void onLoginCancel();

    void onLogout();

    void onPaySuccess(String orderId, String productId);

    void onPayFailure(String orderId, String msg);

    void onPayCancel();

    void onPayUnderway(String orderId);

    //携带推送token
    void onRealNameRegister(String pushToken);

    //绑定的平台，如 "google"、"line"
    void onBindAccountSuccess(String platform);

    void onChangeUser();

    //是否有未读的客服消息
    void onGMNotification(boolean unread);
}
