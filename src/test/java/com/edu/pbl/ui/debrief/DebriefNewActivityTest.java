package com.edu.pbl.ui.debrief;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.edu.pbl.Touch;
import com.edu.pblstudent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room in the student app, entered from the login by touch. */
@RunWith(RobolectricTestRunner.class)
public class DebriefNewActivityTest {

    @After
    public void tearDown() {
        RoomSupport.leave();
    }

    static String title(Activity room) {
        return ((TextView) room.findViewById(R.id.title)).getText().toString();
    }

    /** The leader moves the team on to the next scene. */
    @Test
    public void leaderMovesTheTeamToTheNextScene() throws Exception {
        DebriefNewActivity room = RoomSupport.enter("S001");
        assertEquals("场景一：急诊就诊", title(room));
        Touch.tap(room, R.id.btnNextSecne);
        Touch.tap(Touch.dialog().findViewById(R.id.btn_popup_confirm));
        Touch.waitUntil(() -> "场景二：辅助检查".equals(title(room)));
    }
}
