package com.edu.pbl.common.voice;

import com.edu.pbl.common.AppConfig;

/**
 * Asks whether a voice meeting is going on, from AppConfig.voiceRoomManager.
 */
public class VoiceMeetingState {
    public static boolean isInMeeting() {
        return AppConfig.voiceRoomManager.isInRoom();
    }
}
