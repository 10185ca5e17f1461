/*
 * Holds one list entry's data as a mutable, serializable bean: an id, a diagnosis text, two
 * agreement total strings, two check flags, an int review flag and type, and the list of agreeing
 * team members. Three constructors fill different subsets of fields and leave the rest at their
 * defaults, so callers must not assume every field is set.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

import com.edu.pbl.ui.preclass.TeamGridView.TeamMember;

import java.io.Serializable;
import java.util.List;

public class VindicateItemModel implements Serializable {
    public Boolean getUpcheck() {
        return upcheck;
    }

    public void setUpcheck(Boolean upcheck) {
        this.upcheck = upcheck;
    }

    /**
     * Boxed Boolean, so it stays null when the no-arg or five-argument constructor is used;
     * unboxing it into a boolean would then throw a NullPointerException.
     */
    private  Boolean upcheck;
    public Boolean getDowncheck() {
        return downcheck;
    }

    public void setDowncheck(Boolean downcheck) {
        this.downcheck = downcheck;
    }

    private  Boolean downcheck;
    /**
     * Only the nine-argument constructor or the setter fills this; otherwise it is null.
     */
    private  String agreeTotaldown;
    /**
     * Left at 0 by every constructor except the nine-argument one.
     */
    private  int reviewcheck;

    public String getAgreeTotaldown() {
        return agreeTotaldown;
    }

    public void setAgreeTotaldown(String agreeTotaldown) {
        this.agreeTotaldown = agreeTotaldown;
    }



    public int getReviewcheck() {
        return reviewcheck;
    }

    public void setReviewcheck(int reviewcheck) {
        this.reviewcheck = reviewcheck;
    }


    private int id;
    private  String diagnose;
    private String agreeTotal;
    private  int type;
    public List<TeamMember> getAgreePeople() {
        return agreePeople;
    }

    public void setAgreePeople(List<TeamMember> agreePeople) {
        this.agreePeople = agreePeople;
    }

    /**
     * Stored and returned by reference with no copy, so changes made through the caller's list
     * show up here; serializing the model also needs the list and its TeamMember elements to be
     * serializable.
     */
    private List<TeamMember> agreePeople;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getAgreeTotal() {
        return agreeTotal;
    }

    public void setAgreeTotal(String agreeTotal) {
        this.agreeTotal = agreeTotal;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VindicateItemModel(int id, String diagnose, String agreeTotal, Boolean upcheck, Boolean downcheck, int type, List<TeamMember> agreePeople) {
        this.id = id;
        this.diagnose = diagnose;
        this.agreeTotal = agreeTotal;
        this.upcheck = upcheck;
        this.downcheck = downcheck;
        this.type = type;
        this.agreePeople = agreePeople;
    }

    public VindicateItemModel(int id, String diagnose, String agreeTotal, String agreeTotaldown, Boolean upcheck, Boolean downcheck, int type, List<TeamMember> agreePeople, int reviewcheck) {
        this.id = id;
        this.diagnose = diagnose;
        this.agreeTotal = agreeTotal;
        this.agreeTotaldown = agreeTotaldown;
        this.upcheck = upcheck;
        this.downcheck = downcheck;
        this.type = type;
        this.agreePeople = agreePeople;
        this.reviewcheck = reviewcheck;

    }
    public VindicateItemModel(){

    }

    public VindicateItemModel(int id, String diagnose, String agreeTotal, int type, List<TeamMember> agreePeople) {
        this.id = id;
        this.diagnose = diagnose;
        this.agreeTotal = agreeTotal;
        this.type = type;
        this.agreePeople = agreePeople;
    }
}
