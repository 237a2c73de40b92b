/*
 * Counts heartbeat runs and, as the count passes set thresholds, records one-time stay milestones
 * and reports them to analytics. The only state is heartbeatCount, which grows by one per run and
 * is never reset here, so every run re-checks every threshold and relies on stored flags to fire
 * each milestone once. The 1, 5, 10 and 30 milestones are flag columns on the current user's row
 * in the "user" table, reached through UserDao; Firebase, Facebook and AdjustStats events are
 * sent only after the flag write touched a row. A second set of milestones is guarded by
 * CountPrefs keys, which are not tied to a user, and is reported through AnalyticsUtil.trackStayTotalMinute.
 */
package com.zenvono.pay;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import app.model.UserInfo;
import app.sdk.support.CountPrefs;
import app.analytics.AnalyticsUtil;
import app.userdb.UserDao;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;

/**
 * 进行统计时长的核心任务
 */
public final class HeartbeatRunnable implements Runnable {
    /**
     * Cumulative number of run calls; for example, on the fourth run it is 4, which passes the
     * ">1" and ">3" checks but not ">5".
     */
    public int heartbeatCount = 0;

    /**
     * The manager argument is not kept; run reads everything it needs from PaySdk's static state.
     */
    public HeartbeatRunnable(FloatBallManager floatBallManager) {
    }

    @Override
    public final void run() {
        // Incrementing before any check means the first run sees 1, which fails every strict ">"
        // test, so the earliest milestone fires on the second run.
        heartbeatCount++;
        LogUtil.e("FloatBallMgr", "心跳次数:" + heartbeatCount);
        // In debug mode the interval is 600000 ms; otherwise PayConfig.serviceInterval is used unless
        // it is 2000 or less, for example 0 becomes 60000. In this method the value only feeds the
        // log line below.
        int interval;
        if (PaySdk.debugEnabled) {
            interval = 600000;
        } else {
            interval = PayConfig.serviceInterval;
            if (interval <= 2000) {
                interval = 60000;
            }
        }
        LogUtil.e("FloatBallMgr", "心跳的间隔时间为:" + interval + "(单位为毫秒)");
        // Reports the run count as minutes, which matches only when runs are spaced one minute
        // apart.
        LogUtil.e("FloatBallMgr", "在线时长" + heartbeatCount + "分钟");
        int count = heartbeatCount;
        // 1分钟的逻辑
        if (count > 1) {
            UserDao store = UserDao.getInstance(PaySdk.getApplication());
            PaySdk sdk = PaySdk.instance;
            // Skips the whole write and report when the store says the one-minute milestone is
            // already recorded for this user.
            if (!store.isNewForOneUser(sdk.userInfo)) {
                UserDao accountStore = UserDao.getInstance(PaySdk.getApplication());
                UserInfo user = sdk.userInfo;
                boolean updated = false;
                // The opened handle is stored on the store before use; if opening fails or the uid
                // is empty, updated stays false and nothing is reported.
                if ((accountStore.database = accountStore.openDatabase()) != null && !TextUtils.isEmpty(user.uid)) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("isnewforone", 1);
                        // The flag update runs in a transaction; it is committed only because
                        // setTransactionSuccessful is called before endTransaction in the finally
                        // block.
                        accountStore.database.beginTransaction();
                        int update = accountStore.database.update("user", values, "uid=?", new String[]{user.uid});
                        LogUtil.i("UserDao", "影响的行数:" + update);
                        accountStore.database.setTransactionSuccessful();
                        // True only when a row matched the uid, so a user with no row in the table
                        // never triggers the events.
                        updated = update > 0;
                    } catch (Exception e) {
                        LogUtil.e("UserDao", e);
                    } finally {
                        // Runs even after an exception, ending the transaction (rolled back if not
                        // marked successful) and closing the database.
                        accountStore.database.endTransaction();
                        accountStore.releaseDatabase();
                    }
                }
                // Events follow a successful write, so a failed write leaves the milestone
                // eligible again on the next run.
                if (updated) {
                    // 我们需要上报数据
                    UserInfo userInfo = PaySdk.instance.userInfo;
                    // firebase
                    Bundle bundle = AnalyticsUtil.buildBaseBundle();
                    // Both analytics events carry the user's openid and username in this one
                    // bundle.
                    bundle.putString("item_id", userInfo.openid);
                    bundle.putString("item_name", userInfo.username);
                    LogUtil.e("StatisticaUtil", "a10");
                    AnalyticsUtil.getFirebaseAnalytics().logEvent("a10", bundle);
                    // facebook
                    AnalyticsUtil.getFacebookLogger().logEvent("a10", bundle);
                    // adjust
                    AdjustStats.getInstance().stayOneMinute(userInfo);
                }
            }
        }
        // 5分钟的逻辑
        if (count > 5) {
            UserDao store = UserDao.getInstance(PaySdk.getApplication());
            PaySdk sdk = PaySdk.instance;
            // Same sequence as the one-minute block, using the isnewfor5 column and the a9 event.
            if (!store.isNewFor5(sdk.userInfo)) {
                UserDao accountStore = UserDao.getInstance(PaySdk.getApplication());
                UserInfo user = sdk.userInfo;
                boolean updated = false;
                if ((accountStore.database = accountStore.openDatabase()) != null && !TextUtils.isEmpty(user.uid)) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("isnewfor5", 1);
                        accountStore.database.beginTransaction();
                        int update = accountStore.database.update("user", values, "uid=?", new String[]{user.uid});
                        LogUtil.i("UserDao", "影响的行数:" + update);
                        accountStore.database.setTransactionSuccessful();
                        updated = update > 0;
                    } catch (Exception e) {
                        LogUtil.e("UserDao", e);
                    } finally {
                        accountStore.database.endTransaction();
                        accountStore.releaseDatabase();
                    }
                }
                if (updated) {
                    // 我们需要上报数据
                    UserInfo userInfo = PaySdk.instance.userInfo;
                    // fireBase
                    Bundle bundle = AnalyticsUtil.buildBaseBundle();
                    bundle.putString("item_id", userInfo.openid);
                    bundle.putString("item_name", userInfo.username);
                    LogUtil.e("StatisticaUtil", "a9");
                    AnalyticsUtil.getFirebaseAnalytics().logEvent("a9", bundle);
                    // facebook
                    AnalyticsUtil.getFacebookLogger().logEvent("a9", bundle);
                    // adjust
                    AdjustStats.getInstance().stayFiveMinute(userInfo);
                }
            }
        }
        // 10分钟的逻辑
        if (count > 10) {
            UserDao store = UserDao.getInstance(PaySdk.getApplication());
            PaySdk sdk = PaySdk.instance;
            UserInfo user = sdk.userInfo;
            // Unlike the first two blocks, the recorded check is done inline: the user row is read
            // by uid and isnewfor10 is treated as recorded only if it equals "1". A null database,
            // no matching row, or a null value all count as not recorded.
            SQLiteDatabase database = store.database = store.openDatabase();
            boolean recorded;
            if (database == null) {
                recorded = false;
            } else {
                Cursor cursor = database.query("user", null, "uid=?", new String[]{user.uid}, null, null, null);
                String value = "";
                try {
                    // Reads only the first matching row; with zero rows value stays "" and the
                    // comparison below is false.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        value = cursor.getString(cursor.getColumnIndex("isnewfor10"));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The database is closed after the read, and the write below opens its own
                    // handle, so each step opens and closes separately.
                    store.releaseDatabase();
                }
                recorded = TextUtils.equals(value, "1");
            }
            if (!recorded) {
                UserDao accountStore = UserDao.getInstance(PaySdk.getApplication());
                UserInfo current = sdk.userInfo;
                // This write uses no transaction; an exception leaves update at 0, so no events
                // are sent.
                if ((accountStore.database = accountStore.openDatabase()) != null && !TextUtils.isEmpty(current.uid)) {
                    int update = 0;
                    try {
                        ContentValues values = new ContentValues();
                        // Stored as the string "1" to match the TextUtils.equals check used when
                        // reading the flag.
                        values.put("isnewfor10", "1");
                        update = accountStore.database.update("user", values, "uid=?", new String[]{current.uid});
                        LogUtil.i("UserDao", "影响的行数:" + update);
                    } catch (Exception e) {
                        LogUtil.e("UserDao", e);
                    } finally {
                        accountStore.releaseDatabase();
                    }
                    if (update > 0) {
                        // 我们需要上报数据
                        UserInfo userInfo = sdk.userInfo;
                        // fireBase
                        Bundle bundle = AnalyticsUtil.buildBaseBundle();
                        bundle.putString("item_id", userInfo.openid);
                        bundle.putString("item_name", userInfo.username);
                        LogUtil.e("StatisticaUtil", "a11");
                        AnalyticsUtil.getFirebaseAnalytics().logEvent("a11", bundle);
                        // facebook
                        AnalyticsUtil.getFacebookLogger().logEvent("a11", bundle);
                        // adjust
                        AdjustStats.getInstance().stayTenMinute(userInfo);
                    }
                }
            }
        }
        // 30分钟的逻辑
        if (count > 30) {
            UserDao store = UserDao.getInstance(PaySdk.getApplication());
            PaySdk sdk = PaySdk.instance;
            UserInfo user = sdk.userInfo;
            // Same read-then-write sequence as the 10-minute block, using the isnewfor30 column
            // and the a12 event.
            SQLiteDatabase database = store.openDatabase();
            store.database = database;
            boolean recorded;
            if (database == null) {
                recorded = false;
            } else {
                Cursor cursor = database.query("user", null, "uid=?", new String[]{user.uid}, null, null, null);
                String value = "";
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        value = cursor.getString(cursor.getColumnIndex("isnewfor30"));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    store.releaseDatabase();
                }
                recorded = TextUtils.equals(value, "1");
            }
            if (!recorded) {
                UserDao accountStore = UserDao.getInstance(PaySdk.getApplication());
                UserInfo current = sdk.userInfo;
                if ((accountStore.database = accountStore.openDatabase()) != null && !TextUtils.isEmpty(current.uid)) {
                    int update = 0;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("isnewfor30", "1");
                        update = accountStore.database.update("user", values, "uid=?", new String[]{current.uid});
                        LogUtil.i("UserDao", "影响的行数:" + update);
                    } catch (Exception e) {
                        LogUtil.e("UserDao", e);
                    } finally {
                        accountStore.releaseDatabase();
                    }
                    if (update > 0) {
                        // 我们需要上报数据
                        UserInfo userInfo = sdk.userInfo;
                        // fireBase
                        Bundle bundle = AnalyticsUtil.buildBaseBundle();
                        bundle.putString("item_id", userInfo.openid);
                        bundle.putString("item_name", userInfo.username);
                        LogUtil.e("StatisticaUtil", "a12");
                        AnalyticsUtil.getFirebaseAnalytics().logEvent("a12", bundle);
                        // facebook
                        AnalyticsUtil.getFacebookLogger().logEvent("a12", bundle);
                        // adjust
                        AdjustStats.getInstance().stayThirtyMinute(userInfo);
                    }
                }
            }
        }

        // 记录停留的分钟数以及流程
        count = heartbeatCount;
        // CountPrefs keys gate these milestones: a key reading 0 is set to 1 before logging, so
        // each fires once per key regardless of user. If several are unset when a large count
        // arrives, for example count 4, count_1, count_2 and count_3 all fire in the same run.
        Application app = PaySdk.getApplication();
        if (count > 1 && CountPrefs.getCount(app, "count_1") == 0) {
            CountPrefs.setCount(app, "count_1", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_1-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a13", AdjustStats.ParamEvent.ADJUST_TT_01_MIN);
        }
        if (count > 2 && CountPrefs.getCount(app, "count_2") == 0) {
            CountPrefs.setCount(app, "count_2", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_2-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a14", AdjustStats.ParamEvent.ADJUST_TT_02_MIN);
        }
        if (count > 3 && CountPrefs.getCount(app, "count_3") == 0) {
            CountPrefs.setCount(app, "count_3", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_3-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a15", AdjustStats.ParamEvent.ADJUST_TT_03_MIN);
        }
        // Thresholds here are 1, 2, 3, 5, 10, 15, 20, 30 and 60 runs, each mapped to its own event
        // name and Adjust parameter.
        if (count > 5 && CountPrefs.getCount(app, "count_5") == 0) {
            CountPrefs.setCount(app, "count_5", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_5-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a16", AdjustStats.ParamEvent.ADJUST_TT_05_MIN);
        }
        if (count > 10 && CountPrefs.getCount(app, "count_10") == 0) {
            CountPrefs.setCount(app, "count_10", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_10-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a17", AdjustStats.ParamEvent.ADJUST_TT_10_MIN);
        }
        if (count > 15 && CountPrefs.getCount(app, "count_15") == 0) {
            CountPrefs.setCount(app, "count_15", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_15-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a18", AdjustStats.ParamEvent.ADJUST_TT_15_MIN);
        }
        if (count > 20 && CountPrefs.getCount(app, "count_20") == 0) {
            CountPrefs.setCount(app, "count_20", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_20-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a19", AdjustStats.ParamEvent.ADJUST_TT_20_MIN);
        }
        if (count > 30 && CountPrefs.getCount(app, "count_30") == 0) {
            CountPrefs.setCount(app, "count_30", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_30-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a20", AdjustStats.ParamEvent.ADJUST_TT_30_MIN);
        }
        // The highest threshold; from the 61st run on nothing new fires in this second set.
        if (count > 60 && CountPrefs.getCount(app, "count_60") == 0) {
            CountPrefs.setCount(app, "count_60", 1);
            LogUtil.e("FloatBallMgr", "打点---- count_60-----");
            AnalyticsUtil.trackStayTotalMinute(PaySdk.instance.userInfo, "a21", AdjustStats.ParamEvent.ADJUST_TT_60_MIN);
        }
    }
}
