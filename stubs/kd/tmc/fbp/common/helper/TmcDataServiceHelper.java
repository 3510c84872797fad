/*
 * Stand-in for the treasury common library's data service, written from this project's callers;
 * it hands on to the host's save and load services and its store. No cache is kept: the cache
 * forms read the store too.
 */
package kd.tmc.fbp.common.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Saves and loads whole bills.
 */
public class TmcDataServiceHelper {

    /**
     * Saves the bills.
     */
    public static void save(DynamicObject[] bills) {
        SaveServiceHelper.save(bills);
    }

    /**
     * The bill with that id, or null.
     */
    public static DynamicObject loadSingle(Object pk, String entity) {
        return BusinessDataServiceHelper.loadSingle(pk, entity, null);
    }

    /**
     * The whole bills that match every filter.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return loadFromCache(entity, fields, filters).values().toArray(new DynamicObject[0]);
    }

    /**
     * The first bill that matches every filter, or null.
     */
    public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
        return loadFromCache(entity, fields, filters).values().stream().findFirst().orElse(null);
    }

    /**
     * The bills that match every filter, by their Long id.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> bills = new LinkedHashMap<>();
        MemoryStore.find(entity, filters).forEach(bill -> bills.put(bill.getLong("id"), bill));
        return bills;
    }
}
