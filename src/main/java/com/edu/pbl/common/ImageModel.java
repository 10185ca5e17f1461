/*
 * Serializable record tying an employee ID to an image URL and a display name. Every field starts
 * null and is read and set through plain accessors with no checks or conversion.
 */
package com.edu.pbl.common;

import java.io.Serializable;

public class ImageModel implements Serializable {

    private String employeeId;
    private String imageUrl;
    private String name;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
