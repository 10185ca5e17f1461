/*
 * Serializable user entry holding employee ID, name, phone, role, UUID, numeric ID, status, image
 * URL and a selection flag. Identity rests on employeeID alone: equals and hashCode both read it,
 * so employeeID must be set before an instance is hashed or compared. getDescription builds the
 * display label from the name plus either the employeeID or the phone.
 */
package com.edu.pbl.common;

import java.io.Serializable;

public class UserTokenModel implements Serializable {

    public UserTokenModel(){}
    /**
     * 当前展示 userName（employeeID）
     */
    private String employeeID;

    /**
     * 用户ICON 地址
     */
    private String imageUrl;
    /**
     * UI selection state; it starts false and plays no part in equality.
     */
    private boolean selected = false;

    /**
     * 用戶名字
     */
    private String name;
    /**
     * 手机号
     */
    private String phone;

    private String role;

    private String userUUID;

    /**
     * Starts at 0 and is ignored by equals and hashCode.
     */
    private int ID = 0;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * Sets only employeeID, role and name; the rest stay at their defaults.
     */
    public UserTokenModel(String employeeID, String role, String name) {
        this.employeeID = employeeID;
        this.role = role;
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String userStatus;

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //显示姓名和手机号（无手机号时显示 employeeID）
    public String getDescription(int type) {
        if (type == 1) {
            //需要显示当前用户的employeeID 和 姓名
            return name + " (" + employeeID + ")";
        }else{

            // Phone wins only when it is non-null and non-empty: name "Ann", phone "" and
            // employeeID "E7" give "Ann (E7)".
            String number = (phone != null && ! phone.isEmpty()) ? phone: employeeID;
            return name + " (" + number + ")";
        }

    }
    @Override
    public int hashCode() {
        int code = 17;
        // Throws NullPointerException if employeeID is null.
        return code + employeeID.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof UserTokenModel) {
            UserTokenModel rhs = (UserTokenModel) obj;
            // Also throws if the other instance's employeeID is null, and returns false if only
            // this one's is null.
            return rhs.getEmployeeID().equals(this.employeeID);
        }
        return false;
    }
}
