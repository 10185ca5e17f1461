package com.edu.pbl.utility;

/**
 * The signed-in user's stored fields under the name the screens and ApiClient use; the same
 * accessors as UserPrefs.
 */
public class UserSession extends UserPrefs {
}
