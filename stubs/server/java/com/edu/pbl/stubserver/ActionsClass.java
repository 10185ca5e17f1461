/*
 * Replacement server (stand-in): the class actions of the replacement back-end (/MedicalClass, /PublicClass,
 * /MedicalClassGroup, /MedicalClassGroupMember, /MedicalCase, /HomeWork*, /Evaluation*, /ProcessNote,
 * /PCClient). Part of StubServer.
 */
package com.edu.pbl.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.edu.pbl.stubserver.Store.*;

final class ActionsClass {

    private ActionsClass() {
    }

    // ---------------------------------------------------------------- views

    static List<JsonObject> groups(Object classId) {
        return where("MedicalClassGroup", "medicalClassID", classId);
    }

    static List<String> ids(JsonArray people) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : people) {
            JsonObject p = e.getAsJsonObject();
            if (i(p, "isDeleted") == 0) {
                l.add(s(p, "employeeID"));
            }
        }
        return l;
    }

    static Set<String> students(JsonObject cls) {
        Set<String> s = new LinkedHashSet<>(ids(a(cls, "student")));
        groups(s(cls, "ID")).forEach(g -> s.addAll(ids(a(g, "member"))));
        return s;
    }

    static Set<String> classPeople(JsonObject cls) {
        Set<String> s = new LinkedHashSet<>(ids(a(cls, "teacher")));
        s.addAll(students(cls));
        return s;
    }

    static JsonArray people(JsonArray in) {
        JsonArray r = new JsonArray();
        for (JsonElement e : in) {
            JsonObject p = e.getAsJsonObject();
            JsonObject v = person(s(p, "employeeID"));
            copy(p, v, "ID", "role", "isDeleted");
            r.add(v);
        }
        return r;
    }

    static String caseName(Object caseId) {
        JsonObject m = byId("MedicalCase", caseId);
        return m == null ? "" : s(m, "name");
    }

    static String scenarioName(Object id) {
        JsonObject m = byId("MedicalCaseScenario", id);
        return m == null ? "" : s(m, "name");
    }

    static List<JsonObject> scenarios(Object caseId) {
        List<JsonObject> l = where("MedicalCaseScenario", "medicalCaseID", caseId);
        l.sort(Comparator.comparingInt(x -> i(x, "showOrder")));
        return l;
    }

    static JsonObject groupView(JsonObject g, boolean withDeleted, String me) {
        JsonObject v = pub(g);
        JsonArray m = new JsonArray();
        for (JsonElement e : people(a(g, "member"))) {
            if (withDeleted || i(e.getAsJsonObject(), "isDeleted") == 0) {
                m.add(e);
            }
        }
        v.add("member", m);
        v.addProperty("managerName", name(s(g, "manager")));
        v.addProperty("medicalCaseScenarioName", scenarioName(s(g, "medicalCaseScenarioID")));
        v.addProperty("progressName", scenarioName(s(g, "progress")));
        JsonObject cls = byId("MedicalClass", s(g, "medicalClassID"));
        JsonArray counts = new JsonArray();
        for (JsonObject sc : scenarios(s(cls, "medicalCaseID"))) {
            String room = s(g, "medicalClassID") + "_" + s(g, "ID") + "_" + s(sc, "ID");
            counts.add(o("name", s(sc, "name"), "scenarioId", i(sc, "ID"),
                    "send", where("ChatMessage", "roomId", room, "senderId", me).size(),
                    "total", where("ChatMessage", "roomId", room).size()));
        }
        v.add("messageCount", counts);
        return v;
    }

    static JsonObject classView(JsonObject cls, String me) {
        JsonObject v = pub(cls);
        v.addProperty("medicalCaseName", caseName(s(cls, "medicalCaseID")));
        v.addProperty("employeeName", name(s(cls, "employeeID")));
        v.add("teacher", people(a(cls, "teacher")));
        JsonArray st = new JsonArray();
        for (String e : students(cls)) {
            JsonObject p = person(e);
            for (JsonElement r : a(cls, "student")) {
                if (matches(r.getAsJsonObject(), "employeeID", e)) {
                    copy(r.getAsJsonObject(), p, "ID", "role"); // the row ID the app sends back as deleteByID
                }
            }
            st.add(p);
        }
        v.add("student", st);
        JsonArray members = people(a(cls, "teacher")); // the class's members: its teacher, then its students
        members.addAll(st.deepCopy());
        v.add("member", members);
        JsonArray gs = new JsonArray();
        groups(s(cls, "ID")).forEach(g -> gs.add(groupView(g, false, me)));
        v.add("group", gs);
        List<String> t = ids(a(cls, "teacher"));
        if (!t.isEmpty()) {
            v.addProperty("teacherEmployeeID", t.get(0));
            v.addProperty("teacherName", name(t.get(0)));
        }
        v.addProperty("unReadHomeworkNum", where("HomeWorkMember", "medicalClassID", s(cls, "ID"), "employeeID", me,
                "isRead", 0).size());
        return v;
    }

    static boolean ownPublic(JsonObject p, String me) {
        return me.equals(s(p, "employeeID")) || ids(a(p, "teacher")).contains(me);
    }

    /**
     * The status of a public class as the viewer me sees it. The row keeps 1 registration open, 2 registration
     * ended, 3 terminated. Lists (CourseAdapter): the owner 0 notice, 1 notice ended, 2-4 its class not started,
     * started, ended, 5 terminated; anyone else 0 not signed up, 1 signed up, 2 qualified (in the class formed),
     * 3 not qualified, 4 terminated. Notice detail: the owner 0 registration open, 1 ended, 2 terminated; anyone
     * else 3 may sign up, 4 signed up (2 terminated).
     */
    static int publicStatus(JsonObject p, String me, boolean list) {
        int raw = i(p, "status");
        JsonObject cls = byId("MedicalClass", s(p, "medicalClassID"));
        boolean formed = cls != null && i(cls, "isDeleted") == 0;
        if (ownPublic(p, me)) {
            return !list ? raw - 1 : raw == 3 ? 5 : formed ? 2 + i(cls, "status") : raw - 1;
        }
        boolean signed = ids(a(p, "signUp")).contains(me);
        if (!list) {
            return raw == 3 ? 2 : signed ? 4 : 3;
        }
        return raw == 3 ? 4 : formed ? (students(cls).contains(me) ? 2 : 3) : signed ? 1 : 0;
    }

    static JsonObject publicView(JsonObject p, String me, boolean list) {
        JsonObject v = pub(p);
        v.addProperty("publicClassID", s(p, "ID"));
        v.addProperty("status", publicStatus(p, me, list));
        v.addProperty("publicClassStatus", publicStatus(p, me, list));
        v.addProperty("medicalCaseName", caseName(s(p, "medicalCaseID")));
        v.addProperty("employeeName", name(s(p, "employeeID")));
        v.add("teacher", people(a(p, "teacher")));
        JsonArray su = people(a(p, "signUp"));
        v.add("signUpEmployeeList", su);
        v.addProperty("signUpNumber", su.size());
        v.addProperty("appliedMembers", su.size());
        if (!v.has("medicalClassID")) {
            v.addProperty("medicalClassID", 0);
        }
        return v;
    }

    /** Applies the app's list edits ({action add|deleteByID, ID, ...}) to a list kept in a row. */
    static void edit(JsonObject row, String key, JsonArray items) {
        if (items == null) {
            return;
        }
        JsonArray list = a(row, key);
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject().deepCopy();
            String act = s(it, "action");
            it.remove("action");
            if ("deleteByID".equals(act)) {
                for (int k = list.size() - 1; k >= 0; k--) {
                    if (matches(list.get(k).getAsJsonObject(), "ID", s(it, "ID"))) {
                        list.remove(k);
                    }
                }
            } else if (!it.has("employeeID") || !ids(list).contains(s(it, "employeeID"))) {
                int next = seq.getOrDefault("Item", 1000) + 1;
                seq.put("Item", next);
                it.addProperty("ID", next);
                list.add(it);
            }
        }
        row.add(key, list);
    }

    static final String[] CLASS_KEYS = {"medicalCaseID", "name", "address", "status", "type", "maxMembers",
            "publicClassID", "isRemind", "organizationUUID", "biasType", "medicalCaseQuestionVisibility",
            "applyStartDatetime", "applyEndDatetime"};

    static JsonObject saveClass(JsonObject row, Ctx c) {
        copy(c.d, row, CLASS_KEYS);
        edit(row, "time", a(c.d, "time"));
        edit(row, "student", a(c.d, "student"));
        edit(row, "teacher", a(c.d, "teacher"));
        List<String> kept = ids(a(row, "student")); // students taken off the class leave its groups
        groups(s(row, "ID")).forEach(g -> ids(a(g, "member")).stream().filter(e -> !kept.contains(e)).forEach(e -> leave(g, e)));
        return row;
    }

    static JsonObject newClass(Ctx c) {
        JsonObject row = add("MedicalClass", o("employeeID", c.emp(), "status", 0, "type", 0, "isRemind", 0,
                "isDeleted", 0, "membersPerGroup", 0, "maxGroups", 0, "biasType", 0));
        return saveClass(row, c);
    }

    static boolean mine(JsonObject cls, String me, String appType) {
        if (i(cls, "isDeleted") == 1) {
            return false;
        }
        return "teacher".equals(appType) ? me.equals(s(cls, "employeeID")) || ids(a(cls, "teacher")).contains(me)
                : students(cls).contains(me);
    }

    static JsonObject myGroup(JsonObject cls, String me) {
        for (JsonObject g : groups(s(cls, "ID"))) {
            if (ids(a(g, "member")).contains(me)) {
                return g;
            }
        }
        return null;
    }

    static void scenario(Ctx c) {
        JsonObject g = need("MedicalClassGroup", c.s("medicalClassGroupID"));
        if (i(g, "lockProgress") == 1) {
            throw new Fail("老师已锁定讨论进度");
        }
        need("MedicalCaseScenario", c.s("medicalCaseScenarioID"));
        g.addProperty("medicalCaseScenarioID", c.i("medicalCaseScenarioID"));
        if (i(byId("MedicalCaseScenario", c.s("medicalCaseScenarioID")), "showOrder")
                >= i(byId("MedicalCaseScenario", s(g, "progress")), "showOrder")) {
            g.addProperty("progress", c.i("medicalCaseScenarioID"));
        }
        StubServer.broadcast("server", "synchronizeScenario", o("clientTime", c.s("clientTime"),
                "medicalClassID", c.i("medicalClassID"), "medicalClassGroupID", c.i("medicalClassGroupID"),
                "medicalCaseScenarioID", c.i("medicalCaseScenarioID")));
    }

    static void leave(JsonObject g, String emp) {
        for (JsonElement e : a(g, "member")) {
            if (matches(e.getAsJsonObject(), "employeeID", emp)) {
                e.getAsJsonObject().addProperty("isDeleted", 1);
            }
        }
        if (emp.equals(s(g, "manager"))) {
            List<String> rest = ids(a(g, "member"));
            g.addProperty("manager", rest.isEmpty() ? "" : rest.get(0));
        }
    }

    static void register() {
        // ------------------------------------------------------------ /MedicalClass
        on("MedicalClass add", c -> newClass(c));
        on("MedicalClass addPublicClass", c -> {
            JsonObject cls = newClass(c);
            JsonObject p = byId("PublicClass", c.s("publicClassID"));
            if (p != null) { // the students are whom the teacher picked (saveClass)
                p.addProperty("medicalClassID", i(cls, "ID"));
            }
            return cls;
        });
        on("MedicalClass updateMedicalClass", c -> saveClass(need("MedicalClass", c.s("ID")), c));
        on("MedicalClass update", c -> saveClass(need("MedicalClass", c.s("ID")), c));
        on("MedicalClass deleteByID", mark("MedicalClass", "ID", "isDeleted", 1));
        on("MedicalClass open", mark("MedicalClass", "ID", "status", 1));
        on("MedicalClass close", mark("MedicalClass", "ID", "status", 2));
        on("MedicalClass joinMedicalClass", c -> {
            JsonObject cls = need("MedicalClass", c.s("medicalClassID"));
            edit(cls, "student", arrOf(o("action", "add", "role", 2, "employeeID", c.emp())));
            return classView(cls, c.emp());
        });
        on("MedicalClass setGroup", c -> {
            JsonObject cls = need("MedicalClass", c.s("ID"));
            int per = Math.max(1, c.i("membersPerGroup"));
            int n = Math.max(1, c.i("maxGroups"));
            List<String> st = new ArrayList<>(students(cls));
            remove("MedicalClassGroup", "medicalClassID", s(cls, "ID"));
            cls.addProperty("membersPerGroup", per);
            cls.addProperty("maxGroups", n);
            for (int k = 0; k < n; k++) {
                JsonArray m = new JsonArray();
                for (int j = k * per; j < Math.min(st.size(), (k + 1) * per); j++) {
                    m.add(o("ID", j + 1, "employeeID", st.get(j), "isDeleted", 0));
                }
                add("MedicalClassGroup", o("medicalClassID", i(cls, "ID"), "name", "第" + (k + 1) + "组", "showOrder", k + 1,
                        "manager", m.size() > 0 ? s(m.get(0).getAsJsonObject(), "employeeID") : "",
                        "medicalCaseScenarioID", 0, "progress", 0, "lockProgress", 0, "discussCompleteStatus", 0,
                        "memberMax", per, "member", m));
            }
            return null;
        });
        on("MedicalClass query", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : t("MedicalClass")) {
                JsonObject v = classView(x, c.emp());
                v.addProperty("isDeleted", i(x, "isDeleted") == 1); // this list reads it as a boolean
                l.add(v);
            }
            return new Paged(l, 1, 0);
        });
        on("MedicalClass queryByID", c -> classView(need("MedicalClass", c.s("ID")), c.emp()));
        on("MedicalClass querySummary", c -> classView(need("MedicalClass", c.s("ID")), c.emp()));
        on("MedicalClass queryMyOpenClass", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject cls : t("MedicalClass")) {
                if (i(cls, "status") != 2 && mine(cls, c.emp(), c.s("appType"))) {
                    for (JsonElement tm : a(cls, "time")) {
                        JsonObject v = classView(cls, c.emp());
                        copy(tm.getAsJsonObject(), v, "day", "startTime", "endTime");
                        v.add("timeArray", a(cls, "time"));
                        r.add(v);
                    }
                }
            }
            return r;
        });
        on("MedicalClass queryMyClosedClassAll", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject cls : t("MedicalClass")) {
                if (i(cls, "status") == 2 && mine(cls, c.emp(), c.s("appType"))) {
                    JsonObject v = classView(cls, c.emp());
                    JsonObject g = myGroup(cls, c.emp());
                    JsonArray tm = a(cls, "time");
                    JsonObject m = byId("MedicalCase", s(cls, "medicalCaseID"));
                    v.addProperty("medicalClassID", i(cls, "ID"));
                    v.addProperty("medicalClassGroupID", g == null ? 0 : i(g, "ID"));
                    v.addProperty("medicalCaseAuthorID", m == null ? "" : s(m, "medicalCaseAuthorID"));
                    if (tm.size() > 0) {
                        JsonObject a0 = tm.get(0).getAsJsonObject();
                        JsonObject a1 = tm.get(tm.size() - 1).getAsJsonObject();
                        v.addProperty("startTime", s(a0, "day") + " " + s(a0, "startTime").substring(0, 5));
                        v.addProperty("endTime", s(a1, "day") + " " + s(a1, "endTime").substring(0, 5));
                    }
                    l.add(v);
                }
            }
            return new Paged(l, c.i("page"), c.i("sizePerPage"));
        });
        on("MedicalClass queryMedicalClass", c -> {
            List<JsonObject> l = new ArrayList<>();
            String st = c.s("status") == null ? "" : c.s("status");
            String key = c.s("keyword");
            String tt = c.s("teacherType") == null ? "" : c.s("teacherType"); // "0" only me, "1" other teachers
            for (JsonObject cls : where("MedicalClass", "organizationUUID", c.s("organizationUUID"), "isDeleted", 0)) {
                if ((st.isEmpty() || st.contains(s(cls, "status"))) && (key == null || s(cls, "name").contains(key))
                        && (tt.isEmpty() || tt.contains(mine(cls, c.emp(), "teacher") ? "0" : "1"))) {
                    l.add(classView(cls, c.emp()));
                }
            }
            return new Paged(l, c.i("page"), c.i("sizePerPage"));
        });
        on("MedicalClass queryPublicClassSignUp", c -> people(a(need("PublicClass", c.s("publicClassID")), "signUp")));

        // ------------------------------------------------------------ /PublicClass
        on("PublicClass add", c -> {
            JsonObject p = add("PublicClass", o("employeeID", c.emp(), "medicalClassID", 0));
            copy(c.d, p, CLASS_KEYS);
            copy(c.d, p, "employeeID");
            JsonArray teachers = new JsonArray();
            for (JsonElement e : a(c.d, "teacher")) {
                JsonObject tt = e.getAsJsonObject().deepCopy();
                tt.addProperty("action", "add");
                teachers.add(tt);
            }
            JsonArray times = new JsonArray();
            for (JsonElement e : a(c.d, "time")) {
                JsonObject tt = e.getAsJsonObject().deepCopy();
                tt.addProperty("action", "add");
                times.add(tt);
            }
            edit(p, "teacher", teachers);
            edit(p, "time", times);
            p.add("signUp", new JsonArray());
            return p;
        });
        on("PublicClass applyJoin", c -> {
            JsonObject p = need("PublicClass", c.s("ID"));
            JsonArray su = a(p, "signUp");
            if (ids(su).contains(c.emp())) {
                throw new Fail("您已报名");
            }
            if (i(p, "status") != 1) {
                throw new Fail("报名已结束");
            }
            if (i(p, "maxMembers") > 0 && su.size() >= i(p, "maxMembers")) {
                throw new Fail("报名人数已满");
            }
            edit(p, "signUp", arrOf(o("action", "add", "employeeID", c.emp(), "role", c.s("role"))));
            return null;
        });
        on("PublicClass open", mark("PublicClass", "ID", "status", 2)); // ends the registration
        on("PublicClass close", mark("PublicClass", "ID", "status", 3)); // terminates
        on("PublicClass queryAllOpenClass", c -> {
            List<JsonObject> l = new ArrayList<>();
            String me = c.s("employeeIDWhere");
            for (JsonObject p : where("PublicClass", "organizationUUID", c.s("organizationUUIDWhere"))) {
                // a teacher gets the notices that he published or teaches, a manager (-1) all of them
                if (i(p, "status") != 3 && ("-1".equals(c.s("roleWhere")) || me.equals(s(p, "employeeID"))
                        || ids(a(p, "teacher")).contains(me))) {
                    l.add(publicView(p, c.emp(), false));
                }
            }
            return l;
        });
        on("PublicClass queryPublicNoticeDetail", c -> publicView(need("PublicClass", c.s("publicClassID")), c.emp(), false));
        on("PublicClass queryMyPublicClass", c -> publicList(c, true));
        on("PublicClass queryOtherPublicClass", c -> publicList(c, false));

        // ------------------------------------------------------------ /MedicalClassGroup
        on("MedicalClassGroup queryByID", c -> groupView(need("MedicalClassGroup", c.s("ID")),
                "true".equals(c.s("includeDeleted")), c.emp()));
        on("MedicalClassGroup join", c -> {
            JsonObject cls = need("MedicalClass", c.s("medicalClassID"));
            JsonObject g = need("MedicalClassGroup", c.s("medicalClassGroupID"));
            String me = c.emp(); // a group over its suggested size is joined too: the app warns of it
            groups(s(cls, "ID")).forEach(x -> leave(x, me));
            edit(cls, "student", arrOf(o("action", "add", "role", 2, "employeeID", me))); // a member is a student of the class
            JsonArray m = a(g, "member");
            m.add(o("ID", m.size() + 1, "employeeID", me, "isDeleted", 0, "joinFrom", c.s("joinFrom")));
            g.add("member", m);
            if (s(g, "manager") == null || s(g, "manager").isEmpty()) {
                g.addProperty("manager", me);
            }
            return o("manager", s(g, "manager"), "ID", i(g, "ID"));
        });
        on("MedicalClassGroupMember quitGroup", c -> {
            leave(need("MedicalClassGroup", c.s("groupID")), c.emp());
            return null;
        });
        on("MedicalClassGroup changeManager", c -> {
            JsonObject g = need("MedicalClassGroup", c.s("medicalClassGroupID"));
            if (!ids(a(g, "member")).contains(c.s("manager"))) {
                throw new Fail("该成员不在小组中");
            }
            g.addProperty("manager", c.s("manager"));
            StubServer.broadcast("server", "changeManager", o("clientTime", c.s("clientTime"), "medicalClassID",
                    c.i("medicalClassID"), "medicalClassGroupID", c.i("medicalClassGroupID"), "manager", c.s("manager")));
            return null;
        });
        on("MedicalClassGroup enterScenario", c -> {
            scenario(c);
            return null;
        });
        on("MedicalClassGroup changeScenario", c -> {
            scenario(c);
            return null;
        });
        on("MedicalClassGroup changeScenarioPrevious", c -> {
            scenario(c);
            return null;
        });
        on("MedicalClassGroup discussComplete", mark("MedicalClassGroup", "medicalClassGroupID", "discussCompleteStatus", 1));
        on("MedicalClassGroup lockProgress", c -> {
            need("MedicalClassGroup", c.s("medicalClassGroupID")).addProperty("lockProgress", c.i("lockProgress"));
            StubServer.broadcast("server", "lockProgress", o("clientTime", c.s("clientTime"), "medicalClassID",
                    c.i("medicalClassID"), "medicalClassGroupID", c.i("medicalClassGroupID"), "lockProgressFlag",
                    c.i("lockProgress")));
            return null;
        });
        on("MedicalClassGroup initVoiceChat", copyField("MedicalClassGroup", "medicalClassGroupID", "voiceChatRoomId"));
        on("MedicalClassGroup clearVoiceChatRoom", c -> {
            need("MedicalClassGroup", c.s("medicalClassGroupID")).remove("voiceChatRoomId");
            return null;
        });
        on("MedicalClassGroup updateGroupName", copyField("MedicalClassGroup", "medicalClassGroupID", "name"));
        on("PCClient bindingMic", c -> add("MicBinding", copy(c.d, new JsonObject(), "micMac", "courseId", "groupId",
                "userId", "userName", "userRole")));

        // ------------------------------------------------------------ /MedicalCase
        on("MedicalCase queryByID", c -> {
            JsonObject v = pub(need("MedicalCase", c.s("ID")));
            JsonArray sc = new JsonArray();
            for (JsonObject s : scenarios(c.s("ID"))) {
                JsonObject x = pub(s);
                x.add("medicalCaseScenarioFile", StubServer.arr(where("MedicalCaseScenarioFile", "medicalCaseScenarioID", s(s, "ID"))));
                x.add("medicalCaseScenarioQuestion", StubServer.arr(where("MedicalCaseScenarioQuestion", "medicalCaseScenarioID", s(s, "ID"))));
                sc.add(x);
            }
            v.add("medicalCaseScenario", sc);
            return v;
        });
        on("MedicalCase queryName", c -> {
            List<JsonObject> l = new ArrayList<>();
            String n = c.s("likeNameWhere");
            for (JsonObject m : t("MedicalCase")) {
                if ((n == null || s(m, "name").contains(n)) && (i(m, "isSystemMedicalCase") == 1
                        || matches(m, "organizationUUID", c.s("organizationUUIDWhere")))) {
                    l.add(m);
                }
            }
            return l;
        });

        // ------------------------------------------------------------ homework
        on("HomeWork add", c -> {
            // origin 1: written by a member (with its member list), 2: a case question, 3: a teacher's, 4: a group's
            JsonObject g = need("MedicalClassGroup", c.s("medicalClassGroupID"));
            String q = c.s("questionID");
            int origin = c.d.has("member") ? 1 : byId("MedicalCaseScenarioQuestion", q) != null ? 2
                    : byId("TempQuestion", q) != null ? 3 : 4;
            JsonArray m = new JsonArray();
            if (origin != 1) {
                ids(a(g, "member")).forEach(e -> m.add(o("employeeID", e)));
            }
            JsonObject hw = add("HomeWork", o("medicalClassID", c.i("medicalClassID"), "medicalClassGroupID",
                    c.i("medicalClassGroupID"), "questionOrigin", origin, "questionID", c.i("questionID"), "question",
                    c.s("question"), "employeeID", c.emp(), "createdDatetime", now(), "isCommitted", 0,
                    "isResolved", 0, "member", m));
            return saveHomework(hw, c);
        });
        on("HomeWork update", c -> saveHomework(need("HomeWork", c.s("ID")), c));
        on("HomeWork cancelHomework", c -> {
            remove("HomeWork", "medicalClassGroupID", c.s("medicalClassGroupID"), "questionID", c.s("questionID"));
            return null;
        });
        on("HomeWork deleteByID", c -> {
            remove("HomeWork", "ID", c.s("ID"));
            remove("HomeWorkMember", "homeWorkID", c.s("ID"));
            return null;
        });
        on("HomeWork resolveHomework", copyField("HomeWork", "homeworkID", "isResolved"));
        on("HomeWork setCommonView", c -> {
            JsonObject hw = need("HomeWork", c.s("homeworkID"));
            JsonArray files = new JsonArray();
            for (JsonElement e : a(c.d, "fileList")) {
                files.add(e.isJsonObject() ? e : o("file", e.getAsString(), "action", "add"));
            }
            syncFiles("CommonViewFile", "homeWorkID", i(hw, "ID"), files);
            JsonObject u = c.me;
            hw.add("commonViewObject", o("commonView", c.s("commonView"), "commonViewEmployeeID", c.emp(),
                    "commonViewEmployeeName", s(u, "name"), "commonViewEmployeeAvatar", s(u, "imageUrl"),
                    "adviceOriginList", a(c.d, "adviceOriginList"), "updatedDatetime", now()));
            hw.addProperty("isCommitted", 1);
            return null;
        });
        on("HomeWork queryMyGroupHomeWork", c -> {
            List<JsonObject> l = new ArrayList<>();
            String res = c.s("isResolved");
            for (JsonObject hw : where("HomeWork", "medicalClassID", c.s("medicalClassID"), "medicalClassGroupID",
                    c.s("medicalClassGroupID"))) {
                if (res == null || res.isEmpty() || res.equals(s(hw, "isResolved"))) {
                    l.add(homeworkView(hw));
                }
            }
            return l;
        });
        on("HomeWorkAnswer add", c -> {
            JsonObject hw = need("HomeWork", c.s("homeWorkID"));
            JsonObject an = add("HomeWorkAnswer", o("homeWorkID", i(hw, "ID"), "employeeID", c.emp(),
                    "answerLike", new JsonArray()));
            hw.addProperty("isCommitted", 1);
            return saveAnswer(an, c);
        });
        on("HomeWorkAnswer update", c -> saveAnswer(need("HomeWorkAnswer", c.s("ID")), c));
        on("HomeWorkAnswer deleteByID", c -> {
            remove("HomeWorkAnswer", "ID", c.s("ID"));
            remove("HomeWorkAnswerFile", "homeWorkAnswerID", c.s("ID"));
            return null;
        });
        on("HomeWorkAnswerLike updateLikeStatus", c -> {
            JsonObject an = need("HomeWorkAnswer", c.s("homeWorkAnswerID"));
            JsonArray likes = a(an, "answerLike");
            for (int k = likes.size() - 1; k >= 0; k--) {
                if (matches(likes.get(k).getAsJsonObject(), "employeeID", c.emp())) {
                    likes.remove(k);
                }
            }
            if (c.i("type") == 1) {
                JsonObject p = person(c.emp());
                p.addProperty("type", 1);
                p.addProperty("homeWorkAnswerID", i(an, "ID"));
                p.addProperty("ID", i(an, "ID") * 1000 + likes.size());
                likes.add(p);
            }
            an.add("answerLike", likes);
            return likes;
        });
        on("HomeWorkMember updateReadStatus", c -> {
            where("HomeWorkMember", "medicalClassID", c.s("medicalClassID"), "employeeID", c.s("employeeID"))
                    .forEach(m -> m.addProperty("isRead", 1));
            return null;
        });

        // ------------------------------------------------------------ evaluation and notes
        // A rating row is stored as the app sends it: employeeID the person rated, evaluationEmployeeID the rater,
        // evaluationType the criterion (StudentRating ID; SupervisorRating ID when a student rates the teacher).
        on("Evaluation updateEvaluation", c -> {
            for (String list : EVALUATIONS) {
                String table = "evaluationSelfcheck".equals(list) ? "EvaluationSelfCheck" : Character.toUpperCase(list.charAt(0)) + list.substring(1);
                for (JsonElement e : a(c.d, list)) {
                    JsonObject it = e.getAsJsonObject().deepCopy();
                    String rated = s(it, "employeeID") == null ? c.emp() : s(it, "employeeID");
                    remove(table, "medicalClassID", c.s("medicalClassID"), "medicalClassGroupID", c.s("medicalClassGroupID"),
                            "employeeID", rated, "evaluationEmployeeID", s(it, "evaluationEmployeeID"),
                            "evaluationType", s(it, "evaluationType"));
                    if (!"deleteByID".equals(s(it, "action"))) {
                        it.remove("action");
                        it.remove("ID");
                        it.addProperty("employeeID", rated);
                        it.addProperty("medicalClassID", c.i("medicalClassID"));
                        it.addProperty("medicalClassGroupID", c.i("medicalClassGroupID"));
                        if (it.has("evaluationType")) {
                            it.addProperty("evaluationTypeID", s(it, "evaluationType"));
                            it.addProperty("value", s(it, "evaluationValue"));
                        }
                        it.addProperty("updatedDatetime", now());
                        add(table, it);
                    }
                }
            }
            return null;
        });
        // The ratings the employeeID gave in the group, and his own reflection.
        on("Evaluation queryMyGroupEvaluation", c -> {
            JsonObject cls = need("MedicalClass", c.s("medicalClassID"));
            JsonObject v = o("employeeId", c.emp(), "medicalClassId", c.i("medicalClassID"), "medicalClassGroupId",
                    c.i("medicalClassGroupID"), "name", s(cls, "name"), "medicalClassAddress", s(cls, "address"),
                    "medicalCaseName", caseName(s(cls, "medicalCaseID")));
            for (String list : EVALUATIONS) {
                String table = "evaluationSelfcheck".equals(list) ? "EvaluationSelfCheck" : Character.toUpperCase(list.charAt(0)) + list.substring(1);
                v.add("evaluationSelfcheck".equals(list) ? "evaluationSelfCheck" : list, StubServer.arr(where(table,
                        "medicalClassID", c.s("medicalClassID"), "medicalClassGroupID", c.s("medicalClassGroupID"),
                        "evaluationSelfcheck".equals(list) ? "employeeID" : "evaluationEmployeeID", c.emp())));
            }
            return v;
        });
        on("EvaluationSelfcheck queryMyEvaluationSelfcheck", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : where("EvaluationSelfCheck", "employeeID", c.emp())) {
                JsonObject cls = byId("MedicalClass", s(e, "medicalClassID"));
                JsonObject v = pub(e);
                JsonArray tm = a(cls, "time");
                v.addProperty("medicalClassName", s(cls, "name"));
                v.addProperty("medicalClassAddress", s(cls, "address"));
                v.addProperty("medicalCaseID", s(cls, "medicalCaseID"));
                v.addProperty("medicalCaseName", caseName(s(cls, "medicalCaseID")));
                v.addProperty("medicalClassStatus", s(cls, "status"));
                if (tm.size() > 0) {
                    JsonObject a0 = tm.get(0).getAsJsonObject();
                    JsonObject a1 = tm.get(tm.size() - 1).getAsJsonObject();
                    v.addProperty("startTime", s(a0, "day") + " " + s(a0, "startTime"));
                    v.addProperty("endTime", s(a1, "day") + " " + s(a1, "endTime"));
                }
                l.add(v);
            }
            return l;
        });
        // Teacher app: the team mates' average and the student's own rating of the student employeeID, by criterion.
        on("EvaluationStudent queryMyGroupStudentEvaluation", c -> {
            JsonObject r = new JsonObject();
            for (JsonObject item : t("StudentRating")) {
                String id = s(item, "ID");
                List<JsonObject> others = where("EvaluationStudent", "medicalClassID", c.s("medicalClassID"),
                        "medicalClassGroupID", c.s("medicalClassGroupID"), "employeeID", c.emp(), "evaluationType", id);
                JsonObject self = first("EvaluationSelf", "medicalClassID", c.s("medicalClassID"), "medicalClassGroupID",
                        c.s("medicalClassGroupID"), "employeeID", c.emp(), "evaluationType", id);
                r.add(id, o("other", average(others), "myself", self == null ? "" : s(self, "value"),
                        "count", String.valueOf(others.size())));
            }
            return r;
        });
        // The students' ratings of the teacher employeeID, by criterion.
        on("EvaluationStudentTeacher queryMyGroupStudentEvaluation", c -> {
            JsonObject r = new JsonObject();
            for (JsonObject e : where("EvaluationStudentTeacher", "medicalClassID", c.s("medicalClassID"),
                    "medicalClassGroupID", c.s("medicalClassGroupID"), "employeeID", c.s("employeeID"))) {
                JsonArray l = a(r, s(e, "evaluationType"));
                l.add(o("evaluationEmployeeID", s(e, "evaluationEmployeeID"), "employeeID", s(e, "employeeID"),
                        "value", s(e, "value")));
                r.add(s(e, "evaluationType"), l);
            }
            return r;
        });
        on("EvaluationTeacherStudent queryMyGroupTeacherEvaluation", c -> ability(c, c.s("medicalClassID")));
        on("EvaluationTeacherStudent queryMyTeacherEvaluation", c -> ability(c, null));
        // The teacher's ratings of the student employeeID, one line per class.
        on("EvaluationTeacherStudent queryEvaluationAbilityLine", c -> {
            List<JsonObject> l = new ArrayList<>();
            Set<String> classes = new LinkedHashSet<>();
            where("EvaluationTeacherStudent", "employeeID", c.s("employeeID")).forEach(e -> classes.add(s(e, "medicalClassID")));
            for (String cid : classes) {
                JsonArray line = new JsonArray();
                for (JsonObject item : t("StudentRating")) {
                    String avg = average(where("EvaluationTeacherStudent", "employeeID", c.s("employeeID"),
                            "medicalClassID", cid, "evaluationType", s(item, "ID")));
                    line.add(o("ID", s(item, "ID"), "name", s(item, "name"), "value", avg.isEmpty() ? 0 : Double.parseDouble(avg)));
                }
                JsonObject cls = byId("MedicalClass", cid);
                l.add(o("medicalClassId", cid, "medicalClassName", s(cls, "name"), "evaluationLineList", line));
            }
            return l;
        });
        on("ProcessNote queryProcessNote", c -> {
            JsonObject n = first("ProcessNote", "medicalClassID", c.s("medicalClassID"), "medicalClassGroupID",
                    c.s("medicalClassGroupID"), "studentEmployeeID", c.s("studentEmployeeID"), "teacherEmployeeID", c.emp());
            return n != null ? n : add("ProcessNote", o("medicalClassID", c.i("medicalClassID"), "medicalClassGroupID",
                    c.i("medicalClassGroupID"), "studentEmployeeID", c.s("studentEmployeeID"), "teacherEmployeeID",
                    c.emp(), "processNote", ""));
        });
        on("ProcessNote setProcessNote", copyField("ProcessNote", "ID", "processNote"));
    }

    static final String[] EVALUATIONS = {"evaluationSelf", "evaluationStudent", "evaluationStudentTeacher",
            "evaluationTeacherStudent", "evaluationSelfcheck"};

    /** The mean of the rows' values to one decimal, "" when there are none. */
    static String average(List<JsonObject> rows) {
        double sum = 0;
        for (JsonObject x : rows) {
            sum += Double.parseDouble(s(x, "value"));
        }
        return rows.isEmpty() ? "" : String.format("%.1f", sum / rows.size());
    }

    /**
     * AbilityModel: the teacher evaluationEmployeeID's ratings in the group of one class of its students (of the
     * student employeeID when given), or, with no class, all teachers' ratings of the student employeeID averaged.
     * Every criterion is listed, "" when unrated. resultType: "A" all students rated 8 or more on every criterion,
     * "B" none, "Cn" n of them.
     */
    static JsonArray ability(Ctx c, String classId) {
        String student = c.s("employeeID");
        List<String> who = new ArrayList<>();
        if (student != null && !student.isEmpty()) {
            who.add(student);
        } else {
            who.addAll(ids(a(byId("MedicalClassGroup", c.s("medicalClassGroupID")), "member")));
        }
        JsonArray members = new JsonArray();
        int good = 0;
        for (String w : who) {
            JsonArray vals = new JsonArray();
            boolean all = true;
            for (JsonObject item : t("StudentRating")) {
                String avg = average(where("EvaluationTeacherStudent", "medicalClassID", classId, "medicalClassGroupID",
                        classId == null ? null : c.s("medicalClassGroupID"), "evaluationEmployeeID",
                        classId == null ? null : c.s("evaluationEmployeeID"), "employeeID", w, "evaluationType", s(item, "ID")));
                all &= !avg.isEmpty() && Double.parseDouble(avg) >= 8;
                vals.add(o("type", s(item, "ID"), "typeName", s(item, "name"), "value", avg));
            }
            good += all ? 1 : 0;
            members.add(o("employeeID", w, "evaluationValue", vals));
        }
        String resultType = good > 0 && good == who.size() ? "A" : good == 0 ? "B" : "C" + good;
        return arrOf(o("resultType", resultType, "members", members));
    }

    static JsonObject saveHomework(JsonObject hw, Ctx c) {
        copy(c.d, hw, "question", "medicalClassID", "medicalClassGroupID");
        hw.addProperty("updatedDatetime", now());
        JsonArray m = a(hw, "member");
        for (JsonElement e : a(c.d, "member")) {
            JsonObject it = e.getAsJsonObject();
            for (int k = m.size() - 1; k >= 0; k--) {
                if (matches(m.get(k).getAsJsonObject(), "employeeID", s(it, "employeeID"))) {
                    m.remove(k);
                }
            }
            if (!"deleteByID".equals(s(it, "action"))) {
                m.add(o("employeeID", s(it, "employeeID")));
            }
        }
        hw.add("member", m);
        homeworkMembers(hw);
        return hw;
    }

    /** The read marks of a homework's members, and the Homework push to them. */
    static void homeworkMembers(JsonObject hw) {
        List<String> who = new ArrayList<>();
        for (JsonElement e : a(hw, "member")) {
            String emp = s(e.getAsJsonObject(), "employeeID");
            who.add(emp);
            if (first("HomeWorkMember", "homeWorkID", s(hw, "ID"), "employeeID", emp) == null) {
                add("HomeWorkMember", o("homeWorkID", i(hw, "ID"), "medicalClassID", i(hw, "medicalClassID"),
                        "employeeID", emp, "isRead", 0));
            }
        }
        StubServer.broadcast("server", "Homework", o("employeeID", String.join(",", who), "medicalClassID",
                i(hw, "medicalClassID")));
    }

    static JsonObject saveAnswer(JsonObject an, Ctx c) {
        copy(c.d, an, "answer", "documentSource");
        an.addProperty("updatedDatetime", now());
        syncFiles("HomeWorkAnswerFile", "homeWorkAnswerID", i(an, "ID"), a(c.d, "answerFile"));
        return an;
    }

    static JsonObject homeworkView(JsonObject hw) {
        JsonObject v = pub(hw);
        JsonObject u = user(s(hw, "employeeID"));
        v.addProperty("employeeName", s(u, "name"));
        v.addProperty("userID", s(u, "ID"));
        v.addProperty("userAvatar", s(u, "imageUrl"));
        v.addProperty("userAvatarVersion", s(u, "avatarVersion"));
        v.add("member", people(a(hw, "member")));
        JsonArray answers = new JsonArray();
        for (JsonObject an : where("HomeWorkAnswer", "homeWorkID", s(hw, "ID"))) {
            JsonObject x = pub(an);
            JsonObject p = person(s(an, "employeeID"));
            copy(p, x, "employeeName", "userAvatar");
            x.addProperty("answerLikeNum", a(an, "answerLike").size());
            x.add("answerFile", StubServer.arr(where("HomeWorkAnswerFile", "homeWorkAnswerID", s(an, "ID"))));
            answers.add(x);
        }
        v.add("answer", answers);
        JsonObject cv = hw.has("commonViewObject") ? hw.getAsJsonObject("commonViewObject").deepCopy() : new JsonObject();
        cv.add("fileList", StubServer.arr(where("CommonViewFile", "homeWorkID", s(hw, "ID"))));
        v.add("commonViewObject", cv);
        JsonObject q = byId("MedicalCaseScenarioQuestion", s(hw, "questionID"));
        v.add("keywordList", q == null ? new JsonArray() : a(q, "keywordList"));
        return v;
    }

    static Paged publicList(Ctx c, boolean mine) {
        List<JsonObject> l = new ArrayList<>();
        String st = c.s("status") == null ? "" : c.s("status");
        String key = c.s("keyword");
        for (JsonObject p : t("PublicClass")) {
            if (ownPublic(p, c.emp()) == mine && (st.isEmpty() || st.contains(String.valueOf(publicStatus(p, c.emp(), true))))
                    && (key == null || s(p, "name").contains(key))) {
                l.add(publicView(p, c.emp(), true));
            }
        }
        return new Paged(l, c.i("page"), c.i("sizePerPage"));
    }

    static JsonArray arrOf(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject x : items) {
            a.add(x);
        }
        return a;
    }
}
