package com.edu.pbl.common;

/**
 * A question of a case scenario with its resolution (medicalCaseScenarioQuestion).
 */
public class ScenarioQuestion {
    public String question;
    public String resolution;
}
