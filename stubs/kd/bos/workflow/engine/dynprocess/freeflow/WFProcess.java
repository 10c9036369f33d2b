// Stand-in for the host platform: the settings of a process.
package kd.bos.workflow.engine.dynprocess.freeflow;

public class WFProcess {

    private final boolean withdrawProcInAuditing;

    public WFProcess(boolean withdrawProcInAuditing) {
        this.withdrawProcInAuditing = withdrawProcInAuditing;
    }

    public boolean getWithdrawProcInAuditing() {
        return withdrawProcInAuditing;
    }
}
