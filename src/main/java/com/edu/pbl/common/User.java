/*
 * A plain data holder with public fields that callers can also set directly. Getters cover every
 * field except id, avatar and avatarVersion, and phone is the only field with a setter. All fields
 * are Strings or ints, so Serializable carries the whole user, password included, inside an Intent
 * extra.
 */
package com.edu.pbl.common;

import java.io.Serializable;

/**
 * The signed-in user as the /User replies describe it; UserSessionUtils.saveUser stores it in the
 * session. Travels between the activation screens as the "user" extra.
 */
public class User implements Serializable {
    public int id;
    public String employeeId;
    public String name;
    public String phone;
    public String department;
    public String avatar;
    public String avatarVersion;
    public String email;
    public int role;
    public int gender;
    public String token;
    public String userUUID;
    public String imageUrl;
    public String password;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public int getRole() {
        return role;
    }

    public int getGender() {
        return gender;
    }

    public String getToken() {
        return token;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPassword() {
        return password;
    }
}
