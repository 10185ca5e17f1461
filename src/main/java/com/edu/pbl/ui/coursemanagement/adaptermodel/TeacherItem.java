/*
 * Holds one teacher-picker row: fields fixed at construction and read back for display, plus a
 * selected flag the picker toggles through setSelected.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

/**
 * One row of the teacher picker: the user's fields from /User queryByKeyword and whether the row is
 * already chosen.
 */
public class TeacherItem {
    private String id;
    private String role;
    private String avatarUrl;
    private String name;
    private String employeeID;
    private String phone;
    /**
     * The row's only state that changes after construction; its starting value comes from the
     * constructor.
     */
    private boolean selected;
    private boolean disabled = false;

    /**
     * Arguments are stored as given, with no null checks, so a null field comes back null from its
     * getter.
     */
    public TeacherItem(String id, String role, String avatarUrl, String name, String employeeID, String phone, boolean selected) {
        this.id = id;
        this.role = role;
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.employeeID = employeeID;
        this.phone = phone;
        this.selected = selected;
    }

    public String getRole() {
        return role;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
