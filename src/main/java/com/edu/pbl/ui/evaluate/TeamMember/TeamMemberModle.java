/*
 * Holds one team member's avatar, avatar version, user id, name, employee id and two flags; only
 * the name, the employee id and the evaluated flag can be read, and the evaluated and first flags
 * can be changed after construction.
 */
package com.edu.pbl.ui.evaluate.TeamMember;

/**
 * 评价页的小组成员：头像、姓名、工号，以及是否已被评价。
 */
public class TeamMemberModle {
    private String userAvatar;
    private int userAvatarVersion;
    private int userId;
    private String name;
    private String employeeId;
    private boolean first;
    private boolean evaluate;//是否已评价

    /**
     * Every field is set here without checks, so null strings are kept as given.
     */
    public TeamMemberModle(String userAvatar, int userAvatarVersion, int userId, String name, String employeeId, boolean first, boolean evaluate) {
        this.userAvatar = userAvatar;
        this.userAvatarVersion = userAvatarVersion;
        this.userId = userId;
        this.name = name;
        this.employeeId = employeeId;
        this.first = first;
        this.evaluate = evaluate;
    }

    public String getName() {
        return name;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
