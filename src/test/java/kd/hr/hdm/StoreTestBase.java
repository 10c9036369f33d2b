/*
 * Shared base of the hdm tests. Before each test it clears the Store, the Journal and the plug-in
 * proxy factory, and installs a fresh request context. It then offers helpers to build, save, load
 * and query DynamicObjects, read journal entries, set hdm developer parameters, wait for thread
 * pools and parse dates. Subclasses seed rows with row, call the service under test, then check
 * the outcome through load, all, journal or the form view.
 */
package kd.hr.hdm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Journal;
import kd.bos.stub.Store;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;

/**
 * Each test starts on an empty stand-in store and journal, as user 1, with no customer plug-in.
 */
public abstract class StoreTestBase {

    @BeforeEach
    void resetHost() {
        // Clearing all three before every test keeps saved rows, journal entries and registered
        // plug-ins of one test out of the next.
        Store.clear();
        Journal.clear();
        HRPlugInProxyFactory.clear();
        // User 1 is the acting user the tested code records, e.g. termuser checked in
        // ParttimeBatchTest.
        RequestContext context = new RequestContext();
        context.setCurrUserId(1L);
        RequestContext.set(context);
    }

    /** An object of the entity with the given property/value pairs, not saved. */
    protected static DynamicObject obj(String entity, Object... keyValues) {
        DynamicObject dy = new DynamicObject(new DynamicObjectType(entity));
        // keyValues is read as alternating name/value pairs; an odd count makes keyValues[i + 1]
        // throw ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            dy.set((String) keyValues[i], keyValues[i + 1]);
        }
        return dy;
    }

    /** Saves a row and returns it (with its id). */
    protected static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject dy = obj(entity, keyValues);
        Store.save(dy);
        return dy;
    }

    protected static DynamicObjectCollection entries(String entity, DynamicObject... rows) {
        DynamicObjectCollection coll = new DynamicObjectCollection(new DynamicObjectType(entity), null);
        coll.addAll(List.of(rows));
        return coll;
    }

    protected static DynamicObject load(String entity, Object id) {
        return Store.load(entity, id);
    }

    protected static DynamicObject[] all(String entity) {
        return Store.query(entity);
    }

    protected static List<Map<String, Object>> journal(String kind) {
        return Journal.entries(kind);
    }

    /** Sets the config row (developer parameter) of app hdm with the key, adding it when missing. */
    protected static void config(String key, String value) {
        DynamicObject[] rows = Store.query("hbp_devparamconfig", new QFilter("businesskey", "=", key));
        // Reuses the first row with this businesskey, so calling config twice for one key updates
        // one row instead of adding a duplicate; a new row is tied to app hdm.
        DynamicObject config = rows.length > 0 ? rows[0] : obj("hbp_devparamconfig", "businesskey", key, "app", "hdm");
        config.set("businessvalue", value);
        Store.save(config);
    }

    protected static void awaitPools() throws InterruptedException {
        // Waits up to 10000 ms for background pool work, so asserts after it see what that work
        // wrote.
        ThreadPools.awaitIdle(10000L);
    }

    protected static Date date(String yyyyMMdd) {
        try {
            // Expects "yyyy-MM-dd", e.g. "2024-06-01"; a ParseException is rethrown unchecked so
            // callers need no throws clause.
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
