/*
 * Serializable entry of an id, a name and a float value, used as an element of
 * OrganizationMemberDetailsModel's evaluation list; value is 0 until set.
 */
package com.edu.pbl.organization.model;

import java.io.Serializable;

public class OrganizationMemberEvaluationModel implements Serializable{
    private String id;
    private String name;
    private float value;

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public void setID(String iD) {
        id = iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
