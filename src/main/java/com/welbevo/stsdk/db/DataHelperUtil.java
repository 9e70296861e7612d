/*
 * Stores and reads saved login accounts in a SQLite table named User, opened through
 * MyDatabaseHelper at schema version 2. isAuthorize opens the database lazily and must run before
 * writeUserToDB, updateUserToDB, delete, selectAll and close, which use db directly; update and
 * queryPassportByToken call it themselves. Every method catches Throwable and only logs it.
 * Failures therefore show up as no change, an empty string or null, never as an exception.
 * updateUserToDB falls back to writeUserToDB's replace when no row matches or the update throws.
 */
package com.welbevo.stsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvavia.dl.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class DataHelperUtil {

    private static String TAG = "DataHelperUtil";
    /**
     * Stays null until isAuthorize succeeds; methods that use it before then throw
     * NullPointerException internally, which their catch blocks log.
     */
    private SQLiteDatabase db;
    /**
     * A non-null dbHelper marks the database as opened. If getWritableDatabase throws after the
     * helper is built, later isAuthorize calls do not retry and db stays null.
     */
    private MyDatabaseHelper dbHelper;
    private Context context;

    public DataHelperUtil(Context context) {
        this.context = context;
    }

    public void isAuthorize() {
        try {
            if (dbHelper == null) {
                // Version 2 makes MyDatabaseHelper.onUpgrade add the email column to files created
                // at version 1.
                dbHelper = new MyDatabaseHelper(context, 2);
                db = dbHelper.getWritableDatabase();
            }
        } catch (Throwable e) {
            LOG.i(TAG, "isAuthorize exception = " + e);
        }
    }

    public void close() {
        try {
            // The helper is not reset here, so isAuthorize will not reopen the database after
            // close because dbHelper is still non-null.
            db.close();
        } catch (Throwable e) {
            LOG.i(TAG, "close exception = " + e);
        }
    }

    public void writeUserToDB(String uid, String showUser, String token, String loginType,
                              String passport, String password, String email) {
        try {
            LOG.i(TAG, " uid = " + uid + " showUser = " + showUser
                    + " loginType = " + loginType + " passport = " + passport
                    + " email = " + email);
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("showUser", showUser);
            values.put("token", token);
            values.put("loginType", loginType);
            values.put("passport", passport);
            // replace deletes any row with the same uid and inserts a new one, so when email is
            // omitted the stored email becomes NULL.
            if (!TextUtils.isEmpty(email)) {
                values.put("email", email);
            }
            // Milliseconds since the epoch, used by the queries that order by time desc to put the
            // most recent login first.
            values.put("time", System.currentTimeMillis());
            db.replace("User", null, values);
        } catch (Throwable e) {
            LOG.i(TAG, "write exception = " + e);
        }
    }

    public void updateUserToDB(String uid, String showUser, String token, String loginType,
                               String passport, String password, String email) {
        try {
            LOG.i(TAG, " uid = " + uid + " showUser = " + showUser
                    + " loginType = " + loginType + " passport = " + passport);
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("showUser", showUser);
            values.put("token", token);
            values.put("loginType", loginType);
            values.put("passport", passport);
            // Unlike the replace in writeUserToDB, this update leaves an existing email untouched
            // when email is empty.
            if (!TextUtils.isEmpty(email)) {
                values.put("email", email);
            }
            values.put("time", System.currentTimeMillis());
            String[] args = {uid};
            int rows = db.update("User", values, "uid = ?", args);
            LOG.i(TAG, "rows = " + rows);
            // Zero rows means no row has this uid. For example, a first login with uid 42 updates
            // nothing and is then inserted by writeUserToDB.
            if (rows == 0) {
                writeUserToDB(uid, showUser, token, loginType, passport, password, email);
            }
        } catch (Throwable e) {
            LOG.i(TAG, "update exception = " + e);
            // An update failure also falls back to the replace-based insert with the same
            // arguments.
            writeUserToDB(uid, showUser, token, loginType, passport, password, email);
        }
    }

    public void delete(String uid) {
        try {
            String[] args = {uid};
            db.delete("User", "uid = ?", args);
        } catch (Throwable e) {
            LOG.i(TAG, "delete exception = " + e);
        }
    }

    public void update(String passport) {
        try {
            isAuthorize();
            ContentValues values = new ContentValues();
            // Only the token is blanked, for every row with this passport, so the account stays
            // listed by selectAll.
            values.put("token", "");
            String[] args = {passport};
            int rows = db.update("User", values, "passport = ?",
                    args);
            LOG.i("id ", rows + "");
        } catch (Throwable e) {
            LOG.i(TAG, "update exception = " + e);
        }

    }

    public String queryPassportByToken(String token) {
        try {
            isAuthorize();
            String[] args = {token};
            Cursor cursor = db.query("User", new String[]{"passport"},
                    "token = ?", args, null, null, "time desc");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String passport =
                            cursor.getString(cursor.getColumnIndex("passport"));
                    LOG.i(TAG, "passport = " + passport);
                    cursor.close();
                    return passport;
                } else {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            LOG.i(TAG, "queryPassportByToken exception = " + e);
        }
        // An empty string covers no match, a null cursor and any exception alike, and callers
        // cannot tell these cases apart.
        return "";
    }

    public List<DBUserBean> selectAll() {
        try {
            // Rows come back newest first, in the same order as queryPassportByToken.
            Cursor cursor = db.query("User", null, "uid is not null", null, null, null, "time desc");
            if (cursor != null) {
                List<DBUserBean> list = new ArrayList<DBUserBean>();
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String showUser =
                            cursor.getString(cursor.getColumnIndex("showUser"));
                    String token = cursor.getString(cursor.getColumnIndex("token"));
                    String loginType =
                            cursor.getString(cursor.getColumnIndex("loginType"));
                    String passport =
                            cursor.getString(cursor.getColumnIndex("passport"));
                    String password =
                            cursor.getString(cursor.getColumnIndex("password"));

                    // older tables may lack the email column
                    String email = "";
                    try {
                        // When the column is absent, getColumnIndex yields -1 and the read fails;
                        // the catch keeps email as the empty string.
                        email = cursor.getString(cursor.getColumnIndex("email"));
                    } catch (Throwable e) {

                    }

                    DBUserBean dbUserBean = new DBUserBean();
                    dbUserBean.setUid(uid);
                    dbUserBean.setShowUser(showUser);
                    dbUserBean.setToken(token);
                    dbUserBean.setLoginType(loginType);
                    dbUserBean.setPassport(passport);
                    dbUserBean.setPassword(password);
                    dbUserBean.setEmail(email);
                    list.add(dbUserBean);
                }
                cursor.close();
                return list;
            }
        } catch (Throwable e) {
            LOG.i(TAG, "selectAll exception = " + e);
        }
        // null is returned when the query throws, for example when db was never opened, or when
        // the cursor is null; an empty table gives an empty list instead.
        return null;
    }

}
