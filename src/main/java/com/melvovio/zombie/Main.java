/*
 * Game activity on Cocos2dxActivity that also exposes static methods Lua calls through
 * Cocos2dxLuaJavaBridge. Each such method takes a Lua callback handle, replies with one string and
 * then releases the handle. Some replies are posted to the GL thread with runOnGLThread, and the
 * others are made on the calling thread. onCreate fills the static context, s_instance and
 * deviceNo fields that the bridge methods read, registers a broadcast receiver, applies
 * full-screen and cutout layout and starts SDK setup on a background thread. Downloading an update
 * is handed to UpdateManager. Because updateApk creates that object, getApkSize and getProgress
 * depend on updateApk having run first.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.adjust.sdk.Adjust;
import com.zenvono.pay.utils.ImmersiveHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class Main extends Cocos2dxActivity {

    // 消息广播接收器
    private MyReceiver myReceiver;
    // 是否在前台
    public static boolean isForeground = false;

    /**
     * Request code for requestPermission. The results come back through
     * onRequestPermissionsResult, which forwards them to SDKHelper before calling super.
     */
    private static final int REQUEST_PERMISSION = 0;
    final int FLAG_NOTCH_SUPPORT = 0x00010000;     //刘海屏支持标志
    /**
     * Both statics are assigned in onCreate, and the static bridge methods read them, so those
     * methods work only after the activity has been created.
     */
    public static Main s_instance;
    public static Context context;
    private static UpdateManager updateManager;
    /**
     * Cached device id. onCreate fills it, and getUUID fetches it again only when it is null or
     * empty.
     */
    public static String deviceNo;
    /**
     * Written only by getStatusBarHeight, and only when hasNotchScreen is true. On screens without
     * a detected notch it stays 0.
     */
    public static int Phone_statusBarHeight = 0;
    // Vivo
    public static final int VIVO_FILLET = 8;
    /**
     * Feature code passed to FtFeature.isFeatureSupport in hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 32;

    /**
     * 注册广播接收器
     */
    private void doRegisterReceiver() {
        myReceiver = new MyReceiver();
        // Only broadcasts whose action equals this string reach MyReceiver.
        IntentFilter filter = new IntentFilter("com.xch.service.message");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the overload that takes flags is used, passing RECEIVER_NOT_EXPORTED.
            // Older versions use the two-argument form.
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }
    }

    // 生成推送签名
    public static void generatePushSign(String jsonString, final int callback) {
        String tempStr = "";
        try {
            // Expects a JSON object with a "value" array. The entries are joined in order with no
            // separator and hashed, so ["ab","c"] and ["a","bc"] give the same sign.
            JSONObject jobj = new JSONObject(jsonString);
            JSONArray arr = jobj.getJSONArray("value");
            String joined = "";
            for (int i = 0; i < arr.length(); i++) {
                joined += arr.getString(i);
            }
            tempStr = md5(joined);
        } catch (Exception e) {
            // 出错时返回空串
        }
        final String res = tempStr;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The handle is released straight after the call, so Lua cannot be called back
                // through the same handle again.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, res);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        });
    }

    // 获取APK文件大小
    public static void getApkSize(final int callback) {
        // Reads the size stored by the download thread. It is 0 before the connection is made and
        // -1 when the server sends no Content-Length.
        int apkSize = updateManager.getApkSize();
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, String.valueOf(apkSize));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
    }

    public static int getInt(String key, Activity owner) {
        int value = 0;
        // Only Xiaomi devices are queried. On any other maker, and on any reflection failure, the
        // result is 0.
        if (isXiaomi()) {
            try {
                Class<?> clazz = owner.getClassLoader().loadClass("android.os.SystemProperties");
                Method getMethod = clazz.getMethod("getInt", String.class, int.class);
                // SystemProperties.getInt is static, so the first invoke argument is ignored. 0 is
                // the default for a missing key.
                value = (int) getMethod.invoke(clazz, key, 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    // 获取包信息 callback lua回调函数
    public static void getPackageInfo(final int callback) {
        // These defaults are what Lua gets if the lookup fails. Because packageName is assigned
        // before getPackageInfo, a failed lookup still reports the real name together with 0 and
        // "0.0.0".
        String packageName = "";
        int versionCode = 0;
        String versionName = "0.0.0";
        try {
            packageName = s_instance.getPackageName();
            PackageManager manager = s_instance.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reply format is name|code|version, e.g. "com.melvovio.zombie|12|1.0.3".
        String ret = packageName + "|" + String.valueOf(versionCode) + "|" + versionName;
        System.out.println("APK!!!getPackageInfo:" + ret);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, ret);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
    }

    // 获取手机信息
    public static void getPhoneInfos(final int callback) {
        // Whatever string DeviceHelper builds is passed to Lua unchanged.
        String infos = DeviceHelper.getDeviceInfos(context);
        System.out.println("APK!!!getPhoneInfos:" + infos);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, infos);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
    }

    // 获取下载进度
    public static void getProgress(final int callback) {
        // Values run from 0 to 100 while downloading. -1 means the download failed.
        int progress = updateManager.getProgress();
        System.out.println("APK!!!getProgress:" + progress);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, String.valueOf(progress));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
    }

    /**
     * Only read in this file. When it is null, getPushSerialNumber stores and returns an empty
     * string.
     */
    public static String rid;

    // 获取游戏推送序列号
    public static void getPushSerialNumber(final int callback) {
        if (rid == null) rid = "";
        System.out.println("APK!!!PushSerial:" + rid);
        final String res = rid;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, res);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        });
    }

    private String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            // Reflection is used to call the static SystemProperties.get. If the class or method
            // cannot be reached, the exception is ignored and defaultValue is returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, propName, defaultValue));
        } catch (Exception e) {
        }
        return value;
    }

    public String getMeizuFlymeOSFlag() {
        // Returns the build display id property, or an empty string when it cannot be read.
        return getSystemProperty("ro.build.display.id", "");
    }

    // 获取手机唯一标识
    public static void getUUID(final int callback) {
        if (deviceNo == null || "".equals(deviceNo)) {
            // The id is fetched again only when the cache is empty, so later calls reuse the value
            // from onCreate.
            deviceNo = DeviceHelper.getDeviceId(context);
        }
        System.out.println("APK!!!deviceNo:" + deviceNo);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, deviceNo);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
    }

    //判断Oppo是否是刘海屏
    public static boolean hasNotchAtOPPO(Context context) {
        // Checks for a system feature on this device; no reflection is involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //判断vivo是否是刘海屏
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Looked up by reflection, so on devices without FtFeature the class load fails and
            // ret stays false.
            ret = (boolean) (get.invoke(ftFeature, VIVO_NOTCH));
        } catch (ClassNotFoundException e) {
            Log.e("Vivo", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Vivo", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Vivo", "hasNotchAtVivo Exception");
        } finally {
            // The return inside finally makes the method return ret in every case: false unless
            // the reflective call completed.
            return ret;

        }
    }

    //判断华为是否是刘海屏
    public static boolean hasNotchInScreenHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so the class object is passed only as the invoke target.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    public static boolean hasNotchScreen(Activity ac) {
        // The checks run left to right and stop at the first true: the Xiaomi property equal to 1,
        // then the Huawei, OPPO and vivo checks, then a non-null API 28 cutout. The vendor checks
        // use the static context, not ac.
        return getInt("ro.miui.notch", ac) == 1 || hasNotchInScreenHuawei(context) || hasNotchAtOPPO(context) || hasNotchAtVivo(context) || isAndroidP(ac) != null;
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static DisplayCutout isAndroidP(Activity ac) {
        // Returns the window's cutout, or null when there is none.
        View decorView = ac.getWindow().getDecorView();
        if (decorView == null) {
            return null;
        }

        DisplayCutout displayCutout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets can return null before the view is attached. onAttachedToWindow
            // calls getStatusBarHeight after attachment, which is when this check runs.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                displayCutout = windowInsets.getDisplayCutout();

            }
        }
        return displayCutout;
    }

    // 加入QQ群
    public static void joinQQGroup(String urlHead, String url, final int callback) {
        Intent intent = new Intent();
        // The two parts are joined as given with no separator, and the result is opened as a view
        // intent.
        Uri uri = Uri.parse(urlHead + url);
        intent.setData(uri);
        // The activity is started through the static s_instance with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean result = false;
        try {
            s_instance.startActivity(intent);
            result = true;
        } catch (Exception e) {
            // Any failure to start, such as no app handling the URI, is reported to Lua as the
            // string "false".
            result = false;
        }
        final boolean res = result;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, String.valueOf(res));
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        });
    }

    /**
     * 计算签名算法
     */
    public static String md5(String plainText) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The text is hashed as UTF-8 bytes, so the digest does not depend on the device's default
        // charset.
        byte[] bs = plainText.getBytes("UTF-8");
        md5.update(bs);
        byte[] digest = md5.digest();
        StringBuffer buffer = new StringBuffer();
        for (byte d : digest) {
            // Each byte becomes two lowercase hex digits, giving 32 characters. For byte 0xAB,
            // (0xAB & 0xF0) >> 4 is 10, giving "a", and 0xAB & 0xF is 11, giving "b". Masking
            // before the shift keeps negative bytes from sign-extending.
            buffer.append(Character.forDigit((d & 0xF0) >> 4, 16));// 取高四位
            buffer.append(Character.forDigit(d & 0xF, 16)); // 取低四位
        }

        return buffer.toString();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after the window is attached, so the cutout insets read in hasNotchScreen can be
        // available. The returned height is ignored; only Phone_statusBarHeight is updated.
        getStatusBarHeight(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context must be set before doRegisterReceiver and before the device id lookup at the end
        // of this method.
        context = this;
        doRegisterReceiver();
        //全屏及刘海屏适配
        openFullScreenModel();
        //添加app到堆栈
        MyApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();
        // Passes the launching intent's data URI, which may be null, to Adjust for deep link
        // attribution.
        Adjust.appWillOpenUrl(data, getApplicationContext());
        SDKHelper.setContext(this);
        // s_instance is assigned before the thread starts, so restartGame receives the activity.
        s_instance = Main.this;

        // 在子线程中初始化SDK
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("App onIsSDKInited===" + SDKHelper.isSDKInited);
                        // initSDK runs on its own thread so onCreate does not wait for it. If the
                        // flag is still false afterwards, the game is restarted.
                        SDKHelper.initSDK();
                        if (!SDKHelper.isSDKInited) {
                            SDKHelper.restartGame(s_instance);
                        }
                    }
                })
                .start();

        System.out.println("Main onCreate");

        AndroidBug5497Workaround.assistActivity(this);
        // Filled eagerly here so that getUUID normally returns the cached value.
        deviceNo = DeviceHelper.getDeviceId(context);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed before super.onDestroy.
        unregisterReceiver(myReceiver);
        SDKHelper.onDestroy();
        super.onDestroy();
        System.out.println("Main onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The back key is handed to the Lua global function clickReturn on the GL
                        // thread, and returning true consumes the key in this method.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("clickReturn", "success");
                    }
                });
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // isForeground is false from onPause to onResume.
        isForeground = false;
        SDKHelper.onPause();
        super.onPause();
        System.out.println("Main onPause");
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] perms, int[] grantResults) {
        SDKHelper.onRequestPermissionsResult(reqCode, perms, grantResults);
        super.onRequestPermissionsResult(reqCode, perms, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("Main onRestart");
    }

    @Override
    public void onResume() {
        // isForeground becomes true before the SDK and super are resumed.
        isForeground = true;
        SDKHelper.onResume();
        super.onResume();
        // 开启沉浸式全屏
        ImmersiveHelper.enableStickyImmersive(this);
        System.out.println("Main onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (myReceiver != null) {
            // Turns on live delivery and sends any message held while the activity was stopped.
            myReceiver.onStart();
        }
        System.out.println("Main onStart");
    }

    @Override
    protected void onStop() {
        if (myReceiver != null) {
            // After this, incoming messages are held instead of delivered until the next onStart.
            myReceiver.onStop();
        }
        super.onStop();
        System.out.println("Main onStop");
    }

    /**
     * 申请权限
     */
    private void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
    }

    public void openFullScreenModel() {
        try {
            // The attributes are copied, changed and written back, since changes
            // to the copy do nothing until setAttributes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Lets the window content extend into the display cutout area on the short edges
                // of the screen.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }

            // Any exception from the cutout, Xiaomi or Huawei setup is ignored, so layout falls
            // back to the defaults without crashing.
            setXiaoMI();

            // 华为刘海屏适配
            setFullScreenHuaWei(getWindow());
        } catch (Exception e) {
        }
    }

    //隐藏虚拟按键，并且全屏
    @Override
    public void secondHide() {
        // IMMERSIVE without STICKY keeps the bars hidden until the user swipes them back. onResume
        // separately turns on sticky immersive mode through ImmersiveHelper.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    // 华为手机刘海屏适配
    public void setFullScreenHuaWei(Window window) {
        if (window == null) {
            return;
        }

        // The current window attributes are wrapped in the reflective LayoutParamsEx constructor
        // below.
        Object[] objects = new Object[]{window.getAttributes()};

        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(objects);

            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            // FLAG_NOTCH_SUPPORT is added through the Huawei-only class. On other makers
            // Class.forName throws, and the exception is caught and logged.
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }

    }

    // 小米手机设置窗口扩展标志
    private void setXiaoMI() {
        Method m;
        Class<Window> wind = Window.class;
        Class[] class_arr = new Class[1];
        class_arr[0] = int.class;
        try {
            m = wind.getMethod("addExtraFlags", class_arr);
            // Looks up a hidden int-taking Window method by reflection and calls it with a fixed
            // flag value. Where the method does not exist, the catch logs and nothing changes.
            m.invoke(getWindow(), 0x700);
        } catch (Exception e) {
            Log.i(" Method ", "addExtraFlags not found.");
            // 不存在方法时，代表非miui手机
        }

    }

    // 解压obb文件
    public static void unzipObbFile(String obbPath, String targetDir, final int callback) {

        // Extraction runs on the calling thread, and Lua gets "true" or "false".
        final boolean result = Cocos2dxHelper.unZipObb(obbPath, targetDir);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, String.valueOf(result));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
    }

    // 更新APK
    public static void updateApk(String url) {
        System.out.println("APK!!!CALL:" + url);
        // A new manager replaces the previous one on every call, so getApkSize and getProgress
        // report only the latest download.
        updateManager = new UpdateManager(s_instance);
        updateManager.downloadApk(url);
    }

    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the platform's status_bar_height dimension. If the identifier is not found,
            // the height stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            if (hasNotchScreen(this)) {
                // Stored only for notched screens. For example, a 72 px status bar on a notched
                // device sets Phone_statusBarHeight to 72.
                Phone_statusBarHeight = statusBarHeight;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 消息接收 自定义 Receiver
     */
    private class MyReceiver extends BroadcastReceiver {
        /**
         * True between onStart and onStop. It decides whether a message is delivered now or held.
         */
        private boolean isSceenOn = false;
        /**
         * messageState marks a pending message, and getMessage holds its value. Only the last
         * broadcast received while stopped is kept.
         */
        private boolean messageState = false;
        private boolean getMessage = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 是Activity 接受到广播的处理
            String msgStr = intent.getStringExtra("isMessage");

            if (msgStr == null) {
                return;
            }
            // The flag is false when the extra equals "isMessage" and true for any other value.
            // Broadcasts without the extra are ignored.
            boolean message = !msgStr.equals("isMessage");

            if (isSceenOn) {
                messageState = false;
                SDKHelper.callCustomerMessage(message);
            } else {
                messageState = true;
                getMessage = message;
            }
        }

        public void onStart() {
            isSceenOn = true;
            if (messageState) {
                // The pending flag is cleared before delivery, so the held message is sent only
                // once.
                messageState = false;
                SDKHelper.callCustomerMessage(getMessage);
            }
        }

        public void onStop() {
            isSceenOn = false;
        }

    }
}
