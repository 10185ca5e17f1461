/*
 * Holds two strings, readable only through getFirst and getSecond.
 */
package com.edu.pbl.organization.model;

public class StringPair {
    private String first;
    private String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
