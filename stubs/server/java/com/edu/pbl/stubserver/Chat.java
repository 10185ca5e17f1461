/*
 * Replacement server (stand-in): the chat HTTP service of the replacement back-end. Rooms are named
 * "<classId>_<groupId>_<scenarioId>"; messages get increasing ids, and the "tagging" cursor is the last id a
 * client has fetched. Header Authorization: "Hermes  <employeeId>::<token>". Replies {errorCode, ...}.
 */
package com.edu.pbl.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import static com.edu.pbl.stubserver.Store.*;

final class Chat {

    private Chat() {
    }

    /** The employee id of a valid Authorization header, else null. */
    static String who(String auth) {
        if (auth == null || !auth.contains("::")) {
            return null;
        }
        String[] p = auth.replaceFirst("^Hermes\\s*", "").split("::", 2);
        return p[0].trim().equals(tokens.get(p[1].trim())) ? p[0].trim() : null;
    }

    static JsonObject err(int code, String text) {
        return o("errorCode", code, "errorDescription", text);
    }

    static JsonObject send(String auth, JsonObject m, byte[] body) {
        String emp = who(auth);
        if (emp == null) {
            return err(401, "登录已过期，请重新登录");
        }
        String room = s(m, "roomId");
        JsonObject cls = room == null ? null : byId("MedicalClass", room.split("_")[0]);
        if (cls != null && i(cls, "status") == 2) {
            return err(101, "该课程已经结束");
        }
        JsonObject msg = o("roomId", room, "senderId", emp, "senderMessId", s(m, "senderMessId"), "type", i(m, "type"),
                "replyee", s(m, "replyee") == null ? "" : s(m, "replyee"), "isDeleted", 0, "createdDatetime", now());
        msg.add("notes", m.has("notes") ? m.get("notes") : new JsonObject());
        msg.add("remindUserIds", a(m, "remindUserIds"));
        if (i(m, "type") == 0 || i(m, "type") == 99) {
            msg.addProperty("content", new String(body, StandardCharsets.UTF_8));
            msg.addProperty("fileUri", "");
        } else {
            JsonObject n = msg.getAsJsonObject("notes");
            if (i(m, "type") == 1) { // a picture: the others' bubbles show its thumbnail
                n.addProperty("thumb", thumb(body));
            }
            String key = putFile(s(n, "name") == null ? "file" : s(n, "name"), body);
            msg.addProperty("content", s(m, "comment") == null ? "" : s(m, "comment"));
            msg.addProperty("fileUri", key);
        }
        JsonObject row = add("ChatMessage", msg);
        row.addProperty("id", i(row, "ID"));
        StubServer.broadcast("message", "message", o(room, String.valueOf(where("ChatMessage", "roomId", room).size())));
        for (JsonElement r : a(m, "remindUserIds")) {
            StubServer.broadcast("message", "Remind", o("userId", r.getAsString(), "roomId", room,
                    room, String.valueOf(where("ChatMessage", "roomId", room).size())));
        }
        return o("errorCode", 0, "errorDescription", "", "id", i(row, "ID"));
    }

    static JsonObject call(String name, String auth, JsonObject in) {
        String emp = who(auth);
        if (emp == null) {
            return err(401, "登录已过期，请重新登录");
        }
        String room = s(in, "roomId");
        switch (name) {
            case "fetch": {
                int after = i(in, "tagging");
                JsonArray list = new JsonArray();
                int last = after;
                for (JsonObject r : where("ChatMessage", "roomId", room)) {
                    if (i(r, "ID") > after) {
                        list.add(pub(r));
                        last = Math.max(last, i(r, "ID"));
                    }
                }
                JsonObject res = o("errorCode", 0, "tagging", String.valueOf(last), "roomId", room);
                res.add("message", list);
                return res;
            }
            case "delete": {
                JsonObject r = first("ChatMessage", "roomId", room, "senderMessId", s(in, "messageId"));
                if (r == null) {
                    r = first("ChatMessage", "roomId", room, "ID", s(in, "messageId"));
                }
                if (r == null) {
                    return err(404, "消息不存在");
                }
                r.addProperty("isDeleted", 1);
                StubServer.broadcast("server", "deleteMessage", o("roomId", room, "messageId", s(in, "messageId")));
                return o("errorCode", 0, "roomId", room, "messageId", s(in, "messageId"));
            }
            default: { // room/count: per user the messages sent in the given rooms
                JsonObject res = o("errorCode", 0);
                for (JsonElement u : a(in, "userIds")) {
                    JsonObject details = new JsonObject();
                    int total = 0;
                    for (JsonElement rm : a(in, "roomIds")) {
                        int n = where("ChatMessage", "roomId", rm.getAsString(), "senderId", u.getAsString()).size();
                        details.addProperty(rm.getAsString(), n);
                        total += n;
                    }
                    res.add(u.getAsString(), o("total", total, "details", details));
                }
                return res;
            }
        }
    }

    /** The rooms of a ChangeTagging notify [{roomId, tagging}]: per room the count of messages after its tagging. */
    static JsonObject newer(JsonArray rooms) {
        JsonObject counts = new JsonObject();
        for (JsonElement e : rooms) {
            JsonObject room = e.getAsJsonObject();
            int n = 0;
            for (JsonObject r : where("ChatMessage", "roomId", s(room, "roomId"))) {
                n += i(r, "ID") > i(room, "tagging") ? 1 : 0;
            }
            if (n > 0) {
                counts.addProperty(s(room, "roomId"), String.valueOf(n));
            }
        }
        return counts;
    }

    /** A picture's thumbnail as the app decodes it: base64 of a JPEG at most 200 px a side ("" if it isn't a picture). */
    static String thumb(byte[] picture) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(picture));
            double k = Math.min(1, 200.0 / Math.max(in.getWidth(), in.getHeight()));
            BufferedImage out = new BufferedImage(Math.max(1, (int) (in.getWidth() * k)),
                    Math.max(1, (int) (in.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(in, 0, 0, out.getWidth(), out.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", jpeg);
            return Base64.getEncoder().encodeToString(jpeg.toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    static byte[] file(String id, String token) {
        return id == null || token == null || !tokens.containsKey(token) ? null : blobs.get(id);
    }
}
