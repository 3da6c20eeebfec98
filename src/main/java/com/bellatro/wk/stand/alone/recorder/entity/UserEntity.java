/*
 * UserEntity is a plain mutable holder for one user record. It keeps a database-style Long id, an
 * account userId, a name, a password, a phone, a platform and a head icon path, all set through
 * setters or the full constructor. The only logic is isPhoneAccount, which compares two of those
 * fields.
 */
package com.bellatro.wk.stand.alone.recorder.entity;

import android.text.TextUtils;

public class UserEntity {
    /**
     * The id is boxed, so it can stay null on a record that has not been given one.
     */
    private Long id;
    private String userId;
    private String name;
    private String pwd;
    private String phone;
    private String platform;
    private String headIcon;

    public String getHeadIcon() {
        return headIcon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public Long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Takes the fields in declaration order. No value is checked, so any of them may be null.
     */
    public UserEntity(Long id, String userId, String name, String pwd, String phone, String platform, String headIcon) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.pwd = pwd;
        this.phone = phone;
        this.platform = platform;
        this.headIcon = headIcon;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public UserEntity() {
    }

    /**
     * True only when phone is non-empty and equals userId exactly. With phone "123" and userId
     * "123" it returns true. A null or empty phone returns false before the compare.
     */
    public boolean isPhoneAccount() {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return phone.equals(userId);
    }
}
