/*
 * Stores phone-number and password pairs in a local SQLite table and reads them back. The helper
 * creates the table on first open at schema version 1, and upgrades do nothing. insertAccount uses
 * replace, so saving a phone that is already stored deletes the old row and inserts a new one with
 * a fresh id. That moves the account to the top of the id-descending reads in queryAccountList and
 * queryLatestAccount. Read methods catch their exceptions and return empty results rather than
 * null.
 */
package com.dalverex.Jp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalverex.Jp.config.AccountBean;

import java.util.ArrayList;
import java.util.List;

public class AccountSQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "AccountSQLiteHelper";
    //账号密码保存本地数据库文件名
    private static final String DATABASE_NAME = "HiSQLite.db";

    //建表语句
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS phone_account(id INTEGER PRIMARY KEY AUTOINCREMENT, phone text UNIQUE, password text)";

    //表名
    private static final String TABLE_NAME = "phone_account";

    public AccountSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Does nothing, so raising the version passed to the constructor leaves the existing table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入或者替换账号数据
     *
     * @param account 账号密码实体类
     */
    public void insertAccount(AccountBean account) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("phone", account.getPhone());
        // An empty password means keep the stored one, so it is looked up before the write. For an
        // unknown phone the lookup returns an empty string, and the row is saved with an empty
        // password. A null password throws here, and nothing catches it.
        if (account.getPassword().equals("")) {
            cv.put("password", queryPasswordByPhone(account.getPhone()));
        } else {
            cv.put("password", account.getPassword());
        }
        // Example: saving phone A stores it as id 1. Saving A again deletes row 1 and inserts id
        // 2. replace returns -1 only on failure.
        long rowId = db.replace(TABLE_NAME, null, cv);
        if (rowId != -1) {
            HiLog.d("添加/更新账号成功!");
        }
    }


    /**
     * 删除手机账号数据
     *
     * @param phone 手机账号
     */
    public void deleteAccount(String phone) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The phone must match exactly. Deleting zero rows is not an error; it only skips the
            // log line.
            int row = db.delete(TABLE_NAME, "phone = ?", new String[]{phone});
            if (row > 0) {
                HiLog.dt(TAG, "账号记录已移除");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询所有的账号
     *
     * @return 账号密码实体类列表
     */
    public List<AccountBean> queryAccountList() {
        List<AccountBean> accountList = new ArrayList<>();
        String phone;
        String password;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // id DESC puts the most recently saved or re-saved account first. An empty table or a
            // failed query gives an empty list.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, "id DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    phone = cursor.getString(cursor.getColumnIndex("phone"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    AccountBean account = new AccountBean();
                    account.setPhone(phone);
                    account.setPassword(password);
                    accountList.add(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountList;
    }


    /**
     * 查询最新一个账号
     *
     * @return 账号密码实体类
     */
    public AccountBean queryLatestAccount() {
        String phone;
        String password;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY id DESC LIMIT 1";
            cursor = db.rawQuery(sql, null);
            // On a fresh cursor, moveToNext moves to the first row, and it returns false when the
            // table is empty.
            if (cursor != null && cursor.moveToNext()) {
                phone = cursor.getString(cursor.getColumnIndex("phone"));
                password = cursor.getString(cursor.getColumnIndex("password"));
                AccountBean account = new AccountBean();
                account.setPhone(phone);
                account.setPassword(password);
                return account;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No row, or an error, gives a new AccountBean instead of null, so callers never need a
        // null check here.
        return new AccountBean();
    }


    /**
     * 根据账号查询密码
     *
     * @param phone 电话
     * @return 密码
     */
    public String queryPasswordByPhone(String phone) {
        String password;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The phone is bound as an argument rather than concatenated into the SQL. Only the
            // first matching row is read, and UNIQUE allows at most one.
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE phone = ?", new String[]{phone});
            if (cursor != null && cursor.moveToNext()) {
                password = cursor.getString(cursor.getColumnIndex("password"));
                return password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An unknown phone or an error returns an empty string, which insertAccount then stores as
        // the password.
        return "";
    }
}
