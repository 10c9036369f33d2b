// Stand-in for the host platform: the event before a form operation runs; it can be cancelled.
package kd.bos.form.events;

public class BeforeDoOperationEventArgs {

    private final Object source;

    private boolean cancel;

    public BeforeDoOperationEventArgs(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
