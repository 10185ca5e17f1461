package com.edu.pbl.utility;

/**
 * ErrorDialogHelper under the name some screens use (handleFailure).
 */
public class ResponseErrorHandler extends ErrorDialogHelper {
}
