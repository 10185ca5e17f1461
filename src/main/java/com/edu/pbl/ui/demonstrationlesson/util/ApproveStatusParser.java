package com.edu.pbl.ui.demonstrationlesson.util;

/**
 * Turns the approveStatus text of an organization into its number: 0 not applied, 1 under review,
 * 2 certified, 3 rejected. Text that is not a number counts as 0.
 */
public class ApproveStatusParser {
    public static int parseStatus(String status) {
        try {
            return Integer.parseInt(status.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
