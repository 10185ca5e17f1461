/*
 * One public key/value pair of strings, with no accessors or checks.
 */
package com.edu.pbl.common;

public class NameValueBean {
    public String key;
    public String value;
}
