/*
 * Stand-in for the host ERP platform's bill loading service, written from this project's callers;
 * it loads from the in-memory store.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Loads whole bills.
 */
public class BusinessDataServiceHelper {

    /**
     * A fresh copy of the stored bill with that id, or null. The whole bill is given, whatever
     * fields are asked for.
     */
    public static DynamicObject loadSingle(Object pk, String entity, String fields) {
        return MemoryStore.find(entity, new QFilter("id", "=", pk).toArray()).stream().findFirst().orElse(null);
    }
}
