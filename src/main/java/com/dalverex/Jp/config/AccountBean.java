/*
 * A plain mutable pair of strings with no validation beyond the null check in its setters; it does
 * no database access itself, so whoever reads the table must fill it through the setters.
 */
package com.dalverex.Jp.config;

/**
 * 本地保存的手机号账号（HiSQLite.db 表 phone_account 的一行）。
 * Both fields start as "" and a null is stored as "", because callers compare them with equals.
 */
public class AccountBean {
    private String phone = "";
    private String password = "";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }
}
