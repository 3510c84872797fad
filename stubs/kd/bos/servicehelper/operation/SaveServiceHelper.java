/*
 * Stand-in for the host ERP platform's save service, written from this project's callers; it saves
 * into the in-memory store.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

/**
 * Saves bills.
 */
public class SaveServiceHelper {

    /**
     * Stores a copy of each bill; a bill without an id gets a new one, on the passed object too.
     */
    public static void save(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            MemoryStore.save(bill);
        }
    }
}
