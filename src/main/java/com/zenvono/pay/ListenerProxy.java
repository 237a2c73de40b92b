/*
 * Wraps the game's ZenvoNoSDKListener and forwards every callback to it unchanged, with one
 * addition: onInitSuccess also marks the SDK as initialized. Other classes reach the game either
 * through this proxy or through its public listener field directly.
 */
package com.zenvono.pay;

import com.zenvono.pay.inter.ZenvoNoSDKListener;

public final class ListenerProxy implements ZenvoNoSDKListener {
   /**
    * Must not be null, because every method calls through it without a check.
    */
   public final ZenvoNoSDKListener listener;

   public ListenerProxy(ZenvoNoSDKListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onLoginFailure(String content) {
      this.listener.onLoginFailure(content);
   }

   @Override
   public final void onLoginSuccess(String uid, String email, String did) {
      this.listener.onLoginSuccess(uid, email, did);
   }

   @Override
   public final void onLogout() {
      this.listener.onLogout();
   }

   @Override
   public final void onPayCancel() {
      this.listener.onPayCancel();
   }

   @Override
   public final void onPayFailure(String orderId, String content) {
      this.listener.onPayFailure(orderId, content);
   }

   @Override
   public final void onPaySuccess(String orderId, String orderNo) {
      this.listener.onPaySuccess(orderId, orderNo);
   }

   @Override
   public final void onInitSuccess() {
      // Set before forwarding, so code run from the game's onInitSuccess already sees
      // PaySdk.sdkInitialized as true.
      PaySdk.sdkInitialized = true;
      this.listener.onInitSuccess();
   }

   @Override
   public final void onInitFailure(String content) {
      this.listener.onInitFailure(content);
   }

   @Override
   public final void onChangeUser() {
      this.listener.onChangeUser();
   }

   @Override
   public final void onRealNameRegister(String info) {
      this.listener.onRealNameRegister(info);
   }

   @Override
   public final void onPayUnderway(String orderId) {
      this.listener.onPayUnderway(orderId);
   }

   @Override
   public final void onLoginCancel() {
      this.listener.onLoginCancel();
   }

   @Override
   public final void onBindAccountSuccess(String authType) {
      this.listener.onBindAccountSuccess(authType);
   }

   @Override
   public final void onGMNotification(boolean isMsgCount){
      // RoleReportCallback calls this with true when the role report reply flags unread AI help
      // messages.
      this.listener.onGMNotification(isMsgCount);
   }
}
