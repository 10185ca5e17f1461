/*
 * Replacement server (stand-in): the discussion-room actions of the replacement back-end (/MedicalClassKeyword,
 * /MedicalCaseScenarioQuestion*, /Vindicate*, /Diagnosis*). Part of StubServer.
 */
package com.edu.pbl.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import static com.edu.pbl.stubserver.Store.*;

final class ActionsDebrief {

    private ActionsDebrief() {
    }

    /** The keys of a group's discussion of one scenario, as sent by the app. */
    static Object[] scope(Ctx c) {
        return new Object[]{"medicalClassID", c.s("medicalClassID"), "medicalClassGroupID", c.s("medicalClassGroupID"),
                "medicalCaseScenarioID", c.s("medicalCaseScenarioID")};
    }

    static JsonObject scoped(Ctx c, Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("medicalClassID", c.i("medicalClassID"));
        o.addProperty("medicalClassGroupID", c.i("medicalClassGroupID"));
        o.addProperty("medicalCaseScenarioID", c.i("medicalCaseScenarioID"));
        return o;
    }

    static Object[] with(Object[] a, Object... b) {
        Object[] r = new Object[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** One of the group's merged keywords, as the member who sends it makes it. */
    static JsonObject merged(Ctx c, String keyword) {
        return scoped(c, "keyword", keyword, "submitEmployeeID", c.emp(), "discussStatus", 0, "praise", new JsonObject());
    }

    /** Merges the member's keywords into the group's: one row per distinct keyword text. */
    static void integrate(Ctx c) {
        for (JsonObject k : where("Keyword", with(scope(c), "employeeID", c.emp()))) {
            if (first("KeywordIntegrate", with(scope(c), "keyword", s(k, "keyword"))) == null) {
                add("KeywordIntegrate", merged(c, s(k, "keyword")));
            }
        }
    }

    /** The app's keywordList of add, updateByID and deleteByID on a table's rows; row makes an added one. */
    static Act keywordEdits(String table, BiFunction<Ctx, String, JsonObject> row) {
        return c -> {
            for (JsonElement e : a(c.d, "keywordList")) {
                JsonObject it = e.getAsJsonObject();
                String act = s(it, "action");
                if ("deleteByID".equals(act)) {
                    remove(table, "ID", s(it, "ID"));
                } else if ("updateByID".equals(act)) {
                    need(table, s(it, "ID")).addProperty("keyword", s(it, "keyword"));
                } else {
                    add(table, row.apply(c, s(it, "keyword")));
                }
            }
            return null;
        };
    }

    static int discussStatus(Ctx c, String keyword) {
        JsonObject k = first("KeywordIntegrate", with(scope(c), "keyword", keyword));
        return k == null ? 0 : i(k, "discussStatus");
    }

    static JsonObject answerView(JsonObject an) {
        JsonObject v = pub(an);
        v.addProperty("answerId", s(an, "ID"));
        v.add("medicalCaseScenarioQuestionAnswerFile", StubServer.arr(where("QuestionAnswerFile", "answerID", s(an, "ID"))));
        JsonObject p = person(s(an, "employeeID"));
        v.add("submitEmployeeList", ActionsClass.arrOf(copy(p, new JsonObject(), "employeeID", "name", "avatar")));
        return v;
    }

    static JsonObject questionView(JsonObject q, String groupId) {
        JsonObject v = pub(q);
        v.addProperty("questionId", i(q, "ID"));
        v.addProperty("isTransferredHomework", first("HomeWork", "questionID", s(q, "ID"), "medicalClassGroupID", groupId) == null ? 0 : 1);
        if (!v.has("keywordList")) {
            v.add("keywordList", new JsonArray());
        }
        JsonArray answers = new JsonArray();
        where("QuestionAnswer", "question", s(q, "ID"), "medicalClassGroupID", groupId).forEach(an -> {
            answers.add(answerView(an));
            JsonArray kw = new JsonArray(); // the app reads the answer's keywords on the question
            for (JsonElement e : a(an, "keywordList")) {
                JsonObject k = byId("KeywordIntegrate", e.getAsString());
                if (k != null) {
                    kw.add(o("ID", i(k, "ID"), "keyword", s(k, "keyword"), "discussStatus", i(k, "discussStatus")));
                }
            }
            v.add("keywordList", kw);
        });
        v.add("questionAnswer", answers);
        return v;
    }

    /** The questions of a scenario for a group: the case's own, then the class teacher's temporary ones. */
    static JsonArray caseQuestions(Ctx c) {
        JsonArray r = new JsonArray();
        String g = c.s("medicalClassGroupID");
        where("MedicalCaseScenarioQuestion", "medicalCaseScenarioID", c.s("medicalCaseScenarioID")).forEach(q -> r.add(questionView(q, g)));
        where("TempQuestion", "medicalClassID", c.s("medicalClassID"), "medicalCaseScenarioID", c.s("medicalCaseScenarioID"))
                .forEach(q -> r.add(questionView(q, g)));
        return r;
    }

    static JsonObject diagnosisRecord(String cls, String group, String scenario) {
        JsonObject r = first("DiagnosisRecord", "medicalClassID", cls, "medicalClassGroupID", group, "medicalCaseScenarioID", scenario);
        return r != null ? r : add("DiagnosisRecord", o("medicalClassID", cls, "medicalClassGroupID", group,
                "medicalCaseScenarioID", scenario, "description", ""));
    }

    static JsonObject diagnosisView(JsonObject d, String me) {
        JsonObject v = pub(d);
        JsonObject vin = byId("Vindicate", s(d, "vindicateID"));
        v.addProperty("vindicateName", s(vin, "name"));
        JsonArray likes = new JsonArray();
        int like = 0;
        int unlike = 0;
        for (JsonObject l : where("VindicateDiagnosisLike", "vindicateDiagnosisID", s(d, "ID"))) {
            JsonObject x = person(s(l, "employeeID"));
            copy(l, x, "ID", "type", "vindicateDiagnosisID");
            likes.add(x);
            like += i(l, "type") == 1 ? 1 : 0;
            unlike += i(l, "type") == 2 ? 1 : 0;
        }
        v.add("diagnosisLike", likes);
        v.addProperty("diagnosisLikeNum", like);
        v.addProperty("diagnosisUnlikeNum", unlike);
        return v;
    }

    static JsonObject tempQuestion(JsonObject q, Ctx c) {
        copy(c.d, q, "medicalClassID", "medicalCaseScenarioID", "question", "resolution", "status");
        JsonObject sc = byId("MedicalCaseScenario", c.s("medicalCaseScenarioID"));
        q.addProperty("medicalCaseID", sc == null ? 0 : i(sc, "medicalCaseID"));
        for (JsonObject g : ActionsClass.groups(c.s("medicalClassID"))) {
            StubServer.broadcast("server", "addQuestion", o("roomId", c.s("medicalClassID") + "_" + s(g, "ID") + "_"
                    + c.s("medicalCaseScenarioID")));
        }
        return q;
    }

    static void register() {
        // ------------------------------------------------------------ keywords
        // After submission the app adjusts the merged keywords (KeywordIntegrate ids) with setKeyword.
        on("MedicalClassKeyword setKeyword", keywordEdits("KeywordIntegrate", ActionsDebrief::merged));
        on("MedicalClassKeyword updateKeyword", keywordEdits("Keyword", (c, k) -> scoped(c, "employeeID", c.emp(), "keyword", k)));
        on("MedicalClassKeyword queryMyKeyword", c -> where("Keyword", with(scope(c), "employeeID", c.emp())));
        on("MedicalClassKeyword finishSubmitKeyword", c -> {
            remove("KeywordSubmit", with(scope(c), "employeeID", c.emp()));
            add("KeywordSubmit", scoped(c, "employeeID", c.emp(), "submitStatus", 1));
            integrate(c);
            return null;
        });
        on("MedicalClassKeyword queryMySubmitStatus", c -> o("submitStatus",
                first("KeywordSubmit", with(scope(c), "employeeID", c.emp())) == null ? 0 : 1));
        on("MedicalClassKeyword queryEveryoneKeyword", c -> {
            Map<String, JsonArray> by = new LinkedHashMap<>();
            for (JsonObject k : where("Keyword", scope(c))) {
                by.computeIfAbsent(s(k, "employeeID"), e -> new JsonArray())
                        .add(o("ID", i(k, "ID"), "keyword", s(k, "keyword"), "discussStatus", discussStatus(c, s(k, "keyword"))));
            }
            JsonArray r = new JsonArray();
            by.forEach((e, l) -> {
                JsonObject p = person(e);
                JsonObject x = copy(p, new JsonObject(), "employeeID", "employeeName", "avatar");
                x.add("keywordList", l);
                r.add(x);
            });
            return r;
        });
        on("MedicalClassKeyword integrateKeyword", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : where("KeywordIntegrate", scope(c))) {
                JsonObject v = pub(k);
                v.remove("praise");
                JsonObject praise = k.getAsJsonObject("praise");
                JsonArray list = new JsonArray();
                int like = 0;
                int unlike = 0;
                for (Map.Entry<String, JsonElement> p : praise.entrySet()) {
                    if (p.getValue().getAsInt() == 1) {
                        like++;
                        list.add(copy(person(p.getKey()), new JsonObject(), "employeeID", "name", "avatar"));
                    } else if (p.getValue().getAsInt() == 2) {
                        unlike++;
                    }
                }
                v.addProperty("likeNumber", like);
                v.addProperty("unlikeNumber", unlike);
                v.addProperty("myPraise", praise.has(c.emp()) ? praise.get(c.emp()).getAsInt() : 0);
                v.add("praiseList", list);
                l.add(v);
            }
            if (c.i("likeOrder") == 1) {
                l.sort(Comparator.comparingInt(x -> -i(x, "likeNumber")));
            }
            return l;
        });
        on("MedicalClassKeyword updatePraise", c -> {
            JsonObject k = need("KeywordIntegrate", c.s("keywordIntegrateID"));
            JsonObject praise = k.getAsJsonObject("praise");
            if (c.i("isPraise") == 0) {
                praise.remove(c.emp());
            } else {
                praise.addProperty(c.emp(), c.i("isPraise"));
            }
            return null;
        });
        on("MedicalClassKeyword queryTeacherQuestion", ActionsDebrief::caseQuestions);
        on("MedicalCaseScenarioQuestion queryQuestion", ActionsDebrief::caseQuestions);
        on("MedicalClassKeyword updateGroupQuestion", c -> {
            JsonObject b = c.i("blockOrder") > 0 ? first("QuestionBlock", with(scope(c), "blockOrder", c.s("blockOrder"))) : null;
            if (b == null) {
                b = add("QuestionBlock", scoped(c, "employeeID", c.emp(), "blockOrder",
                        Math.max(c.i("blockOrder"), where("QuestionBlock", scope(c)).size() + 1)));
            }
            b.add("keywordList", a(c.d, "keywordList"));
            for (JsonElement e : a(c.d, "keywordList")) {
                JsonObject k = byId("KeywordIntegrate", e.getAsString());
                if (k != null) {
                    k.addProperty("discussStatus", 1);
                }
            }
            for (JsonElement e : a(c.d, "questionList")) {
                JsonObject it = e.getAsJsonObject();
                String act = s(it, "action");
                if ("deleteByID".equals(act)) {
                    remove("GroupQuestion", "ID", s(it, "ID"));
                } else if ("updateByID".equals(act)) {
                    need("GroupQuestion", s(it, "ID")).addProperty("question", s(it, "question"));
                } else {
                    add("GroupQuestion", scoped(c, "blockID", i(b, "ID"), "employeeID", c.emp(), "question", s(it, "question")));
                }
            }
            return null;
        });
        on("MedicalClassKeyword queryGroupQuestion", c -> {
            List<JsonObject> blocks = where("QuestionBlock", scope(c));
            blocks.sort(Comparator.comparingInt(x -> i(x, "blockOrder")));
            JsonArray r = new JsonArray();
            for (JsonObject b : blocks) {
                JsonObject x = copy(person(s(b, "employeeID")), new JsonObject(), "employeeID", "employeeName", "avatar");
                x.addProperty("blockOrder", i(b, "blockOrder"));
                JsonArray kw = new JsonArray();
                for (JsonElement e : a(b, "keywordList")) {
                    JsonObject k = byId("KeywordIntegrate", e.getAsString());
                    if (k != null) {
                        kw.add(o("ID", i(k, "ID"), "keyword", s(k, "keyword"), "discussStatus", i(k, "discussStatus")));
                    }
                }
                x.add("keywordList", kw);
                JsonArray qs = new JsonArray();
                where("GroupQuestion", "blockID", s(b, "ID")).forEach(q -> qs.add(questionView(q, c.s("medicalClassGroupID"))));
                x.add("questionList", qs);
                r.add(x);
            }
            return r;
        });

        // ------------------------------------------------------------ questions and answers
        Act saveAnswer = c -> {
            String q = c.s("question") != null && c.s("question").matches("\\d+") ? c.s("question") : c.s("medicalCaseScenarioQuestionID");
            JsonObject an = c.s("ID") == null ? null : byId("QuestionAnswer", c.s("ID"));
            if (an == null) {
                an = first("QuestionAnswer", "question", q, "medicalClassGroupID", c.s("medicalClassGroupID"));
            }
            if (an == null) {
                an = add("QuestionAnswer", o("question", q, "medicalCaseScenarioQuestionID", q, "medicalClassID",
                        c.i("medicalClassID"), "medicalClassGroupID", c.i("medicalClassGroupID"), "medicalCaseScenarioID",
                        c.s("medicalCaseScenarioID")));
            }
            an.addProperty("employeeID", c.emp());
            an.addProperty("answer", c.s("answer"));
            an.add("keywordList", a(c.d, "keywordList"));
            an.addProperty("updatedDatetime", now());
            syncFiles("QuestionAnswerFile", "answerID", i(an, "ID"), a(c.d, "medicalCaseScenarioQuestionAnswerFile"));
            return an;
        };
        on("MedicalCaseScenarioQuestionAnswer *", saveAnswer); // the app's action name is the request bean's

        on("MedicalCaseScenarioQuestion addTempQuestion", c -> tempQuestion(add("TempQuestion", o("employeeID", c.emp(), "status", 1, "questionType", "teacher")), c));
        on("MedicalCaseScenarioQuestion updateTempQuestion", c -> tempQuestion(need("TempQuestion", c.s("ID")), c));
        on("MedicalCaseScenarioQuestion deleteTempQuestion", c -> {
            need("TempQuestion", c.s("ID"));
            remove("TempQuestion", "ID", c.s("ID"));
            return null;
        });
        on("MedicalCaseScenarioQuestion queryMyQuestion", c -> where("TempQuestion", "medicalClassID", c.s("medicalClassID")));
        on("MedicalCaseScenarioQuestionTemp queryByID", c -> need("TempQuestion", c.s("ID")));
        on("MedicalCaseScenarioQuestionTemp queryMyQuestion", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject q : where("TempQuestion", "employeeID", c.s("employeeID"))) {
                if (matches(q, "medicalCaseID", c.s("medicalCaseID")) || matches(q, "medicalCaseScenarioID", c.s("medicalCaseID"))) {
                    l.add(q);
                }
            }
            return l;
        });

        // ------------------------------------------------------------ diagnoses
        on("Vindicate query", c -> t("Vindicate"));
        on("VindicateDiagnosis updateDiagnosis", c -> {
            JsonArray r = new JsonArray();
            for (JsonElement e : c.arr == null ? new JsonArray() : c.arr) {
                JsonObject it = e.getAsJsonObject();
                if ("deleteByID".equals(s(it, "action"))) {
                    remove("VindicateDiagnosis", "ID", s(it, "ID"));
                    remove("VindicateDiagnosisLike", "vindicateDiagnosisID", s(it, "ID"));
                } else {
                    JsonObject d = it.deepCopy();
                    d.remove("action");
                    d.addProperty("createdDatetime", now());
                    r.add(add("VindicateDiagnosis", d));
                }
            }
            return r;
        });
        on("VindicateDiagnosis queryMyGroupDiagnosis", c -> {
            List<JsonObject> l = new ArrayList<>();
            where("VindicateDiagnosis", "medicalClassID", c.s("medicalClassID"), "medicalClassGroupID", c.s("medicalClassGroupID"))
                    .forEach(d -> l.add(diagnosisView(d, c.emp())));
            return l;
        });
        on("VindicateDiagnosisLike updateLikeStatus", c -> {
            need("VindicateDiagnosis", c.s("vindicateDiagnosisID"));
            remove("VindicateDiagnosisLike", "vindicateDiagnosisID", c.s("vindicateDiagnosisID"), "employeeID", c.emp());
            if (c.i("type") != 0) {
                add("VindicateDiagnosisLike", o("vindicateDiagnosisID", c.i("vindicateDiagnosisID"), "employeeID", c.emp(),
                        "medicalClassID", c.i("medicalClassID"), "type", c.i("type")));
            }
            return diagnosisView(byId("VindicateDiagnosis", c.s("vindicateDiagnosisID")), c.emp());
        });
        on("Diagnosis updateDiagnosis", c -> {
            JsonObject rec = diagnosisRecord(c.s("medicalClassID"), c.s("medicalClassGroupID"), c.s("medicalCaseScenarioId"));
            String id = s(rec, "ID");
            rec.addProperty("name", c.s("name"));
            for (JsonElement e : a(c.d, "diagnosisContent")) {
                JsonObject it = e.getAsJsonObject();
                String act = s(it, "action");
                if (!"add".equals(act)) {
                    remove("DiagnosisContent", "ID", s(it, "ID"));
                }
                if (!"deleteByID".equals(act)) {
                    add("DiagnosisContent", o("recordID", id, "ID", "update".equals(act) ? it.get("ID") : null,
                            "vindicateDiagnosisId", s(it, "vindicateDiagnosisID"), "name", s(it, "name"), "showOrder", s(it, "showOrder")));
                }
            }
            for (JsonElement e : a(c.d, "diagnosisAnalysis")) {
                JsonObject it = e.getAsJsonObject();
                if (it.has("description")) {
                    rec.addProperty("description", s(it, "description"));
                }
                syncFiles("DiagnosisAnalysisFile", "recordID", id, a(it, "diagnosisAnalysisFile"));
            }
            for (JsonElement e : a(c.d, "diagnosisChangeReason")) {
                add("DiagnosisChangeReason", o("recordID", id, "reason", s(e.getAsJsonObject(), "reason"), "employeeID",
                        c.emp(), "createdDatetime", now()));
            }
            return null;
        });
        on("Diagnosis saveChangeReason", c -> {
            JsonObject rec = diagnosisRecord(c.s("medicalClassID"), c.s("medicalClassGroupID"), c.s("currentScenarioID"));
            add("DiagnosisChangeReason", o("recordID", s(rec, "ID"), "reason", c.s("reason"), "employeeID", c.emp(),
                    "createdDatetime", now()));
            return null;
        });
        on("DiagnosisRecord queryDiagnosisContentRecordByApp", c -> {
            JsonObject rec = diagnosisRecord(c.s("medicalClassId"), c.s("medicalClassGroupId"), c.s("medicalCaseScenarioId"));
            String id = s(rec, "ID");
            List<JsonObject> content = where("DiagnosisContent", "recordID", id);
            content.sort(Comparator.comparingInt(x -> i(x, "showOrder")));
            JsonObject analysis = o("description", s(rec, "description"));
            analysis.add("diagnosisAnalysisFile", StubServer.arr(where("DiagnosisAnalysisFile", "recordID", id)));
            JsonObject v = pub(rec);
            v.add("diagnosisContent", StubServer.arr(content));
            v.add("diagnosisAnalysis", ActionsClass.arrOf(analysis));
            List<JsonObject> reasons = where("DiagnosisChangeReason", "recordID", id);
            java.util.Collections.reverse(reasons); // the latest reason first, which the app shows
            v.add("diagnosisChangeReason", StubServer.arr(reasons));
            return v;
        });
    }
}
