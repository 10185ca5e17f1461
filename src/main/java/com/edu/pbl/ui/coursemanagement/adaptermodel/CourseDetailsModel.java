/*
 * Models one course or public class that has been parsed from a server JSON object. parseJson
 * reads a fixed set of required keys and then a number of optional keys, several of which have an
 * alternate key tried when the first is absent. It fills the schedule list, one teacher and a
 * member list. The helper methods turn that state into display text: a joined schedule, a
 * shortened schedule, a reminder label and a joined member list. The class is Serializable so
 * whole instances can travel as Intent extras.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plain fields are set through setters. membersPerGroup, organizationUUID, employeeID and
 * isDelete are not filled by parseJson.
 */
public class CourseDetailsModel implements Serializable{
    private String id;
    private String publicClassID;
    private String membersPerGroup;
    private String address;
    private String organizationUUID;
    private String employeeID;
    private UserTokenModel teacherModel;
    private int maxMembers; // 人员上限
    private int type = 0; // 课程类型
    private int modelType;
    private  String name;
    private  String medicalCaseID;
    private  String medicalCaseName;

    /**
     * Starts as an empty list, so the time helpers return an empty string instead of failing on a
     * model that was never parsed.
     */
    private  ArrayList<DiscussDateTimeItemModel> datetimeArray = new ArrayList<>(); // 课程时间安排
    private int status = 0; // 公开课状态
    private int isRemind;  // 0表示关闭，其他表示开启
    private int appliedMembers; // 已报名人数
    /**
     * Also starts empty, so getStudentStr returns an empty string when no member key was present.
     */
    private ArrayList<UserTokenModel> studentModelArray = new ArrayList<>();
    private int caseQAShow = -1; // PBL案例互动显示，-1 表示未设置
    private String applyStartDatetime;
    private String applyEndDatetime;

    private String adviceTotalHour;
    private String adviceTotalPeriod;

    private int isDelete;

    /**
     * Shows the first schedule entry and adds "..." when there are more. For example, three
     * entries give the first entry's description followed by "...", and no entries give an empty
     * string.
     */
    public String ellipsizeTimeStr() {
        if (datetimeArray.size() > 0) {
            return datetimeArray.get(0).getDescription() + (datetimeArray.size() > 1 ? "..." : "");
        } else {
            return "";
        }
    }

    /**
     * Any isRemind value other than 0 gives the second label, so values such as 1 and 2 read the
     * same.
     */
    public String getIsRemindStr() {
        if (this.isRemind == 0) {
            return "关闭";
        } else {
            return "开启";
        }
    }

    /**
     * Joins each member's description, chosen by this course's type, with newlines. For example,
     * two members with descriptions A and B give "A\nB". The newline is skipped while the text
     * built so far is still empty.
     */
    public String getStudentStr() {
        String studentStr = "";
        for (int i = 0; i < studentModelArray.size(); i++) {
            UserTokenModel userTokenModel = studentModelArray.get(i);
            if (!studentStr.isEmpty()) {
                studentStr += "\n";
            }
            studentStr += userTokenModel.getDescription(this.type);
        }
        return studentStr;
    }

    /**
     * Returns a filled model, or null if any required lookup throws JSONException.
     * Integer.parseInt is not guarded, so a non-numeric type, status, biasType,
     * medicalCaseQuestionVisibility, maxMembers or teacher ID throws NumberFormatException out of
     * this method.
     */
    public static CourseDetailsModel parseJson(JSONObject responseObject) {
        try {
            CourseDetailsModel model = new CourseDetailsModel();
            // ID, name, medicalCaseID, medicalCaseName and the time array are required. If any is
            // missing, the method returns null.
            model.setID(responseObject.getString("ID"));
            model.setName(responseObject.getString("name"));
            // When publicClassID is absent, the course's own ID is used, so getPublicClassID is
            // non-null for any parsed model.
            String publicClassIDKey = "publicClassID";
            if (responseObject.has(publicClassIDKey)) {
                model.setPublicClassID(responseObject.getString(publicClassIDKey));
            } else {
                model.setPublicClassID(responseObject.getString("ID"));
            }
            model.setMedicalCaseID(responseObject.getString("medicalCaseID"));
            model.setMedicalCaseName(responseObject.getString("medicalCaseName"));

            String key = "type";
            if (responseObject.has(key)) {
                model.setType(Integer.parseInt(responseObject.getString(key)));
            }
            // status is tried first and publicClassStatus is the fallback. If neither key is
            // present, status keeps its default of 0.
            key = "status";
            if (responseObject.has(key)) {
              model.setStatus(Integer.parseInt(responseObject.getString(key)));
            } else {
                  key = "publicClassStatus";
                  if (responseObject.has(key)) {
                      model.setStatus(Integer.parseInt(responseObject.getString(key)));
                  }
            }
            key = "biasType";
            if (responseObject.has(key)) {
                model.setModelType(Integer.parseInt(responseObject.getString(key)));
            }
            key = "medicalCaseQuestionVisibility";
            if (responseObject.has(key)) {
                model.setCaseQAShow(Integer.parseInt(responseObject.getString(key)));
            }

            key = "address";
            if (responseObject.has(key)) {
                model.setAddress(responseObject.getString(key));
            }
            JSONArray timeListArray = responseObject.getJSONArray("time");
            ArrayList<DiscussDateTimeItemModel> dateTimeArray = new ArrayList<>();
            for (int i = 0; i < timeListArray.length(); i++) {
                JSONObject timeJson = timeListArray.getJSONObject(i);
                DiscussDateTimeItemModel itemModel = new DiscussDateTimeItemModel();
                // Joins the day and a time of day with a space to match the seconds pattern. For
                // example, a day in yyyy-MM-dd form and a start time in HH:mm:ss form combine into
                // a single parseable timestamp.
                String startDateTimeStr = timeJson.getString("day") + " " + timeJson.getString("startTime");
                String endDateTimeStr = timeJson.getString("day") + " " + timeJson.getString("endTime");
                String formatStr = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf=new SimpleDateFormat(formatStr);
                // An entry whose day or times fail to parse is skipped silently. A missing or
                // non-integer entry ID instead throws JSONException, which aborts the whole parse
                // and returns null.
                try {
                    Date date1 = sdf.parse(startDateTimeStr);
                    Date date2 = sdf.parse(endDateTimeStr);
                    itemModel.setStart(date1);
                    itemModel.setEnd(date2);
                            itemModel.setID(timeJson.getInt("ID"));
                    dateTimeArray.add(itemModel);
                } catch (ParseException ignore) {}
            }
            model.setDatetimeArray(dateTimeArray);
            // 第一个老师
            UserTokenModel teacherModel = new UserTokenModel();
            // With a teacher array, only its first element is used. role is optional;
            // employeeName, employeeID and ID are required there. An empty array leaves
            // teacherModel unset, so it stays null.
            if (responseObject.has((key = "teacher"))) { // 表示老师数组， 现在只用到第一个老师
                JSONArray teacherArray = responseObject.getJSONArray(key);
                if (teacherArray != null && teacherArray.length() > 0) {
                    JSONObject firstTeacherJson = teacherArray.getJSONObject(0);
                    String subKey;
                    if (firstTeacherJson.has((subKey = "role"))) {
                        teacherModel.setRole(firstTeacherJson.getString(subKey));
                    }
                    teacherModel.setName(firstTeacherJson.getString("employeeName"));
                    teacherModel.setEmployeeID(firstTeacherJson.getString("employeeID"));
                    teacherModel.setID(Integer.parseInt(firstTeacherJson.getString("ID")));

                    model.setTeacherModel(teacherModel);
                }
            } else { // 只有第一个老师
                // employeeName, employeeID
                String teacherKey = "employeeName";
                // Without a teacher array, teacherModel is always set, even when both top-level
                // keys are missing and the model carries no name or ID.
                if (responseObject.has(teacherKey)) {
                    teacherModel.setName(responseObject.getString(teacherKey));
                }
                teacherKey = "employeeID";
                if (responseObject.has(teacherKey)) {
                    teacherModel.setEmployeeID(responseObject.getString(teacherKey));
                }
                model.setTeacherModel(teacherModel);

            }
            String maxMembersKey = "maxMembers";
            if (responseObject.has(maxMembersKey)) {
                // maxMembers stays 0 when the key is absent.
                model.setMaxMembers(Integer.parseInt(responseObject.getString(maxMembersKey)));
            }

            key = "student";
            // The student array fills ID, employeeID, name, role and userUUID. The
            // signUpEmployeeList fallback fills phone, employeeID, name, avatar and role instead.
            // Any missing field in either loop aborts the parse.
            if (responseObject.has(key)) {
                JSONArray studentArray = responseObject.getJSONArray(key);
                ArrayList<UserTokenModel> tempStudentModels = new ArrayList<>();
                for (int i = 0; i < studentArray.length(); i++) {
                    JSONObject subJson = studentArray.getJSONObject(i);
                    UserTokenModel studentModel = new UserTokenModel();
                    studentModel.setID(subJson.getInt("ID"));
                    studentModel.setEmployeeID(subJson.getString("employeeID"));
                    studentModel.setName(subJson.getString("employeeName"));
                    studentModel.setRole(subJson.getString("role"));
                    studentModel.setUserUUID(subJson.getString("userUUID"));

                    tempStudentModels.add(studentModel);
                }
                model.setStudentModelArray(tempStudentModels);
            } else {
                String signUpEmployeeListKey = "signUpEmployeeList";
                if (responseObject.has(signUpEmployeeListKey)) {
                    JSONArray successSignUpArray = responseObject.getJSONArray(signUpEmployeeListKey);
                    ArrayList<UserTokenModel> tempSuccessSignUpEmployees = new ArrayList<>();
                    for (int i = 0; i < successSignUpArray.length(); i++) {
                        JSONObject subJson = successSignUpArray.getJSONObject(i);
                        UserTokenModel studentModel = new UserTokenModel();
                        // 成员列表
                        studentModel.setPhone(subJson.getString("phone"));
                        studentModel.setEmployeeID(subJson.getString("employeeID"));
                        studentModel.setName(subJson.getString("employeeName"));
                        studentModel.setImageUrl(subJson.getString("avatar"));
                        studentModel.setRole(subJson.getString("role"));
                        tempSuccessSignUpEmployees.add(studentModel);
                    }
                    model.setStudentModelArray(tempSuccessSignUpEmployees);
                }
            }

            // Read as an int. isRemind stays 0 when the key is absent, which getIsRemindStr shows
            // as the off label.
            if (responseObject.has("isRemind")) {
                model.setIsRemind(responseObject.getInt("isRemind"));
            }
            // appliedMembers is tried first and signUpNumber is the fallback. If neither is
            // present, the count stays 0.
            if (responseObject.has("appliedMembers")) {
                model.setAppliedMembers(responseObject.getInt("appliedMembers"));
            } else {
                String appliedMemberKey = "signUpNumber";
                if (responseObject.has(appliedMemberKey)) {
                    model.setAppliedMembers(responseObject.getInt(appliedMemberKey));
                }
            }

            // The application window is kept as raw strings; CourseAnnounceAdapter parses and
            // formats them for display.
            String applyStartDatetimeKey = "applyStartDatetime";
            if (responseObject.has(applyStartDatetimeKey)) {
                model.setApplyStartDatetime(responseObject.getString(applyStartDatetimeKey));
            }

            String applyEndDatetimeKey = "applyEndDatetime";
            if (responseObject.has(applyEndDatetimeKey)) {
                model.setApplyEndDatetime(responseObject.getString(applyEndDatetimeKey));
            }

            if (responseObject.has("adviceTotalHour")) {
                model.setAdviceTotalHour(responseObject.getString("adviceTotalHour"));
            }
            if (responseObject.has("adviceTotalPeriod")) {
                model.setAdviceTotalPeriod(responseObject.getString("adviceTotalPeriod"));
            }
            return model;
        } catch (JSONException e) {
            // A caught JSONException prints its stack trace, and control falls through to the null
            // return. Callers must check for null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins every schedule entry's description with newlines. For example, entries X and Y give
     * "X\nY", and an empty schedule gives an empty string.
     */
    public String getTimeStr() {
        String timeStr = "";
        for (int i = 0; i < datetimeArray.size(); i++) {
            DiscussDateTimeItemModel dateModel = datetimeArray.get(i);
            if (timeStr.length() == 0) {
                timeStr = dateModel.getDescription();
            } else {
                timeStr = timeStr + "\n" + dateModel.getDescription();
            }
        }

        return timeStr;
    }


    /**
     * Sets only the case name and the course name. Every other field keeps its declared default.
     */
    public CourseDetailsModel(String medicalCaseName, String name) {
        this.medicalCaseName = medicalCaseName;
        this.name = name;
    }

    public CourseDetailsModel() {

    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getPublicClassID() {
        return publicClassID;
    }

    public void setPublicClassID(String publicClassID) {
        this.publicClassID = publicClassID;
    }

    public String getMembersPerGroup() {
        return membersPerGroup;
    }

    public void setMembersPerGroup(String membersPerGroup) {
        this.membersPerGroup = membersPerGroup;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public int getAppliedMembers() {
        return appliedMembers;
    }

    public void setAppliedMembers(int appliedMembers) {
        this.appliedMembers = appliedMembers;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public ArrayList<UserTokenModel> getStudentModelArray() {
        return studentModelArray;
    }

    public void setStudentModelArray(ArrayList<UserTokenModel> studentModelArray) {
        this.studentModelArray = studentModelArray;
    }

    public int getCaseQAShow() {
        return caseQAShow;
    }

    public void setCaseQAShow(int caseQAShow) {
        this.caseQAShow = caseQAShow;
    }

    public String getApplyStartDatetime() {
        return applyStartDatetime;
    }

    public void setApplyStartDatetime(String applyStartDatetime) {
        this.applyStartDatetime = applyStartDatetime;
    }

    public String getApplyEndDatetime() {
        return applyEndDatetime;
    }

    public void setApplyEndDatetime(String applyEndDatetime) {
        this.applyEndDatetime = applyEndDatetime;
    }

    public String getAdviceTotalHour() {
        return adviceTotalHour;
    }

    public void setAdviceTotalHour(String adviceTotalHour) {
        this.adviceTotalHour = adviceTotalHour;
    }

    public String getAdviceTotalPeriod() {
        return adviceTotalPeriod;
    }

    public void setAdviceTotalPeriod(String adviceTotalPeriod) {
        this.adviceTotalPeriod = adviceTotalPeriod;
    }

    public String getMedicalCaseID() {
        // Returns an empty string instead of null when no case ID has been set.
        return (null == medicalCaseID) ? "" : medicalCaseID;
    }

    public void setMedicalCaseID(String medicalCaseID) {
        this.medicalCaseID = medicalCaseID;
    }

    public String getOrganizationUUID() {
        return organizationUUID;
    }

    public void setOrganizationUUID(String organizationUUID) {
        this.organizationUUID = organizationUUID;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public UserTokenModel getTeacherModel() {
        return teacherModel;
    }

    public void setTeacherModel(UserTokenModel teacherModel) {
        this.teacherModel = teacherModel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public ArrayList<DiscussDateTimeItemModel> getDatetimeArray() {
        return datetimeArray;
    }

    public void setDatetimeArray(ArrayList<DiscussDateTimeItemModel> datetimeArray) {
        this.datetimeArray = datetimeArray;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }
}
