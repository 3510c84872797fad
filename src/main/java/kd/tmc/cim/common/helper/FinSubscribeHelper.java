/*
 * Static helpers for private wealth-management subscription bills ("cim_finsubscribe") and the
 * application bills ("cim_finapply") they are pushed from. A bank response is applied to a
 * subscription by dealResponseResult, which writes status fields and, on success, bank reference
 * fields. It then adds the subscribed amount to the source application and saves both bills. Other
 * helpers compute remaining application copies, fill form fields from a selected product, and
 * build or check filters. These filters cover product, investment variety and profit type. The
 * application's addamount/lastamount pair is kept by two paths: writeBackFinApply for a single
 * bill and updateApplyAmount for batch add or reverse.
 */
package kd.tmc.cim.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cim.common.enums.CimEntityEnum;
import kd.tmc.cim.common.enums.FinServiceStatusEnum;
import kd.tmc.cim.common.enums.RedeemWayEnum;
import kd.tmc.fbp.common.enums.BankWriteOffStatusEnum;
import kd.tmc.fbp.common.enums.BeBillStatusEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.service.ebservice.data.EBResult;
import kd.tmc.fbp.service.ebservice.data.EBResultStatusCode;
import kd.tmc.fbp.service.ebservice.utils.BeServiceHelper;
import kd.tmc.fbp.webapi.ebentity.biz.finsubscribe.FinsubscribeDetail;

/**
 * @description 私有理财申购
 */
public class FinSubscribeHelper {

    /**
     * Used in this class only by dealPlanRevenue, to log rate text that is not a plain number.
     */
    private static final Log LOG = LogFactory.getLog(FinSubscribeHelper.class);
    /**
     * 获取申请剩余份数
     *
     * @param applyBill
     * @return
     */
    public static BigDecimal getApplyLastCopies(DynamicObject applyBill) {
        //获取对应申购分数 (赎回份数)
        BigDecimal addCopies = BigDecimal.ZERO;
        // Walks the push links from the application to every subscription generated from it.
        Long[] subscribeIds = TmcBotpHelper.getTargetBillIds("cim_finapply", applyBill.getPkValue(), "cim_finsubscribe");
        // Only audited subscriptions that did not fail count as consuming copies.
        DynamicObjectCollection subscribeBills = QueryServiceHelper.query("cim_finsubscribe", "buycopies,redeemway",
                new QFilter[]{new QFilter("id", "in", subscribeIds),
                        new QFilter("finservicestatus", "!=", FinServiceStatusEnum.subscribe_fail.getValue()),
                        new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue())});

        if (EmptyUtil.isNoEmpty(subscribeBills)) {
            // Only copy-based subscriptions are summed; amount-based ones consume nothing here.
            // Example: apply buycopies 1000, copy subscriptions 200 and 300, an amount one of 500,
            // so the result is 1000 - 500 = 500.
            addCopies = subscribeBills.stream().filter(r -> RedeemWayEnum.copies_redeem.getValue().equals(r.getString("redeemway")))
                    .map(x -> x.getBigDecimal("buycopies")).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
        return applyBill.getBigDecimal("buycopies").subtract(addCopies);
    }

    /**
     * Only the first detail is read, so callers send one detail per bill. isUpdate picks the
     * status-update field instead of the initial bank status.
     */
    public static EBResult dealResponseResult(List<FinsubscribeDetail> details, DynamicObject finSubscribeBill, boolean isUpdate) {
        FinsubscribeDetail detail = details.get(0);
        EBResult ebResult = new EBResult();
        // A detail is applied only when its sequence id equals this bill's primary key. Otherwise
        // the result gets no status code and the bill is saved as loaded.
        if (detail.getDetailSeqID().equals(finSubscribeBill.getPkValue().toString())) {
            BeBillStatusEnum status = BeServiceHelper.transferState(isUpdate ? detail.getUpdateStatus() : detail.getEbStatus());
            // Only the TS state counts as success. Every other state goes to the error branch,
            // even states that getFinServiceStatus maps to in-progress.
            if (BeBillStatusEnum.TS.getValue().equals(status.getValue())) {
                //设置报文返回状态
                setStatus(finSubscribeBill, detail, status);
                //设置部分字段
                writeBackFinsubscribe(detail, finSubscribeBill);
                //私有理财申购成功，回写申请单已消耗金额
                writeBackFinApply(finSubscribeBill);
                // Reached after the application write-back has already been saved, so the
                // application change is persisted before the subscription itself.
                ebResult.setStatusCode(EBResultStatusCode.SUCCESS);
            } else {
                // An error carries the bank's message back to the caller as well as onto the bill.
                ebResult.setStatusCode(EBResultStatusCode.ERROR);
                ebResult.setErrMsg(detail.getEbStatusMsg());
                // A failed status update only records the message and keeps the earlier bank
                // status and service status. A failed first submission overwrites them.
                if (isUpdate) {
                    finSubscribeBill.set("returnmsg", detail.getEbStatusMsg());
                } else {
                    setStatus(finSubscribeBill, detail, status);
                }
            }

        }
        // Saves in every branch, including when the sequence id did not match.
        SaveServiceHelper.save(new DynamicObject[]{finSubscribeBill});
        return ebResult;
    }

    /**
     * Stamps the bank state, the message, the current user and time, and the derived service
     * status together, so these fields always move as one.
     */
    private static void setStatus(DynamicObject finSubscribeBill, FinsubscribeDetail detail, BeBillStatusEnum status) {
        finSubscribeBill.set("bebankstatus", status.getValue());
        finSubscribeBill.set("returnmsg", detail.getEbStatusMsg());
        finSubscribeBill.set("lastmodifier", RequestContext.get().getCurrUserId());
        finSubscribeBill.set("lastmodifytime", new Date());
        finSubscribeBill.set("finservicestatus", getFinServiceStatus(status));
    }

    /**
     * 私有理财申购成功，回写私有理财申请单
     *
     * @param finSubcribe
     */
    private static void writeBackFinApply(DynamicObject finSubcribe) {
        // Finds the single application this subscription was pushed from; a subscription with no
        // source is skipped.
        DynamicObject sourceApply = TmcBotpHelper.getSourceBill("cim_finsubscribe", finSubcribe.getPkValue(), "cim_finapply");
        // Renewal subscriptions do not consume application amount.
        if (EmptyUtil.isNoEmpty(sourceApply) && !finSubcribe.getBoolean("isrenewal")) {
            BigDecimal amount = finSubcribe.getBigDecimal("amount");
            BigDecimal oldAddAmount = sourceApply.getBigDecimal("addamount");
            // Example: apply amount 1000, addamount 200, subscription amount 300, so addamount
            // becomes 500 and lastamount 500.
            BigDecimal addAmount = oldAddAmount.add(amount);
            sourceApply.set("addamount", addAmount);
            // 申请剩余金额 = 申请金额 - 已消耗金额
            BigDecimal lastAmount = sourceApply.getBigDecimal("amount").subtract(addAmount);
            sourceApply.set("lastamount", lastAmount);
            // 更新私有理财申请金额
            TmcDataServiceHelper.save(new DynamicObject[]{sourceApply});
        }
    }

    /**
     * Maps the bank state onto the service status: TS gives subscribe_done, TF gives
     * subscribe_fail, and every other state gives subscribe_ing.
     */
    private static String getFinServiceStatus(BeBillStatusEnum status) {
        String finServiceStatus = "";
        switch (status) {
            case TS:
                finServiceStatus = FinServiceStatusEnum.subscribe_done.getValue();
                break;
            case TF:
                finServiceStatus = FinServiceStatusEnum.subscribe_fail.getValue();
                break;
            default:
                finServiceStatus = FinServiceStatusEnum.subscribe_ing.getValue();
                break;
        }
        return finServiceStatus;
    }

    /**
     * The amount is overwritten only when the bank returns one; the reference fields are always
     * overwritten, even when they come back empty.
     */
    private static void writeBackFinsubscribe(FinsubscribeDetail detail, DynamicObject finSubscribeBill) {
        if (EmptyUtil.isNoEmpty(detail.getBackAmount())) {
            // Runs before writeBackFinApply in dealResponseResult, so the application consumes the
            // bank-confirmed amount rather than the requested one.
            finSubscribeBill.set("amount", getBigDecima(detail.getBackAmount()));
        }
        finSubscribeBill.set("notifyid", detail.getEbSeqId());
        finSubscribeBill.set("reqnbr", detail.getBankFinancingSeqId());
        finSubscribeBill.set("securitiesaccno", detail.getSecuritiesAccNo());
        // The three reserved fields of the bank detail carry the contract number, sub-contract
        // number and trace number.
        finSubscribeBill.set("contractno", detail.getReserved1());
        finSubscribeBill.set("subcontractno", detail.getReserved2());
        finSubscribeBill.set("traceno", detail.getReserved3());
    }

    /**
     * 获取外部银行 所在银行列别ID
     *
     * @param finSubscribeBill
     * @return
     */
    public static Long getBankCateId(DynamicObject finSubscribeBill, String entityName) {
        DynamicObject bankAcct = null;
        switch (entityName) {
            case "cim_finsubscribe":
                bankAcct = finSubscribeBill.getDynamicObject("settleaccount");
                break;
            case "cim_redeem":
                bankAcct = finSubscribeBill.getDynamicObject("recaccountf7");
                break;
        }
        long bankCateId = 0L;
        if (bankAcct == null) {
            return bankCateId;
        }
        DynamicObject bank = bankAcct.getDynamicObject("bank");
        if (EmptyUtil.isNoEmpty(bank)) {
            // Reloads the bank with only bank_cate, because the bank referenced from the account
            // may not carry that field.
            bank = BusinessDataServiceHelper.loadSingle(bank.getPkValue(), bank.getDynamicObjectType().getName(), "bank_cate");
            bankCateId = bank.getDynamicObject("bank_cate").getLong("id");
        }
        return bankCateId;
    }

    /**
     * String to BigDecimal
     *
     * @param convert
     * @return
     */
    public static BigDecimal getBigDecima(String convert) {
        if (EmptyUtil.isNoEmpty(convert)) {
            double convertDouble = Double.parseDouble(convert);
            return BigDecimal.valueOf(convertDouble);
        }
        return null;
    }

    /**
     * 按金融机构的银行类别过滤商品
     *
     * @param evt
     * @param finOrg
     */
    public static void setProductFilter(BeforeF7SelectEvent evt, DynamicObject finOrg) {
        if (EmptyUtil.isEmpty(finOrg)) {
            return;
        }
        //参与方列别
        Optional<Long> bankCateOp = Optional.ofNullable(finOrg.getDynamicObject("bank_cate")).map(r -> r.getLong("id"));
        if (bankCateOp.isPresent()) {
            ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().getQFilters()
                    .add(new QFilter("bankcate", "=", bankCateOp.get()));
        }
    }

    /**
     * 商品信息填充私有发行理财信息
     *
     * @param model
     */
    public static void productChgEvt(IDataModel model) {
        DynamicObject product = (DynamicObject) model.getValue("product");
        if (EmptyUtil.isEmpty(product)) {
            return;
        }
        model.setValue("productno", product.getString("number"));
        model.setValue("productname", product.getString("name"));
        model.setValue("currency", product.getDynamicObject("currency"));
        model.setValue("revenuetype", product.getString("revenuetype"));//收益类型
        String planRevenueStr = product.getString("planrevenue");
        model.setValue("planrevenue", dealPlanRevenue(planRevenueStr));//预期收益率，商品的收益率是文本类型
        model.setValue("floatplanrevenue", product.getBigDecimal("floatplanrevenue"));
        String buyway = product.getString("buyway");
        // redeemway is set only when buyway is one of the two known redeem ways; any other value
        // keeps the field's current value.
        if (StringUtils.equals(RedeemWayEnum.amount_redeem.getValue(), buyway) || StringUtils.equals(RedeemWayEnum.copies_redeem.getValue(), buyway)) {
            model.setValue("redeemway", buyway);//赎回方式
        }
    }


    /**
     * Parses the product's text rate. A range such as "3.5-4.2" fails direct parsing, then the
     * part before the first '-' gives 3.5. Empty text or text without an inner '-' gives zero.
     */
    public static BigDecimal dealPlanRevenue(String planRevenueStr) {
        if (EmptyUtil.isNoEmpty(planRevenueStr)) {
            try {
                return new BigDecimal(planRevenueStr.trim());
            } catch (Exception e) {
                //"预期收益率"为文本，为区间时取"-"前的第一个值
                LOG.error("The planRevenueStr on Supermarket is:{}", planRevenueStr);
                // indexOf > 0 requires a dash after the first character, so a leading minus sign
                // is never treated as a range separator.
                if (planRevenueStr.indexOf('-') > 0) {
                    String planReveNumber = planRevenueStr.substring(0, planRevenueStr.indexOf('-'));
                    return new BigDecimal(planReveNumber.trim());
                }
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * 基金净值参考信息
     *
     * @param finsubBill
     */
    public static void fillValueEntry(DynamicObject finsubBill) {
        // 读取净值参考分录
        DynamicObjectCollection entry = finsubBill.getDynamicObjectCollection("valuationentry");
        // Rebuilds the valuation entry as exactly one row from the bill's purchase date, amount,
        // copies and iopv; any earlier rows are dropped.
        if (null == entry) {
            return;
        }
        entry.clear();
        DynamicObject row = entry.addNew();
        row.set("e_valuationdate", finsubBill.getDate("purchasedate"));
        row.set("e_valuation", finsubBill.getBigDecimal("amount"));
        row.set("e_surpcopies", finsubBill.getBigDecimal("buycopies"));
        row.set("e_iopv", finsubBill.getBigDecimal("iopv"));
    }

    /**
     * 设置申购单中份额与金额反填充值
     *
     * @param finsubBill
     */
    public static void setBackColumnVals(DynamicObject finsubBill) {
        String billStatus = finsubBill.getString("billstatus");
        // Only saved or submitted bills are refilled. After submit the surplus values are left to
        // later processing.
        if (BillStatusEnum.isSave(billStatus) || BillStatusEnum.isSubmit(billStatus)) {
            String redeemWay = finsubBill.getString("redeemway");
            // Exactly one surplus column is kept, matching the redeem way; the other is nulled so
            // the two never both hold a value.
            if (RedeemWayEnum.isCopiesRedeem(redeemWay)) {
                finsubBill.set("surpluscopies", finsubBill.getBigDecimal("buycopies"));
                finsubBill.set("surplusamount", null);
            } else {
                finsubBill.set("surplusamount", finsubBill.getBigDecimal("amount"));
                finsubBill.set("surpluscopies", null);
            }
        }

    }

    public static QFilter getFinsubscribeFilter() {
        // Keeps every bill except one that is subscribe_end with both dates set and cleardate
        // equal to endinstdate advanced by Dateadd with 1*60*60*24.
        return QFilter.of("finservicestatus !='subscribe_end' or endinstdate is null or cleardate is null or Dateadd(endinstdate, 1*60*60*24) !=cleardate");
    }

    /**
     * 私有理财收益分配单与申购单关系建立
     *
     * @param dataEntitie
     * @param finBillNoF7
     */
    public static void bindRev2FinsubBotpRelation(DynamicObject dataEntitie, DynamicObject finBillNoF7) {
        // Saves the push link from the subscription to the revenue bill. The subscription is then
        // reloaded fully before the link entity is added to the revenue bill.
        TmcBotpHelper.saveRelation("cim_finsubscribe", (Long) finBillNoF7.getPkValue(), CimEntityEnum.cim_revenue.getValue(), (Long) dataEntitie.getPkValue());
        finBillNoF7 = TmcDataServiceHelper.loadSingle(finBillNoF7.getPkValue(), "cim_finsubscribe");
        TmcBotpHelper.addLinkEntity(dataEntitie, finBillNoF7);
    }


    /**
     * Only bills in write-off state A start with the whole amount as residue to write off; others
     * are untouched.
     */
    public static void writeOffInitAmount(DynamicObject finsubBill) {
        if (BankWriteOffStatusEnum.A.getValue().equals(finsubBill.getString("bankwriteoffstatus"))) {
            finsubBill.set("residuewriteoffamount", finsubBill.getBigDecimal("amount"));
        }
    }


    /**
     * 更新私有理财申请金额
     *
     * @param isAdd 为true增加申请剩余和申请已消耗，为false则减少
     * @param finSubscribes 私有理财认购单
     */
    public static void updateApplyAmount(List<DynamicObject> finSubscribes, boolean isAdd) {
        // Collectors.toMap throws on a duplicate id, so each subscription must appear once in the
        // list.
        Map<Long, DynamicObject> finSubscribeMap = finSubscribes.stream().collect(Collectors.toMap(d -> d.getLong("id"), d -> d));
        // 认购id和申请id的对应关系
        Map<Long, List<Long>> applyIdMap = new HashMap<>(finSubscribeMap.size());
        Map<Long, Map<String, Set<Long>>> sourceBillIdMap = TmcBotpHelper.getDirtSourceBillIdMap("cim_finsubscribe", new ArrayList<>(finSubscribeMap.keySet()),
                null, Collections.singleton("cim_finapply"));
        for (Map.Entry<Long, Map<String, Set<Long>>> entry : sourceBillIdMap.entrySet()) {
            Set<Long> applyIds = entry.getValue().get("cim_finapply");
            if (EmptyUtil.isNoEmpty(applyIds)) {
                // When a subscription links to several applications only the first returned id is
                // used.
                Long applyId = applyIds.iterator().next();
                List<Long> finSubIdList = applyIdMap.computeIfAbsent(applyId, d -> new ArrayList<>(2));
                finSubIdList.add(entry.getKey());
            }
        }

        // 申购单没有来源申请单时无需更新
        if (applyIdMap.isEmpty()) {
            return;
        }

        DynamicObject[] sourceApplys = TmcDataServiceHelper.load("cim_finapply",
                "addamount,amount,lastamount",
                new QFilter("id", "in", applyIdMap.keySet()).toArray());
        for (DynamicObject sourceApply : sourceApplys) {
            long applyId = sourceApply.getLong("id");
            List<Long> finSubIdList = applyIdMap.get(applyId);
            if (EmptyUtil.isEmpty(finSubIdList)) {
                continue;
            }
            // Several subscriptions of one application are applied in sequence onto the same
            // object. Example: amount 1000, addamount 200, subscriptions 100 and 300 with isAdd
            // give addamount 600, lastamount 400.
            for (Long finSubId : finSubIdList) {
                DynamicObject finSubscribe = finSubscribeMap.get(finSubId);
                if (finSubscribe == null) {
                    continue;
                }
                BigDecimal amount = finSubscribe.getBigDecimal("amount");
                BigDecimal oldAddAmount = sourceApply.getBigDecimal("addamount");
                BigDecimal addAmount = isAdd ? oldAddAmount.add(amount) : oldAddAmount.subtract(amount);
                sourceApply.set("addamount", addAmount);
                // 申请剩余金额 = 申请金额 - 已消耗金额
                BigDecimal lastAmount = sourceApply.getBigDecimal("amount").subtract(addAmount);
                sourceApply.set("lastamount", lastAmount);
            }
        }
        // All applications are saved in one call after every adjustment.
        TmcDataServiceHelper.save(sourceApplys);
    }

    /**
     * Returns, per subscription id, its direct source bill ids grouped by entity, limited to
     * applications.
     */
    public static Map<Long, Map<String, Set<Long>>> getDirSourceBillMsgMap(List<Long> curIdList) {
        Set<String> includeEntityNames = new HashSet<>(8);
        includeEntityNames.add("cim_finapply");
        return TmcBotpHelper.getDirtSourceBillIdMap("cim_finsubscribe", curIdList, null, includeEntityNames);
    }
    /**
     * 申购和赎回单，投资品种过滤
     *
     * @param qFilters
     * @param investVarieties
     */
    public static void addFilterToInvestModel(List<QFilter> qFilters, DynamicObject investVarieties, DynamicObject product) {
        // Assumes investVarieties is non-null; the profit-type filter is added only for known buy
        // ways.
        qFilters.add(new QFilter("investvarieties", "=", investVarieties.getPkValue()));
        if (EmptyUtil.isNoEmpty(product) && EmptyUtil.isNoEmpty(product.getString("buyway"))) {
            String buyWay = product.getString("buyway");
            // Amount buying maps to "cash" and copy buying to "share"; any other buy way adds no
            // profit-type filter.
            String profitType = RedeemWayEnum.isAmountRedeem(buyWay) ? "cash" : (RedeemWayEnum.isCopiesRedeem(buyWay) ? "share" : "");
            if (EmptyUtil.isNoEmpty(profitType)) {
                qFilters.add(new QFilter("profittype", "=", profitType));
            }
        }
    }

    /**
     * Passes when product, factory or buy way is empty. Otherwise the factory's profit type must
     * match the buy way, using the same cash/share pairing as addFilterToInvestModel.
     */
    public static boolean validateProfitType(DynamicObject product, DynamicObject productFactory) {
        if (EmptyUtil.isEmpty(product) || EmptyUtil.isEmpty(productFactory)) {
            return true;
        }
        String buyWay = product.getString("buyway");
        if (EmptyUtil.isEmpty(buyWay)) {
            return true;
        }
        String profitType = productFactory.getString("profittype");
        return (RedeemWayEnum.isAmountRedeem(buyWay) && "cash".equals(profitType)) || (RedeemWayEnum.isCopiesRedeem(buyWay) && "share".equals(profitType));
    }

    /**
     * Passes when either object or the institution's category is empty. Otherwise the product must
     * have a bank category with the same id.
     */
    public static boolean validateFinOrgInfo(DynamicObject product, DynamicObject finOrgInfo) {
        if (EmptyUtil.isEmpty(product) || EmptyUtil.isEmpty(finOrgInfo)) {
            return true;
        }
        DynamicObject bankCate = product.getDynamicObject("bankcate");
        DynamicObject finOrgType = finOrgInfo.getDynamicObject("bank_cate");
        if (EmptyUtil.isEmpty(finOrgType)) {
            return true;
        }
        return EmptyUtil.isNoEmpty(bankCate) && bankCate.getLong("id") == finOrgType.getLong("id");
    }
}
