/*
 * Tests FinSubscribeHelper: the accounts kept between an application and the subscriptions pushed
 * from it, the handling of the bank's answers to a subscription, and the form and filter helpers
 * of the subscription bill. Store-backed tests save and link bills through Bills, then reload them
 * with TmcDataServiceHelper, so they check what was saved. The form helpers work on unsaved
 * Bills.of objects. MemoryStore is cleared before each test because saved bills, links and ids
 * would otherwise carry over.
 */
package kd.tmc.cim.common.helper;

import static kd.tmc.cim.common.Bills.link;
import static kd.tmc.cim.common.Bills.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.DynamicObjectDataModel;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.tmc.cim.common.Bills;
import kd.tmc.cim.common.enums.FinServiceStatusEnum;
import kd.tmc.fbp.service.ebservice.data.EBResult;
import kd.tmc.fbp.service.ebservice.data.EBResultStatusCode;
import kd.tmc.fbp.webapi.ebentity.biz.finsubscribe.FinsubscribeDetail;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

class FinSubscribeHelperTest {

    @BeforeEach
    void emptyStore() {
        MemoryStore.clear();
    }

    /**
     * BigDecimal.valueOf(long) gives scale 0, which matters wherever equals is used, since
     * BigDecimal equality counts the scale.
     */
    private static BigDecimal amount(long value) {
        return BigDecimal.valueOf(value);
    }

    @Test
    void getApplyLastCopiesCountsAuditedCopySubscriptionsPushedFromTheApplication() {
        // The application's copies are 1000. Only the linked status C copies_redeem subscriptions
        // that haven't failed count, so 1000 − 200 − 300 = 500.
        DynamicObject apply = saved("cim_finapply", "buycopies", amount(1000));
        link(apply, subscription("copies_redeem", 200, "subscribe_done", "C"));
        link(apply, subscription("copies_redeem", 300, "subscribe_ing", "C"));
        // Excluded in turn are the amount way, the failed subscription, the status B bill, and the
        // unlinked 400 copies.
        link(apply, subscription("amount_redeem", 500, "subscribe_done", "C"));
        link(apply, subscription("copies_redeem", 50, "subscribe_fail", "C"));
        link(apply, subscription("copies_redeem", 70, "subscribe_ing", "B"));
        subscription("copies_redeem", 400, "subscribe_done", "C");

        assertEquals(amount(500), FinSubscribeHelper.getApplyLastCopies(apply));
    }

    private static DynamicObject subscription(String redeemWay, long copies, String serviceStatus, String billStatus) {
        return saved("cim_finsubscribe", "redeemway", redeemWay, "buycopies", amount(copies),
                "finservicestatus", serviceStatus, "billstatus", billStatus);
    }

    @Test
    void bindRev2FinsubBotpRelationLinksTheSubscriptionToTheRevenueBill() {
        DynamicObject subscription = saved("cim_finsubscribe", "billno", "FS-1");
        DynamicObject revenue = saved("cim_revenue");

        FinSubscribeHelper.bindRev2FinsubBotpRelation(revenue, Bills.of("cim_finsubscribe", "id", subscription.getPkValue()));

        assertEquals(Collections.singleton(revenue.getPkValue()), BFTrackerServiceHelper.findTargetBills("cim_finsubscribe",
                new Long[]{(Long) subscription.getPkValue()}).get("cim_revenue"));
        DynamicObject row = revenue.getDynamicObjectCollection(TmcBotpHelper.LINK_ENTRY).get(0);
        assertEquals("cim_finsubscribe", row.get("srcentity"));
        assertEquals(subscription.getPkValue(), row.get("srcid"));
    }

    @Test
    void updateApplyAmountAddsAndReversesTheSubscribedAmounts() {
        // Before the run, addamount 200 and lastamount 800 add up to the amount of 1000.
        DynamicObject apply = saved("cim_finapply", "amount", amount(1000), "addamount", amount(200), "lastamount", amount(800));
        DynamicObject first = saved("cim_finsubscribe", "amount", amount(100));
        DynamicObject second = saved("cim_finsubscribe", "amount", amount(300));
        DynamicObject orphan = saved("cim_finsubscribe", "amount", amount(50));
        link(apply, first);
        link(apply, second);

        // Adding counts 100 + 300 = 400, so addamount becomes 600 and lastamount becomes 400.
        // orphan has no application and is skipped.
        FinSubscribeHelper.updateApplyAmount(Arrays.asList(first, second, orphan), true);
        assertApplyAmounts(apply, 600, 400);
        // Reversing takes the same 400 back, to 200 and 800. orphan alone then changes nothing.
        FinSubscribeHelper.updateApplyAmount(Arrays.asList(first, second), false);
        assertApplyAmounts(apply, 200, 800);
        FinSubscribeHelper.updateApplyAmount(Collections.singletonList(orphan), true);
        assertApplyAmounts(apply, 200, 800);
    }

    private static void assertApplyAmounts(DynamicObject apply, long addAmount, long lastAmount) {
        DynamicObject stored = TmcDataServiceHelper.loadSingle(apply.getPkValue(), "cim_finapply");
        // Trailing zeros are stripped because the stored amounts may carry a different scale than
        // the scale-0 expectations.
        assertEquals(amount(addAmount).stripTrailingZeros(), stored.getBigDecimal("addamount").stripTrailingZeros());
        assertEquals(amount(lastAmount).stripTrailingZeros(), stored.getBigDecimal("lastamount").stripTrailingZeros());
    }

    @Test
    void getDirSourceBillMsgMapKeepsOnlySourceApplications() {
        DynamicObject apply = saved("cim_finapply");
        DynamicObject subscription = saved("cim_finsubscribe");
        DynamicObject unlinked = saved("cim_finsubscribe");
        link(apply, subscription);
        link(saved("cim_finscheme"), subscription);

        assertEquals(Collections.singletonMap(subscription.getPkValue(), Collections.singletonMap("cim_finapply",
                        Collections.singleton(apply.getPkValue()))),
                FinSubscribeHelper.getDirSourceBillMsgMap(Arrays.asList((Long) subscription.getPkValue(), (Long) unlinked.getPkValue())));
    }

    /**
     * The detail names its bill by id as text. That is how a detail is matched to the subscription
     * passed alongside it.
     */
    private static FinsubscribeDetail detail(Object billId, String ebStatus, String updateStatus, String msg) {
        FinsubscribeDetail detail = new FinsubscribeDetail();
        detail.setDetailSeqID(String.valueOf(billId));
        detail.setEbStatus(ebStatus);
        detail.setUpdateStatus(updateStatus);
        detail.setEbStatusMsg(msg);
        return detail;
    }

    /**
     * Reloads the bill by id and entity name, so the assertions see what the helper saved.
     */
    private static DynamicObject stored(DynamicObject bill) {
        return TmcDataServiceHelper.loadSingle(bill.getPkValue(), bill.getDynamicObjectType().getName());
    }

    @Test
    void dealResponseResultRecordsASuccessAndConsumesTheApplication() {
        // The helper stamps this user id into lastmodifier.
        RequestContext.get().setCurrUserId(42L);
        DynamicObject apply = saved("cim_finapply", "amount", amount(1000), "addamount", amount(200), "lastamount", amount(800));
        DynamicObject subscription = saved("cim_finsubscribe", "amount", amount(300));
        DynamicObject renewal = saved("cim_finsubscribe", "amount", amount(100), "isrenewal", true);
        link(apply, subscription);
        link(apply, renewal);
        FinsubscribeDetail detail = detail(subscription.getPkValue(), "TS", null, "done");
        detail.setBackAmount("350");
        detail.setEbSeqId("N-1");
        detail.setBankFinancingSeqId("R-1");
        detail.setSecuritiesAccNo("S-1");
        detail.setReserved1("C-1");
        detail.setReserved2("SC-1");
        detail.setReserved3("T-1");

        // The answer is copied field by field: ebStatus, the message, the current user,
        // subscribe_done, the back amount stored as 350.0, then the sequence, reference, account,
        // contract, sub-contract and trace values.
        EBResult result = FinSubscribeHelper.dealResponseResult(Collections.singletonList(detail), subscription, false);

        assertEquals(EBResultStatusCode.SUCCESS, result.getStatusCode());
        DynamicObject bill = stored(subscription);
        assertEquals(Arrays.asList("TS", "done", 42L, "subscribe_done", new BigDecimal("350.0"), "N-1", "R-1", "S-1", "C-1", "SC-1", "T-1"),
                Arrays.stream("bebankstatus,returnmsg,lastmodifier,finservicestatus,amount,notifyid,reqnbr,securitiesaccno,contractno,subcontractno,traceno"
                        .split(",")).map(bill::get).collect(Collectors.toList()));
        assertNotNull(bill.getDate("lastmodifytime"));
        // The application takes the 350: addamount 200 + 350 = 550 and lastamount 1000 − 550 =
        // 450.
        assertApplyAmounts(apply, 550, 450);

        // A renewal also moves to subscribe_done, yet its answer leaves the application's amounts
        // as they were.
        FinSubscribeHelper.dealResponseResult(Collections.singletonList(detail(renewal.getPkValue(), "TS", null, "done")), renewal, false);
        assertEquals("subscribe_done", stored(renewal).getString("finservicestatus"));
        assertApplyAmounts(apply, 550, 450);
    }

    @Test
    void dealResponseResultRecordsFailuresAndIgnoresOtherBills() {
        DynamicObject failed = saved("cim_finsubscribe", "finservicestatus", "subscribe_ing");
        // A TF answer gives ERROR with the bank's message as errMsg. The bill records TF, the
        // message and subscribe_fail.
        EBResult result = FinSubscribeHelper.dealResponseResult(Collections.singletonList(detail(failed.getPkValue(), "TF", null, "refused")), failed, false);
        assertEquals(EBResultStatusCode.ERROR, result.getStatusCode());
        assertEquals("refused", result.getErrMsg());
        assertEquals(Arrays.asList("TF", "refused", "subscribe_fail"), Arrays.asList(stored(failed).get("bebankstatus"),
                stored(failed).get("returnmsg"), stored(failed).get("finservicestatus")));

        DynamicObject updated = saved("cim_finsubscribe", "bebankstatus", "TS", "finservicestatus", "subscribe_done");
        // With the flag set, update status TF gives ERROR and keeps TS and subscribe_done. Only
        // returnmsg takes the new message.
        result = FinSubscribeHelper.dealResponseResult(Collections.singletonList(detail(updated.getPkValue(), "TS", "TF", "no change")), updated, true);
        assertEquals(EBResultStatusCode.ERROR, result.getStatusCode());
        assertEquals(Arrays.asList("TS", "no change", "subscribe_done"), Arrays.asList(stored(updated).get("bebankstatus"),
                stored(updated).get("returnmsg"), stored(updated).get("finservicestatus")));

        DynamicObject other = saved("cim_finsubscribe", "finservicestatus", "subscribe_ing");
        other.set("memo", "edited");
        // A detail whose id is 0 matches no bill. The result then has no status code and
        // finservicestatus stays subscribe_ing.
        result = FinSubscribeHelper.dealResponseResult(Collections.singletonList(detail("0", "TS", null, "done")), other, false);
        assertNull(result.getStatusCode());
        assertEquals(Arrays.asList("edited", "subscribe_ing"), Arrays.asList(stored(other).get("memo"), stored(other).get("finservicestatus")));
    }

    @Test
    void getBankCateIdReadsTheCategoryOfTheAccountsBank() {
        // The category is found through account, then bank, then bank_cate. The bank is only an id
        // stub, so its bank_cate must come from the saved bd_finorginfo.
        DynamicObject category = saved("bd_bankcgsetting", "type_code", "308");
        DynamicObject bank = saved("bd_finorginfo", "bank_cate", category);
        DynamicObject account = Bills.of("bd_accountbanks", "bank", Bills.of("bd_finorginfo", "id", bank.getPkValue()));

        // cim_finsubscribe reads settleaccount and cim_redeem reads recaccountf7. A redeem bill
        // carrying only settleaccount therefore gives 0L.
        assertEquals(category.getPkValue(), FinSubscribeHelper.getBankCateId(Bills.of("cim_finsubscribe", "settleaccount", account), "cim_finsubscribe"));
        assertEquals(category.getPkValue(), FinSubscribeHelper.getBankCateId(Bills.of("cim_redeem", "recaccountf7", account), "cim_redeem"));
        assertEquals(0L, FinSubscribeHelper.getBankCateId(Bills.of("cim_redeem", "settleaccount", account), "cim_redeem"));
    }

    @Test
    void setProductFilterNarrowsProductsToTheInstitutionsBankCategory() {
        DynamicObject category = saved("bd_bankcgsetting");
        saved("cim_product", "name", "P-1", "bankcate", category);
        saved("cim_product", "name", "P-2", "bankcate", saved("bd_bankcgsetting"));
        ListShowParameter list = new ListShowParameter();
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(list);

        // An institution without bank_cate, and a null institution, both add no filter.
        FinSubscribeHelper.setProductFilter(event, Bills.of("bd_finorginfo"));
        FinSubscribeHelper.setProductFilter(event, null);
        assertTrue(list.getListFilterParameter().getQFilters().isEmpty());
        FinSubscribeHelper.setProductFilter(event, Bills.of("bd_finorginfo", "bank_cate", category));
        // With a category, the filter keeps only P-1, the product of that category.
        assertEquals(Collections.singletonList("P-1"), names("cim_product", list.getListFilterParameter().getQFilters()));
    }

    private static List<String> names(String entity, List<QFilter> filters) {
        return QueryServiceHelper.query(entity, "name", filters.toArray(new QFilter[0])).stream()
                .map(row -> row.getString("name")).collect(Collectors.toList());
    }

    @Test
    void productChgEvtFillsTheFormFromTheProduct() {
        DynamicObject currency = Bills.of("bd_currency", "id", 1L);
        DynamicObject product = Bills.of("cim_product", "number", "P-1", "name", "Product", "currency", currency,
                "revenuetype", "fixed", "planrevenue", "3.5-4.2", "floatplanrevenue", new BigDecimal("0.5"), "buyway", "copies_redeem");
        DynamicObject form = Bills.of("cim_finsubscribe", "product", product, "redeemway", "amount_redeem");

        // planrevenue 3.5-4.2 goes in as 3.5. The product's copies_redeem buyway replaces the
        // form's amount_redeem.
        FinSubscribeHelper.productChgEvt(new DynamicObjectDataModel(form));
        assertEquals(Arrays.asList("P-1", "Product", currency, "fixed", new BigDecimal("3.5"), new BigDecimal("0.5"), "copies_redeem"),
                Arrays.stream("productno,productname,currency,revenuetype,planrevenue,floatplanrevenue,redeemway".split(","))
                        .map(form::get).collect(Collectors.toList()));

        // buyway other is no RedeemWayEnum value, so redeemway keeps amount_redeem.
        product.set("buyway", "other");
        form.set("redeemway", "amount_redeem");
        FinSubscribeHelper.productChgEvt(new DynamicObjectDataModel(form));
        assertEquals("amount_redeem", form.get("redeemway"));

        DynamicObject empty = Bills.of("cim_finsubscribe");
        // A form with no product is left unfilled.
        FinSubscribeHelper.productChgEvt(new DynamicObjectDataModel(empty));
        assertNull(empty.get("productno"));
    }

    @Test
    void dealPlanRevenueAndGetBigDecimaParseTheRateText() {
        // The leading number is taken: 3.5-4.2 gives 3.5, and padded -3.5 keeps its sign. Text
        // without a number, or empty text, gives ZERO, whereas getBigDecima gives null for blank
        // text.
        assertEquals(new BigDecimal("3.5"), FinSubscribeHelper.dealPlanRevenue("3.5-4.2"));
        assertEquals(new BigDecimal("-3.5"), FinSubscribeHelper.dealPlanRevenue(" -3.5 "));
        assertEquals(BigDecimal.ZERO, FinSubscribeHelper.dealPlanRevenue("about"));
        assertEquals(BigDecimal.ZERO, FinSubscribeHelper.dealPlanRevenue(""));
        assertEquals(new BigDecimal("12.5"), FinSubscribeHelper.getBigDecima("12.5"));
        assertNull(FinSubscribeHelper.getBigDecima(" "));
    }

    @Test
    void fillValueEntryRebuildsOneRowFromTheBill() {
        DynamicObject bill = Bills.of("cim_finsubscribe", "purchasedate", Date.valueOf("2026-05-01"),
                "amount", amount(1000), "buycopies", amount(950), "iopv", new BigDecimal("1.05"));
        // This stray row must be gone afterwards, because the entry is rebuilt to one row.
        bill.getDynamicObjectCollection("valuationentry").addNew().set("e_iopv", BigDecimal.ONE);

        // The single row takes purchasedate, amount, buycopies and iopv as its date, valuation,
        // surplus copies and iopv.
        FinSubscribeHelper.fillValueEntry(bill);
        DynamicObjectCollection entry = bill.getDynamicObjectCollection("valuationentry");
        assertEquals(1, entry.size());
        assertEquals(Arrays.asList(Date.valueOf("2026-05-01"), amount(1000), amount(950), new BigDecimal("1.05")),
                Arrays.stream("e_valuationdate,e_valuation,e_surpcopies,e_iopv".split(",")).map(entry.get(0)::get).collect(Collectors.toList()));
    }

    @Test
    void setBackColumnValsKeepsTheSurplusOfTheRedeemWay() {
        // At status A with the copies way, surpluscopies takes buycopies (10) and the preset
        // surplusamount of 5 is cleared.
        DynamicObject copies = Bills.of("cim_finsubscribe", "billstatus", "A", "redeemway", "copies_redeem",
                "buycopies", amount(10), "amount", amount(100), "surplusamount", amount(5));
        FinSubscribeHelper.setBackColumnVals(copies);
        assertEquals(Arrays.asList(amount(10), null), Arrays.asList(copies.get("surpluscopies"), copies.get("surplusamount")));

        // At status B with the amount way, surplusamount takes amount (100) and surpluscopies is
        // cleared.
        DynamicObject byAmount = Bills.of("cim_finsubscribe", "billstatus", "B", "redeemway", "amount_redeem",
                "buycopies", amount(10), "amount", amount(100), "surpluscopies", amount(5));
        FinSubscribeHelper.setBackColumnVals(byAmount);
        assertEquals(Arrays.asList(null, amount(100)), Arrays.asList(byAmount.get("surpluscopies"), byAmount.get("surplusamount")));

        DynamicObject audited = Bills.of("cim_finsubscribe", "billstatus", "C", "redeemway", "copies_redeem", "buycopies", amount(10));
        // At status C nothing is filled.
        FinSubscribeHelper.setBackColumnVals(audited);
        assertNull(audited.get("surpluscopies"));
    }

    @Test
    void writeOffInitAmountStartsOnlyUnwrittenBills() {
        DynamicObject unwritten = Bills.of("cim_finsubscribe", "bankwriteoffstatus", "A", "amount", amount(100));
        DynamicObject written = Bills.of("cim_finsubscribe", "bankwriteoffstatus", "B", "amount", amount(100));
        // Only bankwriteoffstatus A starts residuewriteoffamount from amount; the status B bill
        // gets no residue.
        FinSubscribeHelper.writeOffInitAmount(unwritten);
        FinSubscribeHelper.writeOffInitAmount(written);
        assertEquals(amount(100), unwritten.get("residuewriteoffamount"));
        assertNull(written.get("residuewriteoffamount"));
    }

    @Test
    void getFinsubscribeFilterNamesTheEndedServiceStatus() {
        String text = FinSubscribeHelper.getFinsubscribeFilter().toString();
        // startsWith leaves room for conditions after the excluded service status.
        assertTrue(text.startsWith("finservicestatus !='" + FinServiceStatusEnum.subscribe_end.getValue() + "'"), text);
    }

    @Test
    void addFilterToInvestModelFiltersByVarietyAndProfitType() {
        DynamicObject variety = saved("cim_investvarieties");
        // The elsewhere factory belongs to another variety and never appears.
        saved("cim_productfactory", "name", "cash", "investvarieties", variety, "profittype", "cash");
        saved("cim_productfactory", "name", "share", "investvarieties", variety, "profittype", "share");
        saved("cim_productfactory", "name", "elsewhere", "investvarieties", saved("cim_investvarieties"), "profittype", "cash");

        // The amount way keeps cash factories and the copies way keeps share ones. Any other
        // buyway, or no product, adds no profit-type filter.
        assertEquals(Collections.singletonList("cash"), factories(variety, Bills.of("cim_product", "buyway", "amount_redeem")));
        assertEquals(Collections.singletonList("share"), factories(variety, Bills.of("cim_product", "buyway", "copies_redeem")));
        assertEquals(Arrays.asList("cash", "share"), factories(variety, Bills.of("cim_product", "buyway", "other")));
        assertEquals(Arrays.asList("cash", "share"), factories(variety, null));
    }

    /**
     * Builds the filters into a fresh list and returns the names of the factories they select.
     */
    private static List<String> factories(DynamicObject variety, DynamicObject product) {
        List<QFilter> filters = new ArrayList<>();
        FinSubscribeHelper.addFilterToInvestModel(filters, variety, product);
        return names("cim_productfactory", filters);
    }

    @Test
    void validateProfitTypeAndFinOrgInfoMatchProductToFactoryAndInstitution() {
        DynamicObject byAmount = Bills.of("cim_product", "buyway", "amount_redeem");
        // The amount way matches cash and not share. An unknown buyway fails, while a product with
        // no buyway, or a null factory, passes.
        assertTrue(FinSubscribeHelper.validateProfitType(byAmount, Bills.of("cim_productfactory", "profittype", "cash")));
        assertFalse(FinSubscribeHelper.validateProfitType(byAmount, Bills.of("cim_productfactory", "profittype", "share")));
        assertFalse(FinSubscribeHelper.validateProfitType(Bills.of("cim_product", "buyway", "other"), Bills.of("cim_productfactory", "profittype", "cash")));
        assertTrue(FinSubscribeHelper.validateProfitType(Bills.of("cim_product"), Bills.of("cim_productfactory", "profittype", "share")));
        assertTrue(FinSubscribeHelper.validateProfitType(byAmount, null));

        DynamicObject product = Bills.of("cim_product", "bankcate", Bills.of("bd_bankcgsetting", "id", 7L));
        // Category ids must be equal: 7 against 7 passes and 7 against 8 fails. A product without
        // a category fails against an institution that has one, while an institution without one
        // passes any product, null included.
        assertTrue(FinSubscribeHelper.validateFinOrgInfo(product, Bills.of("bd_finorginfo", "bank_cate", Bills.of("bd_bankcgsetting", "id", 7L))));
        assertFalse(FinSubscribeHelper.validateFinOrgInfo(product, Bills.of("bd_finorginfo", "bank_cate", Bills.of("bd_bankcgsetting", "id", 8L))));
        assertFalse(FinSubscribeHelper.validateFinOrgInfo(Bills.of("cim_product"), Bills.of("bd_finorginfo", "bank_cate", Bills.of("bd_bankcgsetting", "id", 7L))));
        assertTrue(FinSubscribeHelper.validateFinOrgInfo(product, Bills.of("bd_finorginfo")));
        assertTrue(FinSubscribeHelper.validateFinOrgInfo(null, Bills.of("bd_finorginfo")));
    }
}
