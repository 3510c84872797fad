/*
 * Finds out whether a deposit or wealth-management bill has downstream bills linked by BOTP and
 * turns any it finds into a message of entity names and bill numbers. It also keeps the
 * attachments of deposit agreement bills in step with their operation-side bills, and picks the
 * latest security valuation on or before a redeem date. The checkDirtTargetBills overloads chain
 * from the single form to the batch form: the single form wraps the id in a list, the batch form
 * adds the default exclusions, and the full form asks TmcBotpHelper for the bill-number map and
 * the message. checkTargetBills and its deprecated variant call BFTrackerServiceHelper directly
 * and build the text with the private find helpers. All methods are static and share no state.
 */
package kd.tmc.cim.common.helper;

import static kd.tmc.cim.common.constant.CimEntityConst.CIM_DEPOSIT;
import static kd.tmc.cim.common.constant.CimEntityConst.CIM_FINSUBSCRIBE;
import static kd.tmc.cim.common.constant.CimEntityConst.CIM_NOTICEDEPOSIT;
import static kd.tmc.cim.common.constant.CimEntityConst.IFM_DEPOSIT;
import static kd.tmc.cim.common.constant.CimEntityConst.IFM_NOTICE_DEPOSIT;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.tmc.cim.common.constant.CimEntityConst;
import kd.tmc.cim.common.enums.CimEntityEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcAttachmentHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description: 存款、理财业务工具类
 */
public class BusinessHelper {

    /**
     * 基于当前单据，是否存在有效的下游弱关联单据（除暂存单），若有，则返回单据编号
     *
     * @param entityName
     * @param billId
     * @return String
     */
    public static String checkDirtTargetBills(String entityName, Long billId) {
        // Passes no filter map, so only the default exclusions of the batch overload apply.
        return checkDirtTargetBills(entityName, billId, null);
    }

    /**
     * 分别获取各个不同实体下游单据ID map
     *
     * @param entityName
     * @param billIds            主单据ID
     * @param excludeEntityNames 排除不需要查询的下游实体
     * @return Map
     */
    public static Map<Long, Map<String, Set<Long>>> getTargetBillIdMap(String entityName, List<Long> billIds, Set<String> excludeEntityNames) {
        // A thin delegate; the trailing null argument is passed through to TmcBotpHelper
        // unchanged.
        return TmcBotpHelper.getDirtTargetBillIdMap(entityName, billIds, excludeEntityNames, null);
    }

    /**
     * 批量基于当前单据，是否存在有效的下游弱关联单据（除暂存单，收款交易和转账处理单），若有，则返回单据编号及实体名称
     *
     * @param entityName
     * @param billIds
     * @param filterMap  过滤下游实体单据条件
     * @return Map
     */
    public static Map<Long, String> checkDirtTargetBills(String entityName, List<Long> billIds, Map<String, QFilter> filterMap) {
        // Transaction-handling bills and receipt-transaction bills are not looked for in this
        // overload; callers that want them must use the four-argument form.
        Set<String> excludeEntityNames = new HashSet<>(Arrays.asList(CimEntityConst.IFM_TRANSHANDLEBILL, CimEntityConst.IFM_RECTRANSBILL));
        return checkDirtTargetBills(entityName, billIds, excludeEntityNames, filterMap);
    }

    /**
     * 批量基于当前单据，是否存在符合条件的下游弱关联单据，若有，则返回单据编号及实体名称
     *
     * @param entityName
     * @param billIds            主单据ID
     * @param excludeEntityNames 排除不需要查询的下游实体
     * @param filterMap          过滤下游实体单据条件
     * @return Map
     */
    public static Map<Long, String> checkDirtTargetBills(String entityName, List<Long> billIds, Set<String> excludeEntityNames, Map<String, QFilter> filterMap) {
        // Works in two steps. It first builds, per source bill, a map of downstream entity to bill
        // numbers, then turns that into one message string per source bill id.
        Map<Long, Map<String, List<String>>> targetBillNoMap = TmcBotpHelper.getDirtTargetBillNoMap(entityName, billIds, excludeEntityNames, null, filterMap);
        return TmcBotpHelper.getTargetBillMsgMap(targetBillNoMap);
    }

    /**
     * 单笔基于当前单据，是否存在有效的下游弱关联单据（除暂存单），若有，则返回单据编号
     * */
    public static String checkDirtTargetBills(String entityName, Long billId, Map<String, QFilter> filterMap) {
        // Reuses the batch path with a one-element list. A bill with no message is absent from the
        // map, so the result falls back to an empty string, never null. Example: billId 100 with
        // no downstream bills gives "".
        Map<Long, String> map = checkDirtTargetBills(entityName, Collections.singletonList(billId), filterMap);
        return Optional.ofNullable(map.get(billId)).orElse("");
    }

    /**
     * 基于当前单据，是否存在下游弱关联单据，若有，则返回单据编号及实体名称
     */
    public static String checkTargetBills(String entityName, Long billId) {
        StringBuilder msg = new StringBuilder();
        // Unlike checkDirtTargetBills, this includes every downstream entity and applies no status
        // filter, since findExistBillsMsg is given a null filter.
        Map<String,HashSet<Long>> botpMap = BFTrackerServiceHelper.findTargetBills(entityName, new Long[]{billId});
        if(botpMap != null && botpMap.size() > 0){
            for (Map.Entry<String, HashSet<Long>> entry : botpMap.entrySet()) {
                // An entity whose tracked ids no longer exist adds nothing, because
                // findExistBillsMsg returns an empty string when its query finds no rows.
                String existBillsMsg = findExistBillsMsg(entry.getKey(), entry.getValue(), null);
                msg.append(existBillsMsg);
            }
        }
        if(msg.length() > 0){
            // The failure prefix is added only when at least one entity produced text, so an empty
            // return means no downstream bills were found.
            msg.insert(0, ResManager.loadKDString("操作失败，已存在下游单据。","BusinessHelper_0","tmc-cim-common"));
        }
        return msg.toString();
    }

    /**
     * 基于当前单据，是否存在下游弱关联单据，若有，则返回单据编号及实体名称
     * 下游为定期定活发布/通知发布单据时，暂存状态的单据不计入
     * @return
     */
    @Deprecated
    public static String checkTargetBillsExcludeSaveStat(String entityName, Long billId) {
        StringBuilder msg = new StringBuilder();
        Map<String, HashSet<Long>> botpMap = BFTrackerServiceHelper.findTargetBills(entityName, new Long[]{billId});
        if(botpMap != null && botpMap.size() > 0){
            for (Map.Entry<String, HashSet<Long>> entry : botpMap.entrySet()) {
                String downStreamEntity = entry.getKey();
                String existBillsMsg = "";
                // Only release and notice-release downstream bills leave out saved bills; every
                // other entity counts in any status.
                if(CimEntityConst.CIM_RELEASE.equals(downStreamEntity) || CimEntityConst.CIM_NOTICERELEASE.equals(downStreamEntity)){
                    existBillsMsg = findExistBillsMsgExcludeSaveStat(downStreamEntity, entry.getValue(), null);
                }else{
                    existBillsMsg = findExistBillsMsg(entry.getKey(), entry.getValue(), null);
                }
                msg.append(existBillsMsg);
            }
        }
        if(msg.length() > 0){
            msg.insert(0, ResManager.loadKDString("操作失败，已存在下游单据。","BusinessHelper_0","tmc-cim-common"));
        }
        return msg.toString();
    }


    /**
     *
     * 从数据库中查找存在的数据的billno，
     *
     * @param targetEntityName 实体名称
     * @param targetBillIds  ids
     * @param filter 过滤条件
     * @return 拼接msg
     */
    private static String findExistBillsMsg(String targetEntityName, HashSet<Long> targetBillIds, QFilter filter) {
        // Ids are matched with an in-filter; the optional extra filter is ANDed on only when it is
        // non-empty.
        QFilter qFilters = new QFilter("id", "in", targetBillIds);
        if (EmptyUtil.isNoEmpty(filter)) {
            qFilters.and(filter);
        }
        DynamicObjectCollection query = QueryServiceHelper.query(targetEntityName, "billno", new QFilter[]{qFilters});
        if (query != null && query.size() > 0) {
            List<String> billnos = query.stream().map(v -> v.getString("billno")).collect(Collectors.toList());
            // Uses the raw entity key when CimEntityEnum has no name for it. Bill numbers are
            // comma-joined inside the brackets, so entity X with bills A and B gives X单据[A,B]；.
            String targetBillName = CimEntityEnum.getName(targetEntityName);
            return String.format(ResManager.loadKDString("%1$s单据[%2$s]；", "BusinessHelper_1", "tmc-cim-common"),
                    StringUtils.isBlank(targetBillName) ? targetEntityName : targetBillName, String.join(",", billnos));
        }
        return "";
    }

    private static String findExistBillsMsgExcludeSaveStat(String targetEntityName, HashSet<Long> targetBillIds, QFilter filter) {
        QFilter qFilters = new QFilter("id", "in", targetBillIds);
        if (EmptyUtil.isNoEmpty(filter)) {
            qFilters.and(filter);
        }
        DynamicObjectCollection query = QueryServiceHelper.query(targetEntityName, "billno,billstatus", new QFilter[]{qFilters});
        if (query != null && query.size() > 0) {
            // Drops rows whose billstatus equals BillStatusEnum.SAVE; if every row has that
            // status, the entity adds nothing to the message.
            List<String> billnos = query.stream().filter(r -> !BillStatusEnum.SAVE.getValue().equals(r.getString("billstatus"))).map(v -> v.getString("billno")).collect(Collectors.toList());
            if(EmptyUtil.isEmpty(billnos)){
                return "";
            }
            String targetBillName = CimEntityEnum.getName(targetEntityName);
            return String.format(ResManager.loadKDString("%1$s单据[%2$s]；", "BusinessHelper_1", "tmc-cim-common"),
                    StringUtils.isBlank(targetBillName) ? targetEntityName : targetBillName, String.join(",", billnos));
        }
        return "";
    }

    /**
     * 删除协议单对应存款操作端单据的附件
     *
     * @param dataEntities 结果
     * @param targetEntity 协议单
     */
    public static void deleteAttachment(DynamicObject[] dataEntities, String targetEntity) {
        for (DynamicObject initBill : dataEntities) {
            // Handles only the two deposit agreement entities; any other targetEntity leaves the
            // loop doing nothing. The notice agreement maps to the notice deposit entity, and the
            // other one maps to the fixed deposit entity.
            if (IFM_DEPOSIT.equals(targetEntity) || IFM_NOTICE_DEPOSIT.equals(targetEntity)) {
                String opSideEntity = IFM_NOTICE_DEPOSIT.equals(targetEntity) ? CIM_NOTICEDEPOSIT : CIM_DEPOSIT;
                // Removes the attachments stored under the operation-side entity, using the
                // agreement bill's own id.
                AttachmentServiceHelper.remove(opSideEntity, initBill.getLong("id"));
            }
        }
    }

    /**
     * 协议单回插存款操作端的附件
     *
     * @param dataEntities 结果
     * @param targetEntity 协议单
     */
    public static void addAttachments(DynamicObject[] dataEntities, String targetEntity) {
        for (DynamicObject initBill : dataEntities) {
            if (IFM_DEPOSIT.equals(targetEntity) || IFM_NOTICE_DEPOSIT.equals(targetEntity)) {
                String opSideEntity = IFM_NOTICE_DEPOSIT.equals(targetEntity) ? CIM_NOTICEDEPOSIT : CIM_DEPOSIT;
                // Copies onto initBill the attachments stored under the operation-side entity for
                // the same id. The entity is chosen the same way as in deleteAttachment, so the
                // two methods pair up.
                TmcAttachmentHelper.setAttachments(initBill, opSideEntity, initBill.getLong("id"));
            }
        }
    }

    /**
     * 获取不晚于赎回日期的证券最新估值
     *
     * @param redeemDate     赎回日期
     * @param finSubscribeId 投资签约单id
     * @return 估值
     */
    public static BigDecimal getLatestValuation(Date redeemDate, Object finSubscribeId) {
        // Returns one row per valuation entry line; each row repeats the bill id along with that
        // line's date and net value.
        DynamicObjectCollection valuationEntry = QueryServiceHelper.query(CIM_FINSUBSCRIBE,
                "id,valuationentry.e_valuationdate,valuationentry.e_iopv",
                new QFilter("id", QCP.equals, finSubscribeId).toArray());

        // The query runs before its inputs are checked. Any empty input, or no rows, gives zero.
        if (EmptyUtil.isEmpty(valuationEntry) || EmptyUtil.isEmpty(redeemDate) || EmptyUtil.isEmpty(finSubscribeId)) {
            return BigDecimal.ZERO;
        }
        // Keeps the entries dated on or before redeemDate and takes the one with the latest date.
        // Example: valuations on 1 May (1.02) and 10 May (1.05) with a redeem date of 8 May give
        // 1.02. If every entry is later, or the chosen entry has a null value, the result is zero.
        return valuationEntry.stream()
                .map(row -> {
                    Date valuationDate = row.getDate("valuationentry.e_valuationdate");
                    BigDecimal iopv = row.getBigDecimal("valuationentry.e_iopv");
                    return new AbstractMap.SimpleEntry<>(valuationDate, iopv);
                })
                .filter(entry -> entry.getKey() != null && !entry.getKey().after(redeemDate))
                .max(Map.Entry.comparingByKey())
                .map(AbstractMap.SimpleEntry::getValue)
                .orElse(BigDecimal.ZERO);
    }

}
