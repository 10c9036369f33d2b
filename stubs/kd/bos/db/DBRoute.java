// Stand-in for the host platform: a database route key (the one in-memory store has no routes).
package kd.bos.db;

public class DBRoute {

    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}
