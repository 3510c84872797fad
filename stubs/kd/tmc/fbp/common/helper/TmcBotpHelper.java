/*
 * Stand-in for the treasury common library's bill link helper, written from this project's
 * callers. It works over the host stand-in's link rows (BFTrackerServiceHelper.LINK), which
 * saveRelation writes; "Dirt" means direct, one step along a link. A null exclusion set leaves
 * nothing out and a null inclusion set lets every entity in.
 */
package kd.tmc.fbp.common.helper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;

/**
 * Links between source and target bills.
 */
public class TmcBotpHelper {

    /** The entry of a target bill whose rows name its source bills (srcentity, srcid). */
    public static final String LINK_ENTRY = "linkentry";

    /**
     * Saves a link from the source bill to the target bill.
     */
    public static void saveRelation(String srcEntity, Long srcId, String tgtEntity, Long tgtId) {
        DynamicObject link = new DynamicObject(new DynamicObjectType(BFTrackerServiceHelper.LINK));
        link.set("srcentity", srcEntity);
        link.set("srcid", srcId);
        link.set("tgtentity", tgtEntity);
        link.set("tgtid", tgtId);
        SaveServiceHelper.save(new DynamicObject[]{link});
    }

    /**
     * Records the source bill in a row of the target bill's link entry.
     */
    public static void addLinkEntity(DynamicObject targetBill, DynamicObject sourceBill) {
        DynamicObject row = targetBill.getDynamicObjectCollection(LINK_ENTRY).addNew();
        row.set("srcentity", sourceBill.getDynamicObjectType().getName());
        row.set("srcid", sourceBill.getPkValue());
    }

    /**
     * The ids of the target entity's bills linked from the source bill.
     */
    public static Long[] getTargetBillIds(String srcEntity, Object srcPk, String tgtEntity) {
        return targets(srcEntity, (Long) srcPk).getOrDefault(tgtEntity, new LinkedHashSet<>()).toArray(new Long[0]);
    }

    /**
     * The whole source bill of the source entity that the target bill is linked from, or null.
     */
    public static DynamicObject getSourceBill(String tgtEntity, Object tgtPk, String srcEntity) {
        return sources(tgtEntity, (Long) tgtPk).getOrDefault(srcEntity, new LinkedHashSet<>()).stream().findFirst()
                .map(id -> TmcDataServiceHelper.loadSingle(id, srcEntity)).orElse(null);
    }

    /**
     * Per bill id that has any, its direct source bills: entity key to ids.
     */
    public static Map<Long, Map<String, Set<Long>>> getDirtSourceBillIdMap(String entity, List<Long> ids, Set<String> exclude, Set<String> include) {
        return perBill(ids, id -> sources(entity, id), exclude, include);
    }

    /**
     * Per bill id that has any, its direct target bills: entity key to ids.
     */
    public static Map<Long, Map<String, Set<Long>>> getDirtTargetBillIdMap(String entity, List<Long> ids, Set<String> exclude, Set<String> include) {
        return perBill(ids, id -> targets(entity, id), exclude, include);
    }

    /**
     * Per bill id that has any, the bill numbers of its direct target bills by entity key: only
     * bills that exist, are not in save status and pass the entity's filter in filterMap.
     */
    public static Map<Long, Map<String, List<String>>> getDirtTargetBillNoMap(String entity, List<Long> ids, Set<String> exclude,
                                                                             Set<String> include, Map<String, QFilter> filterMap) {
        Map<Long, Map<String, List<String>>> billNoMap = new LinkedHashMap<>();
        getDirtTargetBillIdMap(entity, ids, exclude, include).forEach((billId, targets) -> {
            Map<String, List<String>> billNos = new LinkedHashMap<>();
            targets.forEach((tgtEntity, tgtIds) -> {
                QFilter valid = new QFilter("id", "in", tgtIds).and(new QFilter("billstatus", "!=", BillStatusEnum.SAVE.getValue()));
                QFilter extra = filterMap == null ? null : filterMap.get(tgtEntity);
                List<String> nos = QueryServiceHelper.query(tgtEntity, "billno", new QFilter[]{valid, extra}).stream()
                        .map(row -> row.getString("billno")).collect(Collectors.toList());
                if (!nos.isEmpty()) {
                    billNos.put(tgtEntity, nos);
                }
            });
            if (!billNos.isEmpty()) {
                billNoMap.put(billId, billNos);
            }
        });
        return billNoMap;
    }

    /**
     * Per bill id that has bill numbers, one text naming each entity and its bill numbers.
     */
    public static Map<Long, String> getTargetBillMsgMap(Map<Long, Map<String, List<String>>> billNoMap) {
        Map<Long, String> msgMap = new LinkedHashMap<>();
        billNoMap.forEach((billId, billNos) -> {
            StringBuilder msg = new StringBuilder();
            billNos.forEach((entity, nos) -> {
                if (!nos.isEmpty()) {
                    msg.append(String.format(ResManager.loadKDString("%1$s单据[%2$s]；", "TmcBotpHelper_0", "tmc-fbp-common"),
                            entity, String.join(",", nos)));
                }
            });
            if (msg.length() > 0) {
                msgMap.put(billId, msg.toString());
            }
        });
        return msgMap;
    }

    private static Map<String, Set<Long>> targets(String entity, Long id) {
        return new HashMap<>(BFTrackerServiceHelper.findTargetBills(entity, new Long[]{id}));
    }

    private static Map<String, Set<Long>> sources(String entity, Long id) {
        Map<String, Set<Long>> sources = new HashMap<>();
        QueryServiceHelper.query(BFTrackerServiceHelper.LINK, "srcentity,srcid", new QFilter[]{new QFilter("tgtentity", "=", entity), new QFilter("tgtid", "=", id)})
                .forEach(link -> sources.computeIfAbsent(link.getString("srcentity"), k -> new LinkedHashSet<>()).add(link.getLong("srcid")));
        return sources;
    }

    private static Map<Long, Map<String, Set<Long>>> perBill(List<Long> ids, Function<Long, Map<String, Set<Long>>> linked,
                                                           Set<String> exclude, Set<String> include) {
        Map<Long, Map<String, Set<Long>>> billIdMap = new LinkedHashMap<>();
        for (Long id : ids) {
            Map<String, Set<Long>> bills = linked.apply(id);
            bills.keySet().removeIf(e -> (exclude != null && exclude.contains(e)) || (include != null && !include.contains(e)));
            if (!bills.isEmpty()) {
                billIdMap.put(id, bills);
            }
        }
        return billIdMap;
    }
}
