/*
 * Plain data holder for one member's or organization's detail record, filled through one of three
 * constructors or field by field with setters. Each constructor sets a different subset of fields
 * and leaves the rest at Java defaults: null for strings and 0 for rank. Role starts at 2 unless
 * the first constructor supplies it. No method here derives or validates a value.
 */
package com.edu.pbl.organization.model;

public class OrganizationDetailModel {
    /**
     * Defaults to 2, so objects built by the no-argument, nine-argument or fifteen-argument
     * constructor report role 2; only the fourteen-argument constructor replaces it.
     */
    private int role = 2;
    private String userUuid;
    private String userName;
    private String phone;
    private String memo;
    private String address;
    private String department;
    private String position;
    private String orgUuid;
    /**
     * These public fields have no getters or setters in this class, and no constructor assigns
     * them, so they hold null until code writes them directly.
     */
    public String approver;
    public String photoUrl;
    public String sortOrder;
    public String joinTime;
    public String qrCode;
    public String invitedBy;
    public String endTime;
    private int rank;
    private String code;
    private String orgName;
    private String orgImageUrl;
    private String category;
    private String statusText;
    private String remark;
    private String tag;
    private String groupName;


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPosition(String position) {
        this.position = position;
    }



    public int getRank() {
        return rank;
    }

    public String getOrgImageUrl() {
        return orgImageUrl;
    }


    public String getOrgName() {
        return orgName;
    }

    /**
     * Declared here rather than with the other fields; Java initialises it the same way, so its
     * position has no effect.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getCategory() {
        return category;
    }

    public String getGroupName() {
        return groupName;
    }


    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getDepartment() {
        return department;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getMemo() {
        return memo;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getRole() {
        return role;
    }

    public String getPosition() {
        return position;
    }

    public String getOrgUuid() {
        return orgUuid;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Organization-side view of a member: it carries the organization's identity (orgUuid,
     * orgName, orgImageUrl) together with the user's details and an explicit role. Fields it does
     * not take, such as remark, statusText, category and memo, stay null.
     */
    public OrganizationDetailModel(String orgUuid, String address, String department, String position, String code, String orgName, String orgImageUrl, String userUuid, String userName, String phone, String title, String tag, String groupName, int role) {
        this.orgUuid = orgUuid;
        this.address = address;
        this.department = department;
        this.position = position;
        this.code = code;
        this.orgName = orgName;
        this.orgImageUrl = orgImageUrl;
        this.userUuid = userUuid;
        this.userName = userName;
        this.phone = phone;
        this.title = title;
        this.tag = tag;
        this.groupName = groupName;
        this.role = role;
    }

    /**
     * Member row with a numeric rank; organization fields stay null and role keeps its default of
     * 2.
     */
    public OrganizationDetailModel(String userUuid, String userName, String phone, String address, String department, String remark, String position, String code, int rank) {
        this.userUuid = userUuid;
        this.userName = userName;
        this.phone = phone;
        this.address = address;
        this.department = department;
        this.remark = remark;
        this.position = position;
        this.code = code;
        this.rank = rank;
    }

    /**
     * Fullest member record, adding category, statusText, title, tag, groupName and memo while the
     * organization fields stay null. The argument order differs from the other constructors, so
     * match parameters by name.
     */
    public OrganizationDetailModel(String userUuid, String userName, String phone, String category, String code, String position, String department, String address, String rank, String statusText, String remark, String title, String tag, String groupName, String memo) {
        this.userUuid = userUuid;
        this.userName = userName;
        this.phone = phone;
        this.category = category;
        this.code = code;
        this.position = position;
        this.department = department;
        this.address = address;
        this.statusText = statusText;
        this.remark = remark;
        this.title = title;
        this.tag = tag;
        this.groupName = groupName;
        this.memo = memo;
    }

    /**
     * Leaves every string null, rank 0 and role 2 until setters run.
     */
    public OrganizationDetailModel() {
    }
}
