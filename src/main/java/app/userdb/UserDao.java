/*
 * Keeps the device's saved login accounts in a local SQLite table named user. The table is reached
 * through one shared UserDao and a UserDbHelper whose file location comes from SdCardContext.
 * Every data method wraps its work in openDatabase and releaseDatabase, which count references in
 * refCount: the first reference opens the connection and the count returning to zero closes it.
 * saveUser writes or refreshes an account and then marks every other uid offline. loadUsers reads
 * accounts newest login first and, until the IsName preference is set, can ask AccountApi for
 * display names and write them back through saveUser.
 */
package app.userdb;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvono.pay.utils.LogUtil;

import account.AccountApi;

import callback.BaseRequestCallback;

import app.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户数据库操作辅助类
 * <p>
 * 职责: 向用户数据库中，插入，修改,获取，删除某一用户的登录信息
 */
public class UserDao {
    /**
     * Shared handle that every method reassigns from openDatabase; it is the connection
     * releaseDatabase closes when refCount reaches zero.
     */
    public SQLiteDatabase database;
    public static UserDao instance;
    /**
     * Created once in getInstance and static, so every caller shares the same SQLiteOpenHelper and
     * database file.
     */
    public static UserDbHelper dbHelper;
    public Context context;
    /**
     * Holds the accounts from the latest loadUsers call; the syncUserNames callback writes names
     * into whatever list is current when the reply arrives.
     */
    public List users;
    /**
     * Held only in memory: it is read and written through getToken and setToken and is never
     * stored in the database here.
     */
    public String token = "";
    /**
     * Counts open references to database: openDatabase increments it and releaseDatabase
     * decrements it. Only the step from 0 to 1 opens the connection, and only the step from 1 to 0
     * closes it.
     */
    public AtomicInteger refCount = new AtomicInteger();

    public UserDao(Context context) {
        this.context = context;
    }

    /**
     * Builds the single instance lazily under the class lock, and later calls ignore their context
     * argument. The helper receives an SdCardContext, so the database file is placed by its
     * getDatabasePath under CacheDirs.rootDir rather than in the default database folder.
     */
    public synchronized static UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context);
            Context dbContext = new SdCardContext(context);
            dbHelper = new UserDbHelper(dbContext);
        }
        return instance;
    }

    /**
     * Wraps each token in its own object under the key _token. For example, tokens a and b give
     * [{"_token":"a"},{"_token":"b"}], and an empty list gives [].
     */
    public String buildTokenJson(List list) throws JSONException {
        //将token打包成json
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_token", list.get(i));
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 返回登录用户
     *
     * @return 用户列表
     */
    public List loadUsers(Boolean needSyncNames) {
        // A fresh list replaces users on each call, so a caller holding the previous list keeps
        // its old snapshot.
        users = new ArrayList<>();
        List tokenArray = new ArrayList<>(users.size());
        database = openDatabase();
        Cursor cursor = null;
        try {
            if (database != null) {
                //获取用户列表 排序规则是keep new first
                cursor = database.query("user", null, null, null, null, null, "logintime  desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));
                        // Rows whose uid is shorter than nine characters are left out of both the
                        // returned list and the token list.
                        if (uid.length() < 9) {
                            continue;
                        }
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String sessionId = cursor.getString(cursor.getColumnIndex("sid"));
                        String token = cursor.getString(cursor.getColumnIndex("foreign_token"));
                        // Only non-empty foreign tokens are collected for the name sync; the
                        // UserInfo still receives the token even when it is empty.
                        if (!TextUtils.isEmpty(token)) {
                            tokenArray.add(token);
                        }
                        String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                        int online = cursor.getInt(cursor.getColumnIndex("online"));
                        int isguest = cursor.getInt(cursor.getColumnIndex("isguest"));
                        UserInfo userInfo = new UserInfo(uid, name, token, mobile);
                        userInfo.isGuest = isguest;
                        userInfo.online = online;
                        users.add(userInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading stops the loop and the method returns the accounts
            // gathered so far.
            LogUtil.e("UserDao", e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Pairs with the openDatabase call at the top and runs even when the query throws,
            // which keeps refCount balanced.
            releaseDatabase();
        }
        if (needSyncNames) {
            // 在SharedPreferences里做标记，只同步一次
            SharedPreferences preferences = context.getSharedPreferences("anfengws", context.MODE_PRIVATE);
            Boolean isName = preferences.getBoolean("IsName", false);
            try {
                // The sync runs only when at least two stored accounts have a foreign token and
                // IsName is still false; syncUserNames sets the flag after a successful reply.
                if (tokenArray.size() > 1 && !isName) {
                    syncUserNames(buildTokenJson(tokenArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return users;
    }

    /**
     * Synchronized with openDatabase so that changing the count and closing the connection happen
     * under one lock; nested open and release pairs therefore keep the connection open until the
     * outermost one releases.
     */
    public final synchronized void releaseDatabase() {
        if (refCount.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }

    /**
     * 同步用户名字，当一个设备登录两个以上用户时，调用改方法同步用户名和token
     *
     * @param tokenJson user token
     */
    public void syncUserNames(String tokenJson) {
        // AccountApi answers on this callback, and only apiCode 1 is handled. Failures and the
        // network-start hook do nothing, so IsName stays false and a later loadUsers with sync
        // enabled asks again.
        AccountApi.getInstance().getUserNames(context, tokenJson, new BaseRequestCallback(context) {
            @Override
            public void succeedOnResponse(int apiCode, String apiResponse) {
                if (apiCode == 1) {
                    LogUtil.e(TAG, "获取账号成功");
                    try {
                        // The reply is read as an object whose keys are foreign tokens and whose
                        // values are names. A key equal to a user's foreign token, with a
                        // non-empty value, renames that user.
                        JSONObject names = new JSONObject(apiResponse);
                        // Users are walked from the end of the list to the start, which is oldest
                        // login first. Each saveUser refreshes logintime and marks all other uids
                        // offline, so the newest renamed account is saved last and is the one left
                        // online.
                        for (int i = users.size() - 1; i >= 0; i--) {
                            Iterator<String> iterator = names.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = names.getString(key);

                                if (key.equals(((UserInfo) users.get(i)).getForeignToken()) && !value.isEmpty()) {
                                    ((UserInfo) users.get(i)).username = value;
                                    saveUser((UserInfo) users.get(i));
                                }
                            }
                        }
                        SharedPreferences preferences = context.getSharedPreferences("anfengws", context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The flag is set only after the whole reply has been applied; a
                        // JSONException thrown earlier skips it, so the sync repeats on a later
                        // load.
                        editor.putBoolean("IsName", true);
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void failedOnError(int apiCode, String apiResponse) {
            }

            @Override
            public void beginOnNetWork() {
            }

        });
    }

    /**
     * 删除用户
     *
     * @param uid  用户id
     * @param name 用户名
     */
    public void deleteUser(String uid, String name) {
        // Deletes by uid first and falls back to name only when no row has that uid.
        database = openDatabase();
        try {
            //优先按uid 删除
            String where = "uid=?";
            String[] sqlParameters = new String[]{uid};
            int countDeleted = database.delete("user", where, sqlParameters);
            if (countDeleted > 0) {
                LogUtil.i("UserDao", "删除了用户1");
                return;
            }
            //找不到uid，按username删除
            where = "name=?";
            sqlParameters = new String[]{name};
            countDeleted = database.delete("user", where, sqlParameters);
            if (countDeleted > 0) {
                LogUtil.i("UserDao", "删除了用户2");
                // After a match by name, the deleted name is stored in the token field.
                setToken(name);
                return;
            }
            LogUtil.i("UserDao", "删除用户失败");
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Upserts one account in a single transaction: update by uid, otherwise update by name,
     * otherwise insert. An account whose uid changed but whose name did not is therefore rewritten
     * in place rather than duplicated. Accounts with an empty name are ignored.
     */
    public void saveUser(UserInfo user) {
        if (TextUtils.isEmpty(user.getName())) return;
        database = openDatabase();
        if (database == null) return;
        try {
            ContentValues values = new ContentValues();
            String name = user.getName();
            values.put("name", name);
            values.put("foreign_token", user.getForeignToken());
            // Refreshing the login time on every save moves this account to the front of the list
            // loadUsers returns.
            values.put("logintime", System.currentTimeMillis());
            values.put("status", "1");
            // A saved account is always marked online; markOthersOffline below then clears the
            // flag on every other row.
            values.put("online", "1");
            values.put("uid", user.getUid());
            values.put("mobile", user.getMobile());
            values.put("email", user.getEmail());
            values.put("isguest", user.getIsGuest());

            // setTransactionSuccessful is reached only when no step throws; otherwise
            // endTransaction in the finally block rolls back all three steps together.
            database.beginTransaction();

            int countEffected = database.update("user", values, "uid=?",
                    new String[]{user.getUid()});

            if (countEffected == 0) {
                countEffected = database.update("user", values, "name=?",
                        new String[]{name});
            }

            if (countEffected == 0) {
                database.insert("user", null, values);
            }

            database.setTransactionSuccessful();
            LogUtil.i("UserDao", "更新用户状态" + user.getName() + "---" + countEffected + "");
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            database.endTransaction();
            releaseDatabase();
        }
        // Runs after releaseDatabase as its own open and release pair, outside the transaction. It
        // still runs when the save threw, because the catch block only logs.
        markOthersOffline(user.getUid());
    }

    // 标记用户已首次充值
    public void markFirstPay(UserInfo user) {
        // Sets firstpay to the string 1 on the row with this uid, which isFirstPay reads back;
        // when no row has that uid, nothing is updated.
        if (TextUtils.isEmpty(user.getUid())) return;
        database = openDatabase();
        if (database == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put("firstpay", "1");
            int countEffected = database.update("user", values, "uid=?",
                    new String[]{user.getUid()});
            LogUtil.i("UserDao", "影响的行数:" + countEffected + "");
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Returns true only when the row exists and firstpay equals the string 1; a missing row, a
     * null column or the default empty string all give false.
     */
    public boolean isFirstPay(UserInfo user) {
        database = openDatabase();
        if (database == null) return false;
        Cursor cursor = database.query("user", null,
                "uid=?", new String[]{user.getUid()}, null, null, null);
        String result = "";
        try {
            if (cursor != null && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("firstpay"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseDatabase();
        }
        return TextUtils.equals(result, "1");
    }

    public boolean isNewFor5(UserInfo user) {
        database = openDatabase();
        if (database == null) return false;
        String result = "";
        // try-with-resources closes the cursor, and the finally block releases the reference even
        // if the query throws.
        try (Cursor cursor = database.query("user", new String[]{"isnewfor5"},
                "uid=?", new String[]{user.getUid()}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("isnewfor5"));
            }
        } finally {
            releaseDatabase();
        }
        return TextUtils.equals(result, "1");
    }

    public boolean isNewFor10(UserInfo user) {
        database = openDatabase();
        if (database == null) return false;
        Cursor cursor = database.query("user", null,
                "uid=?", new String[]{user.getUid()}, null, null, null);
        String result = "";
        try {
            if (cursor != null && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("isnewfor10"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseDatabase();
        }
        return TextUtils.equals(result, "1");
    }

    public boolean isNewFor30(UserInfo user) {
        database = openDatabase();
        if (database == null) return false;
        Cursor cursor = database.query("user", null,
                "uid=?", new String[]{user.getUid()}, null, null, null);
        String result = "";
        try {
            if (cursor != null && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("isnewfor30"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseDatabase();
        }
        return TextUtils.equals(result, "1");
    }

    public boolean isNewForOneUser(UserInfo user) {
        database = openDatabase();
        if (database == null) return false;
        String result = "";
        try (Cursor cursor = database.query("user", null,
                "uid=?", new String[]{user.getUid()}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow raises an exception when the column is absent, whereas the
                // other readers use getColumnIndex.
                result = cursor.getString(cursor.getColumnIndexOrThrow("isnewforone"));
            }
        } finally {
            releaseDatabase();
        }
        return TextUtils.equals(result, "1");
    }

    public boolean setNewFor5(UserInfo user) {
        if (TextUtils.isEmpty(user.getUid())) return false;
        database = openDatabase();
        if (database == null) return false;
        try {
            ContentValues values = new ContentValues();
            // The integer 1 goes into a TEXT column, which SQLite's type affinity stores as the
            // text 1, so isNewFor5 still matches the string 1.
            values.put("isnewfor5", 1);
            database.beginTransaction();
            int countEffected = database.update("user", values, "uid=?",
                    new String[]{user.getUid()});
            LogUtil.i("UserDao", "影响的行数:" + countEffected + "");
            database.setTransactionSuccessful();
            // Returns true when at least one row with this uid was updated; the finally block then
            // ends the transaction and releases the reference.
            return countEffected > 0;
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            database.endTransaction();
            releaseDatabase();
        }
        return false;
    }

    public boolean setNewFor10(UserInfo user) {
        if (TextUtils.isEmpty(user.getUid())) return false;
        database = openDatabase();
        if (database == null) return false;
        try {
            ContentValues values = new ContentValues();
            // Same update as setNewFor5 but without an explicit transaction; a single UPDATE
            // statement is atomic in SQLite on its own.
            values.put("isnewfor10", "1");
            int countEffected = database.update("user", values, "uid=?",
                    new String[]{user.getUid()});
            LogUtil.i("UserDao", "影响的行数:" + countEffected + "");
            return countEffected > 0;
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            releaseDatabase();
        }
        return false;
    }

    public boolean setNewFor30(UserInfo user) {
        if (TextUtils.isEmpty(user.getUid())) return false;
        database = openDatabase();
        if (database == null) return false;
        try {
            ContentValues values = new ContentValues();
            values.put("isnewfor30", "1");
            int countEffected = database.update("user", values, "uid=?",
                    new String[]{user.getUid()});
            LogUtil.i("UserDao", "影响的行数:" + countEffected + "");
            return countEffected > 0;
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            releaseDatabase();
        }
        return false;
    }

    public boolean setNewForOne(UserInfo user) {
        if (TextUtils.isEmpty(user.getUid())) return false;
        database = openDatabase();
        if (database == null) return false;
        try {
            ContentValues values = new ContentValues();
            values.put("isnewforone", 1);
            database.beginTransaction();
            int countEffected = database.update("user", values, "uid=?",
                    new String[]{user.getUid()});
            LogUtil.i("UserDao", "影响的行数:" + countEffected + "");
            database.setTransactionSuccessful();
            return countEffected > 0;
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            database.endTransaction();
            releaseDatabase();
        }
        return false;
    }

    /**
     * Only the call that moves the count from 0 to 1 asks the helper for a connection, which is
     * where UserDbHelper's onCreate, onUpgrade and onOpen run. Later callers get the handle that
     * is already open.
     */
    public final synchronized SQLiteDatabase openDatabase() {
        try {
            // 第一次引用时打开数据库
            if (refCount.incrementAndGet() == 1) {
                database = dbHelper.getWritableDatabase();
            }
            return database;
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        }
        return null;
    }

    /**
     * 标记用户离线
     *
     * @param uid uid
     */
    public void markUserOffline(String uid) {
        database = openDatabase();
        if (database == null) return;
        try {
            // The empty-uid check sits inside try, so the finally block still releases the
            // reference taken above.
            if (TextUtils.isEmpty(uid)) return;
            ContentValues values = new ContentValues();
            values.put("online", "0");
            if (database != null) {
                database.update("user", values, "uid=?", new String[]{uid});
            }
        } catch (SQLException e) {
            LogUtil.e("UserDao", e);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Sets online to 0 on every row whose uid differs from the given one and leaves the given row
     * unchanged, so saveUser relies on having written online 1 itself.
     */
    public final void markOthersOffline(String uid) {
        database = openDatabase();
        if (database == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put("online", "0");
            database.update("user", values, "uid<>?", new String[]{uid});
        } catch (SQLException e) {
            LogUtil.e("UserDao", e);
        } finally {
            releaseDatabase();
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


}
