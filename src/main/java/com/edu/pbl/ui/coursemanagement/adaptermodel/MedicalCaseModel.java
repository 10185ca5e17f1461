/*
 * Models one medical case: its ID, name, system flag and advised totals of hours and periods.
 * parseJson builds an instance from a JSON object. It substitutes empty strings for the optional
 * advice fields, and the getters also turn null into an empty string.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalCaseModel implements Serializable{
    private String id;
    private String isSystemMedicalCase;
    private String adviceTotalHour;
    private String adviceTotalPeriod;
    private String medicalCaseName;

    /**
     * Returns null only when name or ID is missing. If isSystemMedicalCase is missing, the
     * exception is caught after construction, so the method returns a model with a name and ID but
     * no advice values; the getters still report those as empty strings.
     */
    public static MedicalCaseModel parseJson(JSONObject responseObject) {
        MedicalCaseModel medicalCaseModel = null;
        try {
            // The constructor takes the name first and the ID second, in that order.
            medicalCaseModel = new MedicalCaseModel(responseObject.getString("name"), responseObject.getString("ID"));
            medicalCaseModel.setIsSystemMedicalCase(responseObject.getString("isSystemMedicalCase"));
            String aKey = "adviceTotalHour";
            if (responseObject.has(aKey)) {
                String adviceTotalHour = responseObject.getString(aKey);
                medicalCaseModel.setAdviceTotalHour(adviceTotalHour);
            } else {
                // An absent key is stored as an empty string rather than left null.
                medicalCaseModel.setAdviceTotalHour("");
            }
            aKey = "adviceTotalPeriod";
            if (responseObject.has(aKey)) {
                String adviceTotalPeriod = responseObject.getString(aKey);
                medicalCaseModel.setAdviceTotalPeriod(adviceTotalPeriod);
            } else {
                medicalCaseModel.setAdviceTotalPeriod("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return medicalCaseModel;
    }

    /**
     * The arguments are in the order name, then ID.
     */
    public MedicalCaseModel(String medicalCaseName, String medicalCaseId) {
        this.medicalCaseName = medicalCaseName;
        this.id = medicalCaseId;
    }

    public String getIsSystemMedicalCase() {
        return isSystemMedicalCase;
    }

    public void setIsSystemMedicalCase(String isSystemMedicalCase) {
        this.isSystemMedicalCase = isSystemMedicalCase;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public String getAdviceTotalHour() {
        // A null value is returned as an empty string, so callers need no null check.
        return (null == adviceTotalHour) ? "" : adviceTotalHour;
    }

    public void setAdviceTotalHour(String adviceTotalHour) {
        this.adviceTotalHour = adviceTotalHour;
    }

    public String getAdviceTotalPeriod() {
        return (null == adviceTotalPeriod) ? "" : adviceTotalPeriod;
    }

    public void setAdviceTotalPeriod(String adviceTotalPeriod) {
        this.adviceTotalPeriod = adviceTotalPeriod;
    }
}
