/*
 * Runs a once-a-minute heartbeat that counts minutes online and sends stay-time analytics events
 * when the count passes set thresholds. startTimer schedules a tick every 60 s that starts a new
 * thread running heartbeatTask. That task raises its own count and passes it to
 * reportOnlineMinutes, which records milestones per current user in UserDao, and to
 * reportCountEvents, which records them under CountPrefs keys. stopTimer cancels the timer and
 * saves heartbeatCount under the "count" key.
 */
package com.zenvono.pay;

import android.content.Context;

import com.zenvono.pay.utils.LogUtil;
import com.zenvono.stats.AdjustStats;

import java.util.Timer;
import java.util.TimerTask;

import app.userdb.UserDao;
import app.sdk.support.CountPrefs;
import app.analytics.AnalyticsUtil;

public class FloatBallMgr {

    /**
     * Daemon timer, so it does not keep the process alive; stopTimer sets it to null and
     * startTimer builds a new one.
     */
    public Timer timer = new Timer(true);
    public int heartbeatCount = 0;


    /**
     * Created by getInstance on its first call and reused afterwards.
     */
    public static FloatBallMgr instance;

    public static FloatBallMgr getInstance() {
        if (instance == null) {
            instance = new FloatBallMgr();
        }
        return instance;
    }

    //在新线程中运行这个Runnable
    public Runnable heartbeatTask = new Runnable() {
        // Lives in the single heartbeatTask object, so stopping and restarting the timer keeps
        // counting from the old value rather than from zero.
        public int count = 0;

        @Override

        public void run() {

            count++;
            LogUtil.e("FloatBallMgr", "心跳次数:" + count);
            LogUtil.e("FloatBallMgr", "心跳的间隔时间为:" + SdkConfig.getTimeout() + "(单位为毫秒)");
            LogUtil.e("FloatBallMgr", "在线时长" + count+ "分钟");
            //上报时长
            reportOnlineMinutes(count);
            //上报计数事件
            reportCountEvents(count,PaySdk.getContext());
        }
    };

    public FloatBallMgr() {
    }

    public void startTimer() {
        LogUtil.e("FloatBallMgr", "开始timer");
        if (timer == null) {
            timer = new Timer(true);
        }
        // The first tick fires at once and then every 60000 ms, so count reaches 2 about one
        // minute after start; each tick spawns a fresh thread, so the reports do not run on the
        // timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Thread(heartbeatTask).start();
            }
        }, 0, 60000);
    }


    public void stopTimer() {
        LogUtil.e("FloatBallMgr", "停止timer");
        if (null != timer) {
            timer.cancel();
            // purge drops the cancelled tasks from the queue before the timer reference is
            // released.
            timer.purge();
            timer = null;
        }
        LogUtil.e("FloatBallMgr", "count--2:--" + heartbeatCount);
        // Stores the heartbeatCount field, not the heartbeat task's count.
        CountPrefs.putInt(PaySdk.getContext(), "count", heartbeatCount);

    }

    /**
     * The limits are strict, so the 1-minute event needs count 2. Each milestone is checked per
     * current user through UserDao, and the user is looked up again on every check.
     */
    public final void reportOnlineMinutes(int count){
        // A milestone is sent only when the is-check reports it unset for the current user and the
        // matching set call then returns true.
        if(count>1){
            if(!UserDao.getInstance(PaySdk.getContext()).isNewForOneUser(PaySdk.getInstance().getCurrentUser())){
                if(UserDao.getInstance(PaySdk.getContext()).setNewForOne(PaySdk.getInstance().getCurrentUser())){
                    AnalyticsUtil.trackStayOneMinute(PaySdk.getInstance().getCurrentUser());
                }
            }
        }
        if(count>5){
            if(!UserDao.getInstance(PaySdk.getContext()).isNewFor5(PaySdk.getInstance().getCurrentUser())){
                if(UserDao.getInstance(PaySdk.getContext()).setNewFor5(PaySdk.getInstance().getCurrentUser())){
                    AnalyticsUtil.trackStayFiveMinute(PaySdk.getInstance().getCurrentUser());
                }
            }

        }
        if(count>10){
            if(!UserDao.getInstance(PaySdk.getContext()).isNewFor10(PaySdk.getInstance().getCurrentUser())){
                if(UserDao.getInstance(PaySdk.getContext()).setNewFor10(PaySdk.getInstance().getCurrentUser())){
                    AnalyticsUtil.trackStayTenMinute(PaySdk.getInstance().getCurrentUser());
                }
            }
        }
        if(count>30){
            if(!UserDao.getInstance(PaySdk.getContext()).isNewFor30(PaySdk.getInstance().getCurrentUser())){
                if(UserDao.getInstance(PaySdk.getContext()).setNewFor30(PaySdk.getInstance().getCurrentUser())){
                    AnalyticsUtil.trackStayThirtyMinute(PaySdk.getInstance().getCurrentUser());
                }
            }
        }
    }
    /**
     * 在线时长达到各个分钟数时各打点一次
     */
    public final void reportCountEvents(int count, Context context){
        if(count>1){
            // Each threshold has its own key that is set to 1 before tracking, so the event goes
            // out once per stored preferences rather than per user; with count 4, the 1, 2 and 3
            // minute checks pass, and only those whose keys are still 0 fire.
            if (CountPrefs.getInt(context, "count_1", 0) == 0) {
                CountPrefs.putInt(context,"count_1",1);
                LogUtil.e("FloatBallMgr", "打点---- count_1-----");
                // Each threshold passes its own string code and ParamEvent constant; keep the pair
                // and the key in step when adding a threshold.
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(), "a13", AdjustStats.ParamEvent.ADJUST_TT_01_MIN);
            }
        }
        if(count>2){
            if (CountPrefs.getInt(context, "count_2", 0) == 0) {
                CountPrefs.putInt(context,"count_2",1);
                LogUtil.e("FloatBallMgr", "打点---- count_2-----");
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(), "a14", AdjustStats.ParamEvent.ADJUST_TT_02_MIN);
            }
        }

        if(count>3){
            if (CountPrefs.getInt(context, "count_3", 0) == 0) {
                CountPrefs.putInt(context,"count_3",1);
                LogUtil.e("FloatBallMgr", "打点---- count_3-----");
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(), "a15", AdjustStats.ParamEvent.ADJUST_TT_03_MIN);
            }
        }
        if(count>5){
            if (CountPrefs.getInt(context, "count_5", 0) == 0) {
                CountPrefs.putInt(context,"count_5",1);
                LogUtil.e("FloatBallMgr", "打点---- count_5-----");
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(),"a16", AdjustStats.ParamEvent.ADJUST_TT_05_MIN);
            }
        }

        if(count>10){
            if (CountPrefs.getInt(context, "count_10", 0) == 0) {
                CountPrefs.putInt(context,"count_10",1);
                LogUtil.e("FloatBallMgr", "打点---- count_10-----");
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(), "a17", AdjustStats.ParamEvent.ADJUST_TT_10_MIN);
            }
        }

        if(count>15){
            if (CountPrefs.getInt(context, "count_15", 0) == 0) {
                CountPrefs.putInt(context,"count_15",1);
                LogUtil.e("FloatBallMgr", "打点---- count_15-----");
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(), "a18", AdjustStats.ParamEvent.ADJUST_TT_15_MIN);
            }
        }
        if(count>20){
            if (CountPrefs.getInt(context, "count_20", 0) == 0) {
                CountPrefs.putInt(context,"count_20",1);
                LogUtil.e("FloatBallMgr", "打点---- count_20-----");
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(), "a19", AdjustStats.ParamEvent.ADJUST_TT_20_MIN);
            }
        }
        if(count>30){
            if (CountPrefs.getInt(context, "count_30", 0) == 0) {
                CountPrefs.putInt(context,"count_30",1);
                LogUtil.e("FloatBallMgr", "打点---- count_30-----");
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(), "a20", AdjustStats.ParamEvent.ADJUST_TT_30_MIN);
            }
        }

        // Highest threshold here; once every key has been set to 1, later calls only read the keys
        // and send nothing.
        if(count>60){
            if (CountPrefs.getInt(context, "count_60", 0) == 0) {
                CountPrefs.putInt(context,"count_60",1);
                LogUtil.e("FloatBallMgr", "打点---- count_60-----");
                AnalyticsUtil.trackStayTotalMinute(PaySdk.getInstance().getCurrentUser(), "a21", AdjustStats.ParamEvent.ADJUST_TT_60_MIN);
            }
        }
    }
}
