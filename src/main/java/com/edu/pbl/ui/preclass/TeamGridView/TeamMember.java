/*
 * Holds one team member's ids, name, avatar key and URL, scene counts and employee id, filled
 * through whichever constructor fits the data at hand. Fields a constructor skips keep their
 * defaults, 0 for ints and null for strings, and setId is the only setter.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

public class TeamMember {
    private int id = 0;
    private String avatarKey;
    private String name;
    private String avatarUrl;
    private int groupId;
    private int doneScenes = 0;
    private int totalScenes = 0;
    private String employeeId;

    public TeamMember(){

    }

    public TeamMember(int id, int doneScenes, int totalScenes, int unused, int groupId, String name,  String avatarKey, String avatarUrl){
        this.id = id;
        this.doneScenes = doneScenes;
        this.totalScenes = totalScenes;
        this.groupId = groupId;
        this.name = name;
        this.avatarKey = avatarKey;
        this.avatarUrl = avatarUrl;
    }
    /**
     * Overloads are told apart by argument types alone: this one takes four ints then three
     * strings, and the employee-id constructor takes three ints then four strings. An int in the
     * fourth place selects this constructor.
     */
    public TeamMember(int id, int doneScenes, int totalScenes, int groupId, String name,  String avatarKey, String avatarUrl){
        this.id = id;
        this.doneScenes = doneScenes;
        this.totalScenes = totalScenes;
        this.groupId = groupId;
        this.name = name;
        this.avatarKey = avatarKey;
        this.avatarUrl = avatarUrl;
    }
    /**
     * Leaves doneScenes and totalScenes at 0.
     */
    public TeamMember(int id, int groupId, String name,  String avatarKey, String avatarUrl){
        this.id = id;
        this.groupId = groupId;
        this.name = name;
        this.avatarKey = avatarKey;
        this.avatarUrl = avatarUrl;
    }

    /**
     * A VINDICATE voter rebuilt from another: the vote state, vote ID and diagnosis ID, then name,
     * avatar and the employee ID.
     */
    public TeamMember(int id, int doneScenes, int groupId, String name, String avatarKey, String avatarUrl, String employeeId){
        // totalScenes is not assigned here and stays 0.
        this.id = id;
        this.doneScenes = doneScenes;
        this.groupId = groupId;
        this.name = name;
        this.avatarKey = avatarKey;
        this.avatarUrl = avatarUrl;
        this.employeeId = employeeId;
    }

    /**
     * VINDICATE voters built with the int constructors carry the employee ID as their last
     * argument, avatarUrl.
     */
    public String getEmployeeId() {
        // Falls back to avatarUrl whenever employeeId is null: new TeamMember(3, 5, "A", "k", "u")
        // returns "u".
        return employeeId != null ? employeeId : avatarUrl;
    }

    public int getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getDoneScenes() {
        return doneScenes;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public int getTotalScenes() {
        return totalScenes;
    }

    public void setId(int id) {
        this.id = id;
    }
}
