/*
 * Processes the reply to a role report. On success it copies the server's display flags into
 * PaySdk statics, saves the role and zone ids to CountPrefs and builds the float menu. It then
 * shows tips for a new role or for unread help messages and starts an asynchronous query of the
 * player's in-app purchases. Failures are only logged and reported to AnalyticsUtil with the report
 * endpoint.
 */
package com.zenvono.pay;

import android.app.Activity;

import com.android.billingclient.api.QueryPurchasesParams;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import callback.BaseRequestCallback;
import api.ApiUrls;
import app.model.UserRole;
import app.model.UserInfo;
import app.sdk.support.CountPrefs;
import app.analytics.AnalyticsUtil;

public final class RoleReportCallback extends BaseRequestCallback {
   public final PaySdk sdk;
   public final Activity activity;

   public final String zoneId;

   public final String roleId;

   /**
    * Only zoneId and roleId are kept. They become PaySdk.roleId and PaySdk.zoneId once the server
    * confirms the report.
    */
   public RoleReportCallback(PaySdk sdk, Activity currentActivity, Activity activity, String zoneId, String zoneName, String roleId, String roleName, int roleLevel, int vipLevel, String warPower, String roleFaction) {
      super(currentActivity);
      this.sdk=sdk;
      this.activity = activity;
      this.zoneId = zoneId;
      this.roleId = roleId;
   }

   @Override
   public final void beginOnNetWork() {
   }

   @Override
   public final void failedOnError(int errorCode, String msg) {
      LogUtil.e(TAG, "角色上传失败" + msg);
      AnalyticsUtil.reportError(this.activity, errorCode, ApiUrls.buildUrl("api/user/report_role"), msg);
   }

   @Override
   public final void succeedOnResponse(int succeed, String content) {
      if (succeed == 1) {
         UserRole currentRole = new UserRole();
         // The new Role is empty. It replaces any earlier role on the current user, and the step
         // is skipped when no user is set.
         UserInfo localUserInfo = this.sdk.userInfo;
         if (localUserInfo != null) {
            localUserInfo.role = currentRole;
         }

         LogUtil.e(TAG, "角色上传成功" + content);

         // Keys are read in order, and a missing one throws JSONException, which is only printed.
         // All later steps, including saving the ids, the tips and the purchase query, are then
         // skipped.
         try {
            JSONObject img = new JSONObject(content);

            PaySdk.isShowBall = img.getString("is_show_ball");
            PaySdk.communityUrl = img.getString("community_url");
            PaySdk.openAiChat = img.getBoolean("open_ai_chat");
            this.sdk.aiNotRead = img.getBoolean("ai_not_read");
            PaySdk.roleId = this.roleId;
            PaySdk.zoneId = this.zoneId;
            CountPrefs.putString(this.activity, "roleId", PaySdk.roleId);
            CountPrefs.putString(this.activity, "zoneId", PaySdk.zoneId);
            PaySdk.isNewRole = img.getBoolean("is_new");
            // This runs after isShowBall has been updated, so the menu is built with the value
            // from this reply.
            FloatMenu.getInstance().initView(PaySdk.currentActivity, PaySdk.isShowBall);
            if (PaySdk.isNewRole) {
               FloatMenu.getInstance().showTip("Pack");
            }

            if (this.sdk.aiNotRead) {
               if (this.sdk.listener != null) {
                  this.sdk.listener.listener.onGMNotification(true);//回复AIhelp未读信息的标记
               }

               CountPrefs.setFlag(this.activity, "isMsgCount");
               FloatMenu.getInstance().showTip("GarriMex");
            }

            PurchaseHistoryHandler purchaseHistoryHandler = new PurchaseHistoryHandler();
            // ensureInitialized runs first so that BillingManager.client is set before the query uses
            // it.
            BillingManager.ensureInitialized();
            BillingManager.client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                  .setProductType("inapp")
                  .build(), new PurchasesQueryListener(purchaseHistoryHandler));
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
