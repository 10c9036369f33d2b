// Stand-in for the host platform: opens transaction handles over the in-memory store.
package kd.bos.db.tx;

public class TX {

    public static TXHandle required() {
        return new TXHandle();
    }

    public static TXHandle requiresNew() {
        return new TXHandle();
    }

    public static TXHandle notSupported() {
        return new TXHandle();
    }
}
