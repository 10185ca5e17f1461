/*
 * Holds the four text values of one row in the group-team list, read by GroupTeamAdapter; the
 * four-argument constructor takes them as team number, name, total number, number, an order unlike
 * the field declarations.
 */
package com.edu.pbl.ui.groupteam.adapter;

public class GroupTeam {
    private String name;
    private String number;
    private String teamNumber;
    private String totalNumber;

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getTeamNumber() {
        return this.teamNumber;
    }

    public String getTotalNumber() {
        return this.totalNumber;
    }

    public GroupTeam(String teamNumber, String name, String totalNumber, String number) {
        this.teamNumber = teamNumber;
        this.name = name;
        this.totalNumber = totalNumber;
        this.number = number;
    }

    public GroupTeam() {
    }
}
