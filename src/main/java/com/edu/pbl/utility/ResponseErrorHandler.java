package com.edu.pbl.utility;

/**
 * ErrorDialogHelper under the name AddDiagnosisActivity uses.
 */
public class ResponseErrorHandler extends ErrorDialogHelper {
}
