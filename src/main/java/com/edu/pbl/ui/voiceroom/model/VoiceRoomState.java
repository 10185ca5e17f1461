package com.edu.pbl.ui.voiceroom.model;

/**
 * Whether this user is in a voice room (AppConfig.voiceRoomState). Leaving a room clears it.
 */
public class VoiceRoomState {
    private boolean inRoom;

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public boolean isInRoom() {
        return inRoom;
    }
}
