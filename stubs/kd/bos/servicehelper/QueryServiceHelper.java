/*
 * Stand-in for the host ERP platform's query service, written from this project's callers; it
 * queries the in-memory store. A row holds just the selected fields, under the names as written.
 * For "a.b", where a is an entry, there is one row per entry line (a bill without lines gives one
 * row with nulls there); where a is a reference, b is read from the referenced object.
 */
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Queries rows of selected fields.
 */
public class QueryServiceHelper {

    /**
     * The selected fields of the bills that match every filter.
     */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectType type = new DynamicObjectType(entity);
        DynamicObjectCollection result = new DynamicObjectCollection(type);
        String[] names = fields.trim().split("\\s*,\\s*");
        for (DynamicObject bill : MemoryStore.find(entity, filters)) {
            String entry = null;
            for (String name : names) {
                String head = name.split("\\.")[0];
                if (!head.equals(name) && bill.get(head) instanceof DynamicObjectCollection) {
                    entry = head;
                }
            }
            List<DynamicObject> lines = entry == null ? Collections.emptyList() : bill.getDynamicObjectCollection(entry);
            for (DynamicObject line : lines.isEmpty() ? Collections.<DynamicObject>singletonList(null) : lines) {
                DynamicObject row = result.addNew();
                for (String name : names) {
                    row.set(name, read(bill, name, entry, line));
                }
            }
        }
        return result;
    }

    /**
     * The first row of the query, or null.
     */
    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        return query(entity, fields, filters).stream().findFirst().orElse(null);
    }

    private static Object read(DynamicObject bill, String name, String entry, DynamicObject line) {
        Object current = bill;
        String path = name;
        if (entry != null && name.startsWith(entry + ".")) {
            current = line;
            path = name.substring(entry.length() + 1);
        }
        for (String part : path.split("\\.")) {
            if (!(current instanceof DynamicObject)) {
                return null;
            }
            current = ((DynamicObject) current).get(part);
        }
        return current;
    }
}
