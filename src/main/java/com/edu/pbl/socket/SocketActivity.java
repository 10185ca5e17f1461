/*
 * Chat screen that keeps one Socket.IO connection for a room and shows that room's messages in a
 * vertical list. onCreate registers the connect, disconnect and error listeners and then connects.
 * On connect, the screen sends a "notify" subscription and only then starts listening for
 * "broadcast". Each broadcast triggers an HTTP reload through RemoteApi.fetchMessages, which
 * replaces the messages list and rebuilds the adapter. Every listener moves to the UI thread with
 * runOnUiThread before it touches fields, views or toasts. onDestroy disconnects and removes every
 * registration made here.
 */
package com.edu.pbl.socket;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.RemoteApi;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketActivity extends Activity {
    /**
     * Set to true by the connect listener and to false by the disconnect listener. Connect errors
     * and timeouts leave it unchanged.
     */
    private Boolean connected;
    /**
     * Room key used in three places: the subscribe payload, the lookup key into broadcast data,
     * and the message fetch.
     */
    private String roomId;
    private Socket socket;
    private RecyclerView messageList;
    /**
     * Tagging value passed to RemoteApi.fetchMessages, written by the broadcast listener.
     */
    private String lastValue;
    /**
     * A successful load replaces this list rather than clearing it, which is why refreshAdapter
     * builds a new adapter each time.
     */
    private List<MessageBean> messages = new ArrayList<>();

    /**
     * Expects args[0] to be a JSONObject whose "data" field is itself a JSON string keyed by room
     * id.
     */
    private Emitter.Listener broadcastListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    List<RoomBean> result = new ArrayList<>();
                    // 第一次进入此群组时没有记录,使用""作为lastValue,否则取记录中的tagging
                    if (result.isEmpty()) {
                        lastValue = "";
                    } else {
                        lastValue = result.get(0).getTagging();
                    }
                    // The reload starts before the payload is parsed, so a malformed payload still
                    // refreshes the list.
                    loadMessages(lastValue);
                    com.alibaba.fastjson.JSONObject jsonObject; // 将msg对象转换为msg.data的json
                    try {
                        // For example, data {"data":"{\"r1\":\"t5\"}"} with roomId "r1" yields
                        // msgData "t5". A missing "data" key throws JSONException, which is caught
                        // below.
                        jsonObject = JSON.parseObject(String.valueOf(data.getString("data")));
                        String msgData = jsonObject.getString(roomId);
                        lastValue = msgData;
                        RoomBean roomBean = new RoomBean();
                        roomBean.setRoomId(roomId);
                        roomBean.setTagging(lastValue);
                        roomBean.setOwnerId(UserPrefs.getEmployeeId());
                        // 获取当前系统时间
                        String currentTime = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                        roomBean.setCreateTime(currentTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Builds the subscription payload
     * {"type":"ChangeTagging","data":"[{\"roomId\":…,\"tagging\":\"\"}]"} and emits it as
     * "notify".
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 订阅该群组消息
                    ChangeTaggingJson informFormdata = new ChangeTaggingJson();
                    JSONArray msgArray = new JSONArray();
                    JSONObject msgObject = new JSONObject();
                    try {
                        msgObject.put("roomId", roomId);
                        msgObject.put("tagging", "");
                        msgArray.put(msgObject);
                        // The array is stored as its string form, not as a nested JSON array.
                        informFormdata.put("data", String.valueOf(msgArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    socket.emit("notify", informFormdata);
                    // Broadcasts are listened for only after a successful connect, so none are
                    // handled before the subscription is sent.
                    socket.on("broadcast", broadcastListener);
                    Toast.makeText(getApplicationContext(), "Connected", Toast.LENGTH_LONG).show();
                    Log.d("SocketActivity", "Connected");
                    connected = true;
                }
            });
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("SocketActivity", "diconnected");
                    connected = false;
                    Toast.makeText(getApplicationContext(), "Disconnected", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * Registered for both connect_error and connect_timeout. It only logs and toasts and does not
     * change the connected field.
     */
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("SocketActivity", "Error connecting");
                    Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * Fetches the room's messages after lastValue and rebuilds the list. Both failure paths show
     * the same non-cancelable dialog, and refreshAdapter runs in every case.
     */
    private void loadMessages(String lastValue) {
        // call RemoteAPI
        RemoteApi.fetchMessages(lastValue, roomId, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception ex) {
                try {
                    // A network failure leaves the previous messages list in place.
                    if (ex != null) {// 网络请求失败执行的方法
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(
                                        SocketActivity.this,
                                        "\u670d\u52a1\u5668\u7e41\u5fd9",
                                        "\u8bf7\u91cd\u8bd5",
                                        "\u597d",
                                        "",
                                        14,
                                        R.color.warmGrey), null);
                    } else {
                        JSONObject jsonResponse = (JSONObject) response;
                        // getJSONArray throws if "message" is absent, which sends control to the
                        // catch block and its dialog.
                        JSONArray result = jsonResponse.getJSONArray("message");
                        // 清空原来的message数组
                        messages = new ArrayList<>();
                        if (result != null) {
                            for (int i = 0; i < result.length(); i++) {
                                // This local variable shadows the field, which is why the add
                                // below uses SocketActivity.this.messages.
                                MessageBean messages = new MessageBean();
                                messages.setContent(JsonUtils.getStringOrNull(result.getJSONObject(i), "content"));
                                messages.setId(JsonUtils.getIntOrDefault(result.getJSONObject(i), "id"));
                                // Every entry must carry a "notes" object, otherwise getJSONObject
                                // throws and the rest of the load stops.
                                messages.setNoteExt(JsonUtils.getStringOrNull(result.getJSONObject(i).getJSONObject("notes"), "ext"));
                                messages.setNoteLength(JsonUtils.getIntOrDefault(result.getJSONObject(i).getJSONObject("notes"), "length"));
                                String num = null;
                                Object remindUserID;
                                // Ids are joined with a trailing comma, so [3,7] gives "3,7,". An
                                // empty array leaves num null.
                                for (int j = 0; j < result.getJSONObject(i).getJSONArray("remindUserIds").length(); j++) {
                                    remindUserID = result.getJSONObject(i).getJSONArray("remindUserIds").get(j);
                                    num = (num == null ? "" : num) + remindUserID.toString() + ",";
                                }
                                messages.setRemindUserIds(num);
                                messages.setReplyee(JsonUtils.getStringOrNull(result.getJSONObject(i), "replyee"));
                                messages.setSenderId(JsonUtils.getStringOrNull(result.getJSONObject(i), "senderId"));
                                messages.setSenderMessId(JsonUtils.getStringOrNull(result.getJSONObject(i), "senderMessId"));
                                messages.setType(JsonUtils.getIntOrDefault(result.getJSONObject(i), "type"));
                                messages.setRoomId(roomId);
                                // 获取当前系统时间
                                String currentTime = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                                messages.setCreateTime(currentTime);
                                SocketActivity.this.messages.add(messages);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(
                                    SocketActivity.this,
                                    "\u670d\u52a1\u5668\u7e41\u5fd9",
                                    "\u8bf7\u91cd\u8bd5",
                                    "\u597d",
                                    "",
                                    14,
                                    R.color.warmGrey), null);
                }
                // Runs after success and after failure alike, so the list always reflects the
                // current messages field.
                refreshAdapter();
            }
        });
    }

    // 重新配置Adapter
    private void refreshAdapter() {
        // A new adapter is needed because loadMessages swaps in a new list object, and an existing
        // adapter would keep the old one.
        RecyclerView.Adapter<BaseViewHolder> adapter = new BaseRecyclerAdapter<MessageBean>(SocketActivity.this,
                R.layout.demo_message, messages) {
            @Override
            protected void convert(BaseViewHolder holder, MessageBean messages, int pos) {
                TextView sender = (TextView) holder.findView(R.id.sender);
                TextView content = (TextView) holder.findView(R.id.content);

                // Shows the raw sender id and the message content only.
                sender.setText(messages.getSenderId());
                content.setText(messages.getContent());
            }
        };
        messageList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket);

        messageList = (RecyclerView) this.findViewById(R.id.messageList);
        // 垂直显示
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);

        try {
            IO.Options options = new IO.Options();
            // Credentials travel in the handshake query as token and uid.
            options.query = "token=" + UserPrefs.getToken() + "&uid=" + UserPrefs.getEmployeeId();
            socket = IO.socket(UrlPrefs.getSocketUrl(this), options);
        } catch (URISyntaxException e) {
            // A malformed socket URL is rethrown unchecked, which stops onCreate.
            throw new RuntimeException(e);
        }
        // 设置监听
        socket.on("connect", connectListener);
        // All listeners are attached before connect() so that the first connect event is not
        // missed.
        socket.on("disconnect", disconnectListener);
        socket.on("connect_error", errorListener);
        socket.on("connect_timeout", errorListener);
        socket.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects first, then removes every listener. errorListener is removed under both
        // event names it was registered for.
        socket.disconnect();
        socket.off("connect", connectListener);
        socket.off("disconnect", disconnectListener);
        socket.off("connect_error", errorListener);
        socket.off("connect_timeout", errorListener);
        socket.off("broadcast", broadcastListener);
    }
}
