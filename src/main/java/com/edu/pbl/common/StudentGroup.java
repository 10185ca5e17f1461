/*
 * Serializable public-field record of one student group: id, progress and lock state, manager,
 * case scenario, members, member limit as text, name and display order.
 */
package com.edu.pbl.common;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentGroup  implements Serializable{
    public int ID;
    public int lockProgress;
    public String manager;
    public String managerName;
    public int medicalCaseScenarioID;
    public String medicalCaseScenarioName;
    public ArrayList<MedicalClassTeamMembers> memberList;
    public String memberMax;
    public String name;
    public String progressName;
    public int progress;
    public String showOrder;
}
