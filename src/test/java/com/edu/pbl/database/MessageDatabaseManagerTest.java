/*
 * Robolectric tests of the local chat store, run against the MessageDatabaseManager instance that
 * getInstance hands back in setUp and closed after every test. One test inserts a batch twice and
 * expects one copy of each message, sorted by server id and stored only under the owner passed in.
 * Another test stores the user's own unsent message and expects the server copy with the same
 * sender message id to replace it. The last test checks a room's tagging, its unread count as
 * messages arrive, and marking them read.
 */
package com.edu.pbl.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The chat store: messages fetched from the server, the user's own unsent ones, rooms. */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseManagerTest {
    /**
     * Robolectric's application context, kept so tearDown can reach the same store.
     */
    private Context app;
    private MessageDatabaseManager db;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        // Every test uses this instance, so each assertion reads back what the same manager wrote.
        db = MessageDatabaseManager.getInstance(app);
    }

    @After
    public void close() {
        // Runs after every test; the next test's setUp asks getInstance again.
        MessageDatabaseManager.getInstance(app).closeDatabase();
    }

    /**
     * Every message built here is in room1; only the server id, sender, sender message id and
     * content vary.
     */
    private static MessageBean message(int serverId, String sender, String senderMessId, String content) {
        MessageBean m = new MessageBean();
        m.setRoomId("room1");
        m.setServerMessId(serverId);
        m.setSenderId(sender);
        m.setSenderMessId(senderMessId);
        m.setContent(content);
        return m;
    }

    /**
     * Keeps list order, so an assertion on the contents also checks the order the query returned.
     */
    private static List<String> contents(List<MessageBean> messages) {
        List<String> out = new ArrayList<>();
        for (MessageBean m : messages) {
            out.add(m.getContent());
        }
        return out;
    }

    @Test
    public void fetchedMessagesAreStoredOnceInServerOrderForTheirOwner() {
        // Built out of server order (7, 5, 6), with senders E2 and E3, neither of them the owner
        // E1.
        List<MessageBean> batch = Arrays.asList(message(7, "E2", "m7", "third"),
                message(5, "E2", "m5", "first"), message(6, "E3", "m6", "second"));
        // The owner is E1 and the room is room1; the result map reports success as the string
        // "true" under executeResult.
        HashMap<String, String> result = db.insertMessages(batch, "E1", "room1");
        assertEquals("true", result.get("executeResult"));
        // Inserting the same three again must add no copies, since the query below still expects
        // exactly three.
        db.insertMessages(batch, "E1", "room1");

        // Sorted by server id: 5, 6, 7 give first, second, third, although the batch listed them
        // as 7, 5, 6.
        assertEquals(Arrays.asList("first", "second", "third"), contents(db.queryMessagesByRoomId("room1", "E1")));
        // Rows belong to the owner passed in, not to the sender, so room1 read for E2 is empty.
        assertTrue(db.queryMessagesByRoomId("room1", "E2").isEmpty());
    }

    @Test
    public void serverCopyTakesOverTheLocalUnsentMessage() {
        // The user's own message with server id 0 and sender message id local-1.
        MessageBean local = message(0, "E1", "local-1", "hello");
        local.setSentStatus("2");
        // insertMessageData2 must store it under E1 and report true.
        assertTrue(db.insertMessageData2(local, "E1"));

        // The server's copy carries id 42 and the same sender message id local-1.
        HashMap<String, String> result = db.insertMessages(Collections.singletonList(message(42, "E1", "local-1", "hello")), "E1", "room1");

        // insertNum "0" means no new row was counted, because the copy matched the local message.
        assertEquals("0", result.get("insertNum"));
        List<MessageBean> stored = db.queryMessagesByRoomId("room1", "E1");
        // Still one row, now holding the server's id and its sent status.
        assertEquals(1, stored.size());
        assertEquals(42, stored.get(0).getServerMessId());
        assertEquals("", stored.get(0).getSentStatus());
    }

    @Test
    public void roomKeepsItsTaggingAndUnreadCount() {
        // A room row for E1 in room1, tagged t0.
        RoomBean room = new RoomBean();
        room.setRoomId("room1");
        room.setEmployeeId("E1");
        room.setTagging("t0");
        room.setUpdateTime("2024-01-01 08:00:00");
        assertTrue(db.insertRoom(room));
        // getInstance is asked again, and the room inserted above must still be found through it.
        db = MessageDatabaseManager.getInstance(app);

        // Arguments are the new tagging, then the room id, then the employee id.
        assertTrue(db.updateTagging("t9", "room1", "E1"));
        assertEquals("t9", db.queryRooms("room1", "E1").get(0).getTagging());

        // Two messages from E2 arrive in room1 for owner E1.
        db.insertMessages(Arrays.asList(message(1, "E2", "a", "x"), message(2, "E2", "b", "y")), "E1", "room1");
        // Message arrivals must not add a second room row for room1 and E1.
        assertEquals(1, db.queryRooms("room1", "E1").size());
        // Both new messages count as unread: 2.
        assertEquals(2, db.countUnread("room1", "E1"));
        assertTrue(db.markMessagesRead("room1", "E1"));
        // After markMessagesRead, none are left unread.
        assertEquals(0, db.countUnread("room1", "E1"));
    }
}
