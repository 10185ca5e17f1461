/*
 * Replacement server (stand-in): the account, organization and small lookup actions of the replacement back-end
 * (/User, /Ali, /Bias, /AppUsage, /UpdateVersion, /ServerSetting, /SelfOrganization, /PushMessage, /QR,
 * /TeacherInfo, /MedicalCaseAuthor, /StudentRating, /SupervisorRating). Part of StubServer.
 */
package com.edu.pbl.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.edu.pbl.stubserver.Store.*;

final class ActionsAccount {

    /** The organization a user falls back to when he leaves one (the app knows it by this uuid). */
    static final String VISITOR = "6331069728d54e4f86bd89b0337f8d50";

    private ActionsAccount() {
    }

    static JsonObject me(Ctx c) {
        JsonObject u = user(c.emp());
        if (u == null) {
            u = userByUuid(c.s("userUUID"));
        }
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    static JsonObject org(String uuid) {
        JsonObject g = first("Organization", "organizationUuid", uuid);
        if (g == null) {
            throw new Fail("组织不存在");
        }
        JsonObject r = pub(g);
        r.addProperty("userCount", where("User", "organizationUUID", uuid).size());
        r.add("organizationManagerName", g.get("managerName"));
        r.add("organizationManagerUuid", g.get("managerUuid"));
        return r;
    }

    static void personMessage(String userUuid, String type, String title, String text, String orgUuid) {
        add("PersonMessage", o("logUuid", uuid(), "userUuid", userUuid, "Type", type, "title", title, "message", text,
                "isReaded", "0", "event", type, "createdDatetime", now(), "organizationUUID", orgUuid));
    }

    /** applyStatus as the message details read it: 0 pending application, 1 joined, 3 refused, 7 a note (left). */
    static void orgMessage(String orgUuid, String type, String sub, JsonObject u, String note, int applyStatus) {
        add("OrgMessage", o("logUuid", uuid(), "orgTopUuid", orgUuid, "logType", type, "subSystemUuid", sub,
                "userUuid", s(u, "userUUID"), "userName", s(u, "name"), "imageUrl", s(u, "imageUrl"), "note", note,
                "isRead", 0, "isDelete", 0, "applyStatus", applyStatus, "timestamp", now()));
    }

    /** Roles as the app reads them: 2 student, 1 teacher, -1 organization manager, 4 organization creator. */
    static void moveTo(JsonObject u, String orgUuid) {
        u.addProperty("organizationUUID", orgUuid);
        if (i(u, "role") == -1 || i(u, "role") == 4) {
            u.addProperty("role", 1); // a manager or creator who moves on is a teacher there
        }
    }

    static void register() {
        // ------------------------------------------------------------ /User
        on("User login", c -> {
            String id = c.s("employeeID");
            JsonObject u = user(id) != null ? user(id) : first("User", "phone", id);
            if (u == null || !String.valueOf(c.s("password")).equals(s(u, "password"))) {
                throw new Fail("用户名或密码错误");
            }
            tokens.entrySet().removeIf(e -> {
                if (e.getValue().equals(s(u, "employeeID"))) {
                    replaced.add(e.getKey());
                    return true;
                }
                return false;
            });
            String token = uuid();
            tokens.put(token, s(u, "employeeID"));
            u.addProperty("deviceId", c.s("deviceId"));
            JsonObject r = pub(u);
            r.addProperty("token", token);
            return r;
        });
        on("User logout", c -> {
            tokens.remove(c.token);
            return null;
        });
        on("User createUser", c -> {
            if (first("User", "phone", c.s("phone")) != null) {
                throw new Fail("该手机号已注册");
            }
            return add("User", o("employeeID", c.s("phone"), "name", c.s("name"), "phone", c.s("phone"),
                    "role", Boolean.parseBoolean(c.s("isTeacher")) ? 1 : 2, "gender", -1, "userUUID", uuid(),
                    "organizationUUID", VISITOR, "password", "", "imageUrl", "", "avatar", "", "avatarVersion", 0,
                    "jobDescription", "", "mail", "", "biasType", 0, "userStatus", 2));
        });
        on("User register", c -> {
            JsonObject u = userByUuid(c.s("userUUID"));
            if (u == null) {
                if (user(c.s("employeeID")) != null) {
                    throw new Fail("该工号已注册");
                }
                u = add("User", o("userUUID", c.s("userUUID") == null ? uuid() : c.s("userUUID"), "gender", -1,
                        "organizationUUID", VISITOR, "imageUrl", "", "avatar", "", "avatarVersion", 0,
                        "jobDescription", "", "mail", "", "biasType", 0, "userStatus", 2));
            }
            copy(c.d, u, "employeeID", "name", "phone", "role");
            u.addProperty("password", h2(c.s("password")));
            return u;
        });
        on("User setPassword", c -> {
            JsonObject u = userByUuid(c.s("userUUID"));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            u.addProperty("password", h2(c.s("password")));
            return null;
        });
        on("User checkPassword", c -> {
            JsonObject u = user(c.s("employeeID"));
            if (u == null) {
                u = userByUuid(c.s("userUUID"));
            }
            if (u == null || !h2(String.valueOf(c.s("password"))).equals(s(u, "password"))) {
                throw new Fail("密码错误");
            }
            return null;
        });
        on("User changePassword", c -> {
            JsonObject u = me(c);
            String old = c.s("oldPassword");
            if (old != null && !h2(old).equals(s(u, "password")) && !old.equals(s(u, "password"))) {
                throw new Fail("原密码错误");
            }
            u.addProperty("password", h2(c.s("password")));
            return null;
        });
        on("User queryByEmployeeID", c -> pub(me(c)));
        on("User checkEmployeeID", c -> {
            JsonObject u = user(c.s("employeeID"));
            if (u == null) {
                throw new Fail("工号不存在");
            }
            return u;
        });
        on("User queryByPhone", c -> {
            JsonObject u = first("User", "phone", c.s("phone"));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            return u;
        });
        on("User queryByKeyword", c -> {
            String role = c.s("role");
            String key = c.s("keyword");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : where("User", "organizationUUID", c.s("organizationUUID"))) {
                // managers (-1) and creators (4) of an organization are teachers too
                boolean roleOk = role == null || role.isEmpty() || role.contains("2".equals(s(u, "role")) ? "2" : "1");
                boolean keyOk = key == null || key.isEmpty() || (s(u, "name") + s(u, "employeeID") + s(u, "phone")).contains(key);
                if (roleOk && keyOk) {
                    l.add(u);
                }
            }
            return "1".equals(c.s("pagingFlag")) ? new Paged(l, c.i("pageNum"), c.i("pageSize")) : new Paged(l, 1, 0);
        });
        for (String[] f : new String[][]{{"changeGender", "gender"}, {"changeName", "name"}, {"changeMail", "mail"},
                {"changePhone", "phone"}}) {
            on("User " + f[0], c -> {
                if ("phone".equals(f[1]) && first("User", "phone", c.s("phone")) != null) {
                    throw new Fail("该手机号已被使用");
                }
                me(c).add(f[1], c.d.get(f[1]));
                return null;
            });
        }
        on("User queryImageUrlByEmployeeID", c -> {
            JsonObject u = user(c.s("userUUID"));
            if (u == null) {
                u = userByUuid(c.s("userUUID"));
            }
            if (u == null) {
                throw new Fail("用户不存在");
            }
            return o("employeeId", s(u, "employeeID"), "imageUrl", s(u, "imageUrl"), "name", s(u, "name"));
        });
        on("User queryImageUrlByMedicalClassID", c -> {
            JsonArray r = new JsonArray();
            for (String e : ActionsClass.classPeople(need("MedicalClass", c.s("medicalClassID")))) {
                r.add(o("employeeId", e, "imageUrl", s(user(e), "imageUrl"), "name", name(e)));
            }
            return r;
        });

        // ------------------------------------------------------------ small services
        on("Ali sendMessage", c -> add("Sms", o("phone", c.s("phone"), "code", c.s("code"), "type", c.s("type"),
                "time", now())));
        on("Ali getPlayUrl", c -> {
            JsonObject v = first("Video", "videoId", c.s("videoId"));
            if (v == null) {
                throw new Fail("视频不存在");
            }
            return o("videoId", c.s("videoId"), "playUrl", imageUrl(s(v, "file")), "coverURL", imageUrl(s(v, "cover")),
                    "format", c.s("formats"));
        });
        on("Bias setBias", c -> {
            me(c).addProperty("biasType", c.i("biasType"));
            return null;
        });
        on("Bias queryBiasMostly", c -> o("biasType", i(me(c), "biasType")));
        on("AppUsage getUsage", c -> where("AppUsage", "role", c.s("role")));
        on("UpdateVersion updateTerminal", c -> where("UpdateVersion", "appType", c.s("appType"),
                "terminalType", c.s("terminalType")));
        on("ServerSetting getServerInfo", c -> {
            String base = "http://127.0.0.1:" + StubServer.port();
            return o("serviceUrl", base + "/pbl", "baseUrl", base + "/pbl", "chatShortUrl", base, "chatLongUrl", base);
        });
        on("TeacherInfo query", c -> t("TeacherInfo"));
        on("StudentRating query", c -> t("StudentRating"));
        on("SupervisorRating query", c -> t("SupervisorRating"));
        on("MedicalCaseAuthor queryByIDs", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : String.valueOf(c.s("IDs")).split(",")) {
                JsonObject a = byId("MedicalCaseAuthor", id.trim());
                if (a != null) {
                    l.add(a);
                }
            }
            return l;
        });
        on("QR addQrCode", c -> add("QR", o("qrID", c.s("qrID"), "qrInfo", c.s("qrInfo"), "type", c.s("type"))));
        on("QR selectQrCode", c -> need("QR", c.s("ID")));

        // ------------------------------------------------------------ /SelfOrganization
        on("SelfOrganization createOrganization", c -> {
            JsonObject u = userByUuid(c.s("createUserUuid"));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            String id = uuid();
            String img = c.s("organizationImg");
            String url = img == null || img.isEmpty() ? "" : imageUrl(putFile(id + ".png", java.util.Base64.getMimeDecoder().decode(img.substring(img.indexOf(',') + 1))));
            add("Organization", o("organizationUuid", id, "organizationName", c.s("organizationName"),
                    "organizationImgUrl", url, "organizationParentUuid", "", "organizationLevel", 1,
                    "organizationStatus", 1, "organizationCreatetime", now(), "approveStatus", 0,
                    "location", c.s("location"), "universityName", c.s("universityName"), "duties", c.s("duties"),
                    "managerName", s(u, "name"), "managerUuid", s(u, "userUUID")));
            moveTo(u, id);
            u.addProperty("role", 4);
            return o("organizationUuid", id);
        });
        on("SelfOrganization getOrganizationInfo", c -> org(c.s("organizationUuid")));
        on("SelfOrganization getOrganizationList", c -> {
            List<JsonObject> l = new ArrayList<>();
            String n = c.s("organizationName");
            for (JsonObject g : t("Organization")) {
                if (!VISITOR.equals(s(g, "organizationUuid")) && (n == null || s(g, "organizationName").contains(n))) {
                    l.add(org(s(g, "organizationUuid")));
                }
            }
            return l;
        });
        on("SelfOrganization getOrganizationMember", c -> where("User", "organizationUUID", c.s("organizationUuid")));
        on("SelfOrganization getOrganizationImageInfo", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : String.valueOf(c.s("orgTopUuids")).split(",")) { // "a, b", as the app joins them
                JsonObject g = first("Organization", "organizationUuid", id.trim());
                if (g != null) {
                    l.add(copy(g, new JsonObject(), "organizationUuid", "organizationName", "organizationImgUrl"));
                }
            }
            return l;
        });
        on("SelfOrganization isNeedAssignOrganizationManager", c -> {
            JsonObject g = first("Organization", "organizationUuid", c.s("orgTopUuid"));
            return o("isNeeded", g != null && String.valueOf(c.s("userUuid")).equals(s(g, "managerUuid")));
        });
        on("SelfOrganization assignOrganizationManager", c -> {
            JsonObject g = first("Organization", "organizationUuid", c.s("orgTopUuid"));
            if (g == null || userByUuid(c.s("userUuid")) == null) {
                throw new Fail("组织或用户不存在");
            }
            JsonObject previous = userByUuid(s(g, "managerUuid"));
            if (previous != null && i(previous, "role") == -1) {
                previous.addProperty("role", 1);
            }
            userByUuid(c.s("userUuid")).addProperty("role", -1);
            g.addProperty("managerUuid", c.s("userUuid"));
            g.addProperty("managerName", c.s("userName"));
            personMessage(c.s("userUuid"), "assignManager", "组织管理员", "您已成为" + c.s("orgTopName") + "的管理员", c.s("orgTopUuid"));
            return null;
        });
        on("SelfOrganization authenticateOrganization", c -> {
            JsonObject g = first("Organization", "organizationUuid", c.s("uuid"));
            if (g == null) {
                throw new Fail("组织不存在");
            }
            copy(c.d, g, "enterpriseRegisterName", "licenseNumber", "contactAddress", "representativeName",
                    "idNumber", "remarks");
            for (String k : new String[]{"licenseNumberImg", "idNumberImg"}) { // the pictures, as files to download
                String img = String.valueOf(c.s(k));
                g.addProperty(k, img.isEmpty() || "null".equals(img) ? "" : imageUrl(putFile(k + ".png",
                        java.util.Base64.getMimeDecoder().decode(img.substring(img.indexOf(',') + 1)))));
            }
            g.addProperty("approveStatus", 1);
            return null;
        });
        on("SelfOrganization applyJoin", c -> {
            JsonObject u = userByUuid(c.s("userUuid"));
            JsonObject g = org(c.s("organizationUuid"));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            if (first("Apply", "applyUserUuid", c.s("userUuid"), "organizationUuid", c.s("organizationUuid"), "applyStatus", 0) != null) {
                throw new Fail("已申请，请等待审核");
            }
            JsonObject cur = first("Organization", "organizationUuid", s(u, "organizationUUID"));
            JsonObject ap = add("Apply", o("uuid", uuid(), "applyUserUuid", s(u, "userUUID"), "applyName", s(u, "name"),
                    "roleName", "2".equals(s(u, "role")) ? "学生" : "教师", "phone", s(u, "phone"),
                    "belongedOrganizationTopUuid", s(u, "organizationUUID"), "belongedOrganizationTopName",
                    s(cur, "organizationName"), "organizationUuid", s(g, "organizationUuid"), "organizationName",
                    s(g, "organizationName"), "organizationImgUrl", s(g, "organizationImgUrl"), "applyStatus", 0,
                    "applyTime", now(), "approveTime", ""));
            orgMessage(s(g, "organizationUuid"), "0", s(ap, "uuid"), u, s(u, "name") + "申请加入组织", 0);
            return null;
        });
        on("SelfOrganization applyRevoke", c -> {
            JsonObject ap = first("Apply", "uuid", c.s("uuid"));
            if (ap == null) {
                ap = first("Apply", "applyUserUuid", c.s("userUuid"), "organizationUuid", c.s("organizationUuid"), "applyStatus", 0);
            }
            if (ap == null) {
                throw new Fail("申请不存在");
            }
            ap.addProperty("applyStatus", 3);
            remove("OrgMessage", "subSystemUuid", s(ap, "uuid"));
            return null;
        });
        on("SelfOrganization getApplyInfo", c -> where("Apply", "applyUserUuid", c.s("applyUserUuid")));
        on("SelfOrganization replyApply", c -> {
            JsonObject ap = first("Apply", "applyUserUuid", c.s("applyUserUuid"), "organizationUuid", c.s("organizationUuid"), "applyStatus", 0);
            if (ap == null) {
                throw new Fail("申请不存在或已处理");
            }
            String st = c.s("applyStatus");
            ap.addProperty("applyStatus", Integer.parseInt(st));
            ap.addProperty("approveTime", now());
            ap.addProperty("refusal", c.s("refusal"));
            for (String log : String.valueOf(c.s("uuids")).split(",")) {
                JsonObject m = first("OrgMessage", "logUuid", log.trim());
                if (m != null) {
                    m.addProperty("applyStatus", Integer.parseInt(st));
                    m.addProperty("isRead", 1);
                }
            }
            JsonObject u = userByUuid(c.s("applyUserUuid"));
            boolean yes = "1".equals(st);
            if (yes && u != null) {
                moveTo(u, c.s("organizationUuid"));
            }
            personMessage(c.s("applyUserUuid"), "applyReply", "加入组织申请", (yes ? "已通过: " : "未通过: ")
                    + c.s("organizationName") + (yes ? "" : " " + c.s("refusal")), c.s("organizationUuid"));
            return null;
        });
        on("SelfOrganization inviteUser", c -> {
            JsonObject u = first("User", "phone", c.s("userPhone")); // the number typed, whoever was looked up before
            if (u == null) { // an unregistered number: the invitation waits for whoever registers it
                u = o("userUUID", "", "name", "", "imageUrl", "", "gender", "", "phone", c.s("userPhone"));
            }
            JsonObject g = org(c.s("orgTopUuid"));
            String id = uuid();
            add("Invite", o("uuid", id, "inviteUserUuid", s(u, "userUUID"), "inviteUserName", s(u, "name"),
                    "inviteUserImageUrl", s(u, "imageUrl"), "inviteUserSex", s(u, "gender"), "inviteUserPhone",
                    s(u, "phone"), "inviteRole", c.s("role"), "organizationUuid", s(g, "organizationUuid"),
                    "organizationName", s(g, "organizationName"), "organizationImgUrl", s(g, "organizationImgUrl"),
                    "sponsorUserUuid", c.s("sponsorUserUuid"), "sponsorUserName", c.s("sponsorUserName"),
                    "inviteStatus", 0, "inviteTime", now(), "confirmTime", "", "refusal", ""));
            if (!s(u, "userUUID").isEmpty()) {
                personMessage(s(u, "userUUID"), "invite", "组织邀请", c.s("sponsorUserName") + "邀请您加入" + s(g, "organizationName"),
                        s(g, "organizationUuid"));
            }
            return o("uuid", id);
        });
        on("SelfOrganization getInviteInfo", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : t("Invite")) {
                if (c.s("orgTopUuid") != null && matches(v, "organizationUuid", c.s("orgTopUuid"))
                        || c.s("userUuid") != null && matches(v, "inviteUserUuid", c.s("userUuid"))
                        || c.s("userPhone") != null && matches(v, "inviteUserPhone", c.s("userPhone"))) {
                    l.add(v);
                }
            }
            return l;
        });
        on("SelfOrganization replyInvite", c -> {
            JsonObject v = first("Invite", "uuid", c.s("inviteUuid"));
            if (v == null) {
                v = first("Invite", "inviteUserUuid", c.s("userUuid"), "organizationUuid", c.s("organizationUuid"), "inviteStatus", 0);
            }
            if (v == null) {
                throw new Fail("邀请不存在");
            }
            boolean yes = c.i("reply") == 1;
            v.addProperty("inviteStatus", yes ? 1 : 2);
            v.addProperty("confirmTime", now());
            v.addProperty("refusal", c.s("refusal"));
            JsonObject u = userByUuid(c.s("userUuid"));
            if (yes && u != null) {
                moveTo(u, s(v, "organizationUuid"));
            }
            orgMessage(s(v, "organizationUuid"), "2", s(v, "uuid"), u, c.s("userName") + (yes ? "接受了邀请" : "拒绝了邀请"), yes ? 1 : 3);
            return null;
        });
        on("SelfOrganization backToVisitorOrganization", c -> {
            JsonObject u = userByUuid(c.s("userUuid"));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            moveTo(u, VISITOR);
            orgMessage(c.s("orgTopUuid"), "2", "", u, s(u, "name") + "退出了组织", 7);
            return null;
        });
        on("SelfOrganization removeMemberToVisitorOrganization", c -> {
            JsonObject u = userByUuid(c.s("userUuid"));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            moveTo(u, VISITOR);
            personMessage(s(u, "userUUID"), "remove", "组织通知", "您已被移出" + c.s("orgTopName"), c.s("orgTopUuid"));
            return null;
        });
        on("SelfOrganization getOrganizationMessage", c -> where("OrgMessage", "orgTopUuid", c.s("orgTopUuid"), "isDelete", 0));
        on("SelfOrganization deleteOrganizationMessage", c -> {
            where("OrgMessage", "logUuid", c.s("logUuid")).forEach(m -> m.addProperty("isDelete", 1));
            return null;
        });
        on("SelfOrganization updateOrganizationMessageToReaded", c -> {
            where("OrgMessage", "logUuid", c.s("logUuid")).forEach(m -> m.addProperty("isRead", 1));
            return null;
        });
        on("SelfOrganization getPersonMessage", c -> where("PersonMessage", "userUuid", c.s("userUuid")));
        on("SelfOrganization deletePersonMessage", c -> {
            remove("PersonMessage", "logUuid", c.s("logUuid"));
            return null;
        });
        on("SelfOrganization updatePersonMessageToReaded", c -> {
            where("PersonMessage", "logUuid", c.s("logUuid")).forEach(m -> m.addProperty("isReaded", "1"));
            return null;
        });
        on("PushMessage updateAllRead", c -> {
            where("PersonMessage", "userUuid", c.s("userUUID")).forEach(m -> m.addProperty("isReaded", "1"));
            return null;
        });
    }
}
