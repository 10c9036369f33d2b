// Stand-in for the host platform: sends a person-change record message; recorded in the journal as "perchg.sendMsg" (message).
package kd.sdk.hr.hspm.common.result;

import kd.bos.stub.Journal;

public final class PerChgSend {

    private PerChgSend() {
    }

    public static void sendMsg(String message) {
        Journal.record("perchg.sendMsg", "message", message);
    }
}
