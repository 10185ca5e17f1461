/*
 * Holds one teacher's profile as a plain mutable record. It implements Serializable so it can
 * travel as an intent extra, which is how TeacherInfoActivity receives it under "info". The
 * constructor sets all eight fields and each has a matching getter and setter.
 */
package com.edu.pbl.ui.preclass;

import java.io.Serializable;

public class TeacherInfoModel implements Serializable{
    private int id;
    private String name;
    private String introduction;
    private String avatar;
    private int type;
    /**
     * Width and height are kept as strings, exactly as supplied to the constructor.
     */
    private String width;
    private String height;
    /**
     * May be null. TeacherInfoActivity treats null as an empty string when it builds the photo
     * cache key.
     */
    private String md5;

    /**
     * Arguments are stored as given, with no checks or copying.
     */
    public TeacherInfoModel(int id, String name, String introduction, String avatar, int type, String width, String height, String md5){
        this.id = id;
        this.name = name;
        this.introduction = introduction;
        this.avatar = avatar;
        this.type = type;
        this.width = width;
        this.height = height;
        this.md5 = md5;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
