package kd.tmc.cim.common.helper;

import static kd.tmc.cim.common.Bills.link;
import static kd.tmc.cim.common.Bills.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.tmc.cim.common.Bills;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

class FinSubscribeHelperTest {

    @BeforeEach
    void emptyStore() {
        MemoryStore.clear();
    }

    private static BigDecimal amount(long value) {
        return BigDecimal.valueOf(value);
    }

    @Test
    void getApplyLastCopiesCountsAuditedCopySubscriptionsPushedFromTheApplication() {
        DynamicObject apply = saved("cim_finapply", "buycopies", amount(1000));
        link(apply, subscription("copies_redeem", 200, "subscribe_done", "C"));
        link(apply, subscription("copies_redeem", 300, "subscribe_ing", "C"));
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
        DynamicObject apply = saved("cim_finapply", "amount", amount(1000), "addamount", amount(200), "lastamount", amount(800));
        DynamicObject first = saved("cim_finsubscribe", "amount", amount(100));
        DynamicObject second = saved("cim_finsubscribe", "amount", amount(300));
        DynamicObject orphan = saved("cim_finsubscribe", "amount", amount(50));
        link(apply, first);
        link(apply, second);

        FinSubscribeHelper.updateApplyAmount(Arrays.asList(first, second, orphan), true);
        assertApplyAmounts(apply, 600, 400);
        FinSubscribeHelper.updateApplyAmount(Arrays.asList(first, second), false);
        assertApplyAmounts(apply, 200, 800);
        FinSubscribeHelper.updateApplyAmount(Collections.singletonList(orphan), true);
        assertApplyAmounts(apply, 200, 800);
    }

    private static void assertApplyAmounts(DynamicObject apply, long addAmount, long lastAmount) {
        DynamicObject stored = TmcDataServiceHelper.loadSingle(apply.getPkValue(), "cim_finapply");
        assertEquals(amount(addAmount), stored.getBigDecimal("addamount"));
        assertEquals(amount(lastAmount), stored.getBigDecimal("lastamount"));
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
}
