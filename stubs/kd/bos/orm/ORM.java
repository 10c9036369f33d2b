// Stand-in for the host platform: id generation, one global counter starting at 1 000 000.
package kd.bos.orm;

import java.util.concurrent.atomic.AtomicLong;

public class ORM {

    private static final AtomicLong NEXT_ID = new AtomicLong(1_000_000L);

    private static final ORM INSTANCE = new ORM();

    public static ORM create() {
        return INSTANCE;
    }

    public long genLongId(String entityNumber) {
        return NEXT_ID.getAndIncrement();
    }
}
