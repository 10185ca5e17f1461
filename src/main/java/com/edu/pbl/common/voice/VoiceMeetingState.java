package com.edu.pbl.common.voice;

import com.edu.pbl.common.AppConfig;

/**
 * Asks whether a voice meeting is going on, from AppConfig.voiceRoomState.
 */
public class VoiceMeetingState {
    public static boolean isInMeeting() {
        return AppConfig.voiceRoomState.isInRoom();
    }
}
