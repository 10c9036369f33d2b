// Stand-in for the host platform: a transaction handle; marked for rollback, it restores the store as it was when opened.
package kd.bos.db.tx;

import kd.bos.stub.Store;

public class TXHandle implements AutoCloseable {

    private final Object snapshot = Store.snapshot();

    private boolean rollback;

    public void markRollback() {
        this.rollback = true;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }

    @Override
    public void close() {
        if (rollback) {
            Store.restore(snapshot);
            rollback = false;
        }
    }
}
