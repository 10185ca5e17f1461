/*
 * Serializable team record with a number, name, id, scene, manager and lock progress, so a whole
 * team can go into an Intent extra or Bundle.
 */
package com.edu.pbl.ui.preclass.teamlist;

import java.io.Serializable;

/**
 * Fields not filled by the chosen constructor or a setter stay null, or 0 for the int fields.
 */
public class TeamModel implements Serializable {
    private String number;
    private String name;
    private int id;
    private String scene;
    private String managerId ;
    private String managerName;
    private int lockProgress;

    public int getId() {
        return id;
    }

    public int getLockProgress() {
        return lockProgress;
    }


    public String getManagerId() {
        return managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getScene() {
        return scene;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setLockProgress(int lockProgress) {
        this.lockProgress = lockProgress;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public TeamModel() {
    }

    /**
     * Sets lockProgress but leaves managerId and managerName null.
     */
    public TeamModel(int id, String name, String scene, String number, int lockProgress) {
        this.id = id;
        this.name = name;
        this.scene = scene;
        this.number = number;
        this.lockProgress = lockProgress;
    }

    /**
     * Sets the manager id and name but leaves lockProgress at 0.
     */
    public TeamModel(int id, String name, String scene, String number, String managerId, String managerName) {
        this.id = id;
        this.name = name;
        this.scene = scene;
        this.number = number;
        this.managerId = managerId;
        this.managerName = managerName;
    }

}
