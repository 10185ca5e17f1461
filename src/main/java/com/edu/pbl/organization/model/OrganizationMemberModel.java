/*
 * Serializable summary of one organization member, built with constructors or setters.
 * AddOrganzationManagerActivity receives a list of these as an ArrayList Intent extra and shows
 * each one as a selectable row. To submit the chosen manager, it builds a fresh one with only UUID
 * and name.
 */
package com.edu.pbl.organization.model;

import java.io.Serializable;

public class OrganizationMemberModel implements Serializable {
    private String employeeId;
    private String name;
    /**
     * Role is 0 when the object is built with the no-argument constructor.
     */
    private int role;
    private String phone;
    private String userUuid;
    private String imageUrl;
    private String gender;

    /**
     * Accessor names use the ID and UUID spellings while the fields are employeeId and userUuid,
     * so callers must use these method names.
     */
    public String getEmployeeID() {
        return employeeId;
    }

    public String getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getRole() {
        return role;
    }

    public String getUserUUID() {
        return userUuid;
    }

    public void setEmployeeID(String iD) {
        employeeId = iD;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setUserUUID(String userUUID) {
        userUuid = userUUID;
    }

    public OrganizationMemberModel(String employeeId, String name, int role, String phone, String userUuid, String imageUrl, String gender) {
        this.employeeId = employeeId;
        this.name = name;
        this.role = role;
        this.phone = phone;
        this.userUuid = userUuid;
        this.imageUrl = imageUrl;
        this.gender = gender;
    }

    /**
     * Same as the seven-argument constructor except gender, which stays null.
     */
    public OrganizationMemberModel(String employeeId, String name, int role, String phone, String userUuid, String imageUrl) {
        this.employeeId = employeeId;
        this.name = name;
        this.role = role;
        this.phone = phone;
        this.userUuid = userUuid;
        this.imageUrl = imageUrl;
    }

    public OrganizationMemberModel() {
    }
}
