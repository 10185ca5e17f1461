/*
 * Holds one membership record linking a user to an organization with a time, status and remark,
 * all as strings. Unlike the member and message models it does not implement Serializable, so it
 * cannot travel as a Serializable Intent extra.
 */
package com.edu.pbl.organization.model;

public class OrganizationRecordModel {
    private String recordUuid;
    private String userUuid;
    private String userName;
    private String orgUuid;
    private String orgName;
    private String time;
    private String status;
    private String remark;

    public String getStatus() {
        return status;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgUuid() {
        return orgUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getUserName() {
        return userName;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }

    public String getRecordUuid() {
        return recordUuid;
    }

    /**
     * Remark is the only field with a setter; everything else is fixed once the constructor runs.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The argument order puts remark before status, the reverse of their field order.
     */
    public OrganizationRecordModel(String recordUuid, String userUuid, String userName, String orgUuid, String orgName, String time, String remark, String status) {
        this.recordUuid = recordUuid;
        this.userUuid = userUuid;
        this.userName = userName;
        this.orgUuid = orgUuid;
        this.orgName = orgName;
        this.time = time;
        this.remark = remark;
        this.status = status;
    }

    public OrganizationRecordModel() {
    }

}
