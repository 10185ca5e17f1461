package com.edu.pbl.utility;

/**
 * ResponseCallback under the name DebriefActivity uses.
 */
public interface RequestCallback extends ResponseCallback {
}
