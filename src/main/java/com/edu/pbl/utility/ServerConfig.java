package com.edu.pbl.utility;

/**
 * The server URLs under the name the screens and ApiClient use; the same getters as UrlPrefs.
 */
public class ServerConfig extends UrlPrefs {
}
