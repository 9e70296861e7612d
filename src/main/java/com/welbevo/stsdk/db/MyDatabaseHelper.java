/*
 * Creates the User table that holds saved login accounts and chooses where its database file
 * lives. The file goes under a files-directory subfolder named by a string resource, or under the
 * bare name when that lookup fails. Upgrades from version 1 add the email column and keep the
 * rows; any other upgrade recreates the table.
 */
package com.welbevo.stsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

import java.io.File;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The integer primary key on uid is what lets DataHelperUtil's replace overwrite an existing
     * account row.
     */
    public final static String CREATE_USER = "create table User("
            + "uid integer primary key,"
            + "showUser text,"
            + "token text,"
            + "loginType integer,"
            + "passport text,"
            + "password text,"
            + "time text,"
            + "email text)";

    private Context mContext;

    public MyDatabaseHelper(Context context, int version) {
        super(context, getMyDatabaseName(context), null, version);
        mContext = context;
    }

    private static String getMyDatabaseName(Context context){
        String dbName = "SDKData.db";
        try {
            // The directory is created so the absolute path can be opened. If the resource lookup
            // throws, the bare name is used, which SQLiteOpenHelper places in the app's default
            // database directory.
            String dirPath = context.getFilesDir() + "/" + ResourceUtil.getString(context, "sdk_db") + "/database/";
            File dir = new File(dirPath);
            if (!dir.exists()){
                dir.mkdirs();
            }
            dbName = dirPath + dbName;
        }catch (Throwable e){

        }
        return dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only version 1 is migrated in place. Any other old version, or a failed ALTER, drops
            // the table, and the stored accounts are lost.
            if (oldVersion == 1) {
                db.execSQL("ALTER TABLE User ADD COLUMN email TEXT DEFAULT NULL");
            } else {
                db.execSQL("drop table if exists User");
                onCreate(db);
            }
        } catch (Throwable e) {
            try {
                db.execSQL("drop table if exists User");
                onCreate(db);
            } catch (Throwable e1) {
                Log.e("MyDatabaseHelper", "update table exception = " + e1);
            }
        }
    }

}
