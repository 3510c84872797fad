/*
 * Stand-in for the host ERP platform's bill link tracker, written from this project's callers.
 * Links are rows of the entity LINK in the in-memory store, each holding the source entity key and
 * id (srcentity, srcid) and the target entity key and id (tgtentity, tgtid).
 */
package kd.bos.servicehelper.botp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Finds linked bills.
 */
public class BFTrackerServiceHelper {

    /** The entity key of the link rows. */
    public static final String LINK = "botp_link";

    /**
     * Per downstream entity key, the ids of the bills directly linked from any of the ids.
     */
    public static Map<String, HashSet<Long>> findTargetBills(String entity, Long[] ids) {
        Map<String, HashSet<Long>> targets = new HashMap<>();
        QueryServiceHelper.query(LINK, "tgtentity,tgtid", new QFilter[]{new QFilter("srcentity", "=", entity), new QFilter("srcid", "in", ids)})
                .forEach(link -> targets.computeIfAbsent(link.getString("tgtentity"), k -> new HashSet<>()).add(link.getLong("tgtid")));
        return targets;
    }
}
