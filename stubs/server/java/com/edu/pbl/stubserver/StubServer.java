/*
 * Replacement server (stand-in): it replaces the app's back-end, which can't be had here - the JSON service
 * (POST <base>/<Endpoint> {APP_Version, token, version, device, action, data}), its uploads (/FileUpload,
 * /LogoUpload) and downloads (/Download), the chat HTTP service (/message/fetch|send|delete|file, /room/count)
 * and the socket.io push service ("broadcast" events). All of it is served on one port of 127.0.0.1 from an
 * in-memory store seeded from stubs/server/seed.json. The actions themselves are in Actions*.java.
 * Standalone: see README (main(port)); tests: StubServer.start(0) ... StubServer.stop().
 */
package com.edu.pbl.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    private static SocketIOServer io;
    private static int port;

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with a fresh seeded store; returns the bound port. */
    public static synchronized int start(int wanted) throws Exception {
        stop();
        int p = wanted;
        if (p == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                p = s.getLocalPort();
            }
        }
        Store.reset();
        Configuration conf = new Configuration();
        conf.setHostname("127.0.0.1");
        conf.setPort(p);
        conf.setAllowCustomRequests(true);
        conf.setMaxHttpContentLength(64 * 1024 * 1024);
        conf.setMaxFramePayloadLength(64 * 1024 * 1024);
        conf.getSocketConfig().setReuseAddress(true);
        // a socket.io client is let in with a token of a signed-in user (query token&uid); else 401
        conf.setAuthorizationListener(h -> Store.tokens.containsKey(String.valueOf(h.getSingleUrlParam("token"))));
        SocketIOServer server = new SocketIOServer(conf);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void initChannel(Channel ch) throws Exception {
                super.initChannel(ch);
                ChannelPipeline pl = ch.pipeline();
                pl.addBefore(WRONG_URL_HANDLER, "stubHttp", new Http());
            }
        });
        // ChangeTagging {type, data:"[{roomId, tagging}]"} on connect and after each fetch: the client hears of the
        // messages after its tagging as after a send ("message" broadcast {roomId: count}) and fetches them
        server.addEventListener("notify", Map.class, (client, data, ack) -> {
            if (!"ChangeTagging".equals(data.get("type"))) {
                return;
            }
            JsonObject counts;
            synchronized (Store.class) {
                counts = Chat.newer(JsonParser.parseString(String.valueOf(data.get("data"))).getAsJsonArray());
            }
            if (counts.size() > 0) {
                client.sendEvent("broadcast", Map.of("source", "message", "type", "message", "data", counts.toString()));
            }
        });
        server.start();
        io = server;
        port = p;
        return p;
    }

    public static synchronized void stop() {
        if (io != null) {
            io.stop();
            io = null;
        }
    }

    public static int port() {
        return port;
    }

    /** socket.io "broadcast" {source, type, data:"<json string>"} to every connected client. */
    static void broadcast(String source, String type, JsonElement data) {
        SocketIOServer s = io;
        if (s == null) {
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("source", source);
        m.put("type", type);
        m.put("data", data.toString());
        s.getBroadcastOperations().sendEvent("broadcast", m);
    }

    public static void main(String[] args) throws Exception {
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on http://127.0.0.1:" + p + " (JSON at /pbl/<Endpoint>, chat at /message/*, socket.io at /socket.io/)");
        Thread.currentThread().join();
    }

    /** Plain HTTP requests that are not socket.io's. */
    static final class Http extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest req = (FullHttpRequest) msg;
            FullHttpResponse res;
            try {
                synchronized (Store.class) { // one request at a time against the store
                    res = handle(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = json(Store.fail("服务器错误: " + e, null));
            } finally {
                req.release();
            }
            ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }
    }

    static FullHttpResponse handle(FullHttpRequest req) throws Exception {
        QueryStringDecoder q = new QueryStringDecoder(req.uri());
        String path = q.path();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = ByteBufUtil.getBytes(req.content());
        String auth = req.headers().get("Authorization");
        if (path.endsWith("/message/send")) {
            String comment = new String(Base64.getMimeDecoder().decode(String.valueOf(req.headers().get("Message-Comment"))),
                    StandardCharsets.UTF_8);
            JsonObject sent = Chat.send(auth, JsonParser.parseString(comment).getAsJsonObject(), body);
            FullHttpResponse res = json(sent);
            // a refused message: an error status with {errorCode, errorDescription}, as the app reads it
            if (Store.i(sent, "errorCode") != 0) {
                res.setStatus(HttpResponseStatus.BAD_REQUEST);
            }
            return res;
        }
        if (path.endsWith("/message/fetch") || path.endsWith("/message/delete") || path.endsWith("/room/count")) {
            JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            return json(Chat.call(name, auth, in));
        }
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        q.parameters().forEach((k, v) -> form.put(k, v.get(0)));
        String type = String.valueOf(req.headers().get("Content-Type"));
        if (type.contains("json") && body.length > 0 && (name.equals("Download") || path.endsWith("/message/file"))) {
            JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                    .forEach(e -> form.put(e.getKey(), e.getValue().getAsString()));
        } else if (req.method() == HttpMethod.POST && !type.contains("json") && body.length > 0) {
            HttpPostRequestDecoder dec = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req);
            try {
                for (InterfaceHttpData d : dec.getBodyHttpDatas()) {
                    if (d instanceof FileUpload) {
                        FileUpload f = (FileUpload) d;
                        files.put(f.getFilename(), f.get());
                    } else if (d instanceof Attribute) {
                        form.put(d.getName(), ((Attribute) d).getValue());
                    }
                }
            } finally {
                dec.destroy();
            }
        }
        if (path.endsWith("/message/file")) {
            byte[] b = Chat.file(form.get("id"), form.get("token"));
            return b == null ? json(Store.fail("文件不存在", null)) : bytes(b);
        }
        switch (name) {
            case "FileUpload":
            case "LogoUpload":
                return json(Store.upload(name, form, files));
            case "Download":
                byte[] b = Store.download(form.get("action"), form.get("ID"), form.get("token"));
                return b == null ? json(Store.fail("文件不存在", null)) : bytes(b);
            default:
                JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                return json(Store.call(name, in));
        }
    }

    static FullHttpResponse json(JsonObject o) {
        FullHttpResponse r = bytes(o.toString().getBytes(StandardCharsets.UTF_8));
        r.headers().set("Content-Type", "application/json; charset=utf-8");
        return r;
    }

    static FullHttpResponse bytes(byte[] b) {
        FullHttpResponse r = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer(b));
        r.headers().set("Content-Type", "application/octet-stream");
        r.headers().set("Content-Length", b.length);
        r.headers().set("Connection", "close");
        return r;
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }
}
