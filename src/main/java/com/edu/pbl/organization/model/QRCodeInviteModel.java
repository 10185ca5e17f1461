/*
 * Serializable description of an invitation scanned from a QR code: which top-level organization,
 * who sent it, when, the requested action and an image URL. It has only the implicit no-argument
 * constructor, so every field starts null and is filled through its setter. All values, including
 * time and action, stay plain strings that nothing here interprets.
 */
package com.edu.pbl.organization.model;

import java.io.Serializable;

public class QRCodeInviteModel implements Serializable {
    private String orgTopName;
    private String sponsorUserName;
    private String sponsorUserUuid;
    private String orgTopUuid;
    private String time;
    /**
     * A string, not an enum, so any value is accepted.
     */
    private String action;
    private String userImageUrl;

    public String getAction() {
        return action;
    }

    public String getOrgTopName() {
        return orgTopName;
    }

    public String getOrgTopUuid() {
        return orgTopUuid;
    }

    public String getSponsorUserName() {
        return sponsorUserName;
    }

    public String getSponsorUserUuid() {
        return sponsorUserUuid;
    }

    public String getTime() {
        return time;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOrgTopName(String orgTopName) {
        this.orgTopName = orgTopName;
    }

    public void setOrgTopUuid(String orgTopUuid) {
        this.orgTopUuid = orgTopUuid;
    }

    public void setSponsorUserName(String sponsorUserName) {
        this.sponsorUserName = sponsorUserName;
    }

    public void setSponsorUserUuid(String sponsorUserUuid) {
        this.sponsorUserUuid = sponsorUserUuid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
}
