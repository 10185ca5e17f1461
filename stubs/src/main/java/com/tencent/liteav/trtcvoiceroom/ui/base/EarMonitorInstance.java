// Stand-in for the Tencent TRTC voice room's EarMonitorInstance (voice-conference service; not
// served by any registry): remembers whether ear monitoring is switched on.
package com.tencent.liteav.trtcvoiceroom.ui.base;

public class EarMonitorInstance {
    private static final EarMonitorInstance INSTANCE = new EarMonitorInstance();
    private boolean earMonitorOpen;

    public static EarMonitorInstance getInstance() {
        return INSTANCE;
    }

    public boolean ismEarMonitorOpen() {
        return earMonitorOpen;
    }

    public void updateEarMonitorState(boolean open) {
        earMonitorOpen = open;
    }
}
