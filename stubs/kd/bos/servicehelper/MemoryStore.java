/*
 * Stand-in for the host ERP platform's database, written from this project's callers: the one
 * in-memory store under every data call of the host stand-in. It keeps copies of the saved bills
 * per entity key and hands out fresh copies, so a change is seen only after it is saved.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * The rows of each entity, in the order first saved.
 */
public final class MemoryStore {

    private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();
    private static final AtomicLong LAST_ID = new AtomicLong();

    private MemoryStore() {
    }

    /**
     * Stores a copy of the bill under its entity key, replacing the row with its id. A bill
     * without an id is given a new one first.
     */
    public static synchronized void save(DynamicObject bill) {
        if (bill.getLong("id") == 0L) {
            bill.set("id", LAST_ID.incrementAndGet());
        }
        List<DynamicObject> rows = ROWS.computeIfAbsent(bill.getDynamicObjectType().getName(), k -> new ArrayList<>());
        QFilter sameId = new QFilter("id", "=", bill.getPkValue());
        for (int i = 0; i < rows.size(); i++) {
            if (sameId.matches(rows.get(i))) {
                rows.set(i, bill.copy());
                return;
            }
        }
        rows.add(bill.copy());
    }

    /**
     * Copies of the rows of the entity that match every filter; null or no filters match all.
     */
    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters) {
        return matching(entity, filters).stream().map(DynamicObject::copy).collect(Collectors.toList());
    }

    /**
     * Deletes the rows of the entity that match every filter.
     */
    public static synchronized void delete(String entity, QFilter[] filters) {
        ROWS.getOrDefault(entity, new ArrayList<>()).removeAll(matching(entity, filters));
    }

    /**
     * Empties the store, as a new host would start.
     */
    public static synchronized void clear() {
        ROWS.clear();
    }

    private static List<DynamicObject> matching(String entity, QFilter[] filters) {
        List<QFilter> all = filters == null ? new ArrayList<>() : Arrays.asList(filters);
        return ROWS.getOrDefault(entity, new ArrayList<>()).stream()
                .filter(row -> all.stream().allMatch(filter -> filter == null || filter.matches(row)))
                .collect(Collectors.toList());
    }
}
