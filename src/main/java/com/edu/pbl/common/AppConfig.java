/*
 * Process-wide mutable settings and shared state held in plain static fields with no locking, so
 * every reader and writer shares one copy. It covers a network-ready flag, date formats, a default
 * file bean, a string cache, a timeout, counters, voice room state, an animation stack and a color
 * palette.
 */
package com.edu.pbl.common;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.voiceroom.model.VoiceRoomState;
import com.edu.pblstudent.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Stack;

public class AppConfig {
    public static boolean ready = false;//网络链接是否可用
    public static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final QuestionAnswerFileBean defaultFileBean = new QuestionAnswerFileBean("add","0");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    public static final HashMap<String,String> cache = new HashMap<>();

    public static int timeoutMillis = 300000;//5*60*1000,以毫秒为单位
    public static boolean active = false;
    public static long lastClickTime = 0;
    public static int maxRetries = 0;
    public static int badgeCount = 0;
    public static int voiceRoomId = -1;
    public static int selectedIndex = -1;
    public static String organizationName = "";
    public static VoiceRoomState voiceRoomState = new VoiceRoomState();

    public static class MeetingState extends com.edu.pbl.common.voice.VoiceMeetingState {
        /**
         * Delegates to isInMeeting inherited from VoiceMeetingState.
         */
        public static boolean isActive() { return isInMeeting(); }
    }
    /**
     * Starts null; it must be assigned before any push or pop.
     */
    public static Stack<AnimationEntry> animationStack;
    /**
     * Holds color resource ids, not color values, in eleven entries indexed 0 to 10.
     */
    public static final int[] colors = new int[]{R.color.lightOrangeThree, R.color.brightBlue, R.color.tealishTwo,
            R.color.perrywinkle, R.color.clayBrown, R.color.charcoal,
            R.color.dullOrange, R.color.dustyTeal, R.color.uglyPurple, R.color.darkAquamarine, R.color.slate};
}
