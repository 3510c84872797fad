/*
 * Exercises BusinessHelper against the in-memory store. Bills are saved and linked through Bills,
 * as a push would link them, and then the helper's downstream-bill messages, id maps, attachment
 * copies and valuation lookup are checked. MemoryStore is cleared before each test because the
 * helper reads links and bills back from that shared store. Most messages are matched part by part
 * with contains, since these assertions don't fix the order of the parts.
 */
package kd.tmc.cim.common.helper;

import static kd.tmc.cim.common.Bills.link;
import static kd.tmc.cim.common.Bills.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cim.common.Bills;
import kd.tmc.fbp.common.helper.TmcBotpHelper;

class BusinessHelperTest {

    @BeforeEach
    void emptyStore() {
        MemoryStore.clear();
    }

    @Test
    void checkDirtTargetBillsNamesValidDownstreamBills() {
        // There are three applications: apply gets five downstream bills, other gets one, and
        // lonely gets none.
        DynamicObject apply = saved("cim_finapply");
        DynamicObject other = saved("cim_finapply");
        DynamicObject lonely = saved("cim_finapply");
        // The statuses are mixed on purpose: FS-1 is C, FS-2 is A and RD-1 is B, and TH-1 and RT-1
        // are C bills of two ifm entities.
        link(apply, saved("cim_finsubscribe", "billno", "FS-1", "billstatus", "C"));
        link(apply, saved("cim_finsubscribe", "billno", "FS-2", "billstatus", "A"));
        link(apply, saved("cim_redeem", "billno", "RD-1", "billstatus", "B"));
        link(apply, saved("ifm_transhandlebill", "billno", "TH-1", "billstatus", "C"));
        link(apply, saved("ifm_rectransbill", "billno", "RT-1", "billstatus", "C"));
        link(other, saved("cim_finsubscribe", "billno", "FS-3", "billstatus", "C"));
        Long applyId = (Long) apply.getPkValue();
        Long otherId = (Long) other.getPkValue();

        // An application with no downstream bills gives an empty string, not null.
        assertEquals("", BusinessHelper.checkDirtTargetBills("cim_finapply", (Long) lonely.getPkValue()));
        String msg = BusinessHelper.checkDirtTargetBills("cim_finapply", applyId);
        // Each bill is named as its entity key, 单据, its bill number in brackets and a closing
        // mark. Status C and B bills count; the status A bill and the two ifm entities are left
        // out.
        assertTrue(msg.contains("cim_finsubscribe单据[FS-1]；") && msg.contains("cim_redeem单据[RD-1]；"), msg);
        assertFalse(msg.contains("FS-2") || msg.contains("TH-1") || msg.contains("RT-1"), msg);

        Map<Long, String> expected = new HashMap<>();
        expected.put(applyId, msg);
        expected.put(otherId, "cim_finsubscribe单据[FS-3]；");
        // With several ids, the map holds only the ids that have a message, so lonely is missing
        // rather than mapped to an empty string. apply's entry equals the single-id message.
        assertEquals(expected, BusinessHelper.checkDirtTargetBills("cim_finapply",
                Arrays.asList(applyId, otherId, (Long) lonely.getPkValue()), null));

        // An empty set as the third argument brings TH-1 and RT-1 in, so the shorter overloads
        // leave those two ifm entities out.
        String all = BusinessHelper.checkDirtTargetBills("cim_finapply", Collections.singletonList(applyId),
                Collections.emptySet(), null).get(applyId);
        assertTrue(all.contains("ifm_transhandlebill单据[TH-1]；") && all.contains("ifm_rectransbill单据[RT-1]；"), all);

        // A filter keyed by entity narrows only that entity's bills. Here it drops FS-1, so RD-1
        // is the whole message.
        Map<String, QFilter> filterMap = Collections.singletonMap("cim_finsubscribe", new QFilter("billno", "!=", "FS-1"));
        assertEquals("cim_redeem单据[RD-1]；", BusinessHelper.checkDirtTargetBills("cim_finapply", applyId, filterMap));
    }

    @Test
    void getTargetBillIdMapGroupsDownstreamIdsLessTheExcluded() {
        DynamicObject apply = saved("cim_finapply");
        DynamicObject first = saved("cim_finsubscribe");
        DynamicObject second = saved("cim_finsubscribe");
        link(apply, first);
        link(apply, second);
        link(apply, saved("cim_redeem"));
        Long applyId = (Long) apply.getPkValue();

        Map<Long, Map<String, HashSet<Long>>> expected = Collections.singletonMap(applyId, Collections.singletonMap("cim_finsubscribe",
                new HashSet<>(Arrays.asList((Long) first.getPkValue(), (Long) second.getPkValue()))));
        assertEquals(expected, BusinessHelper.getTargetBillIdMap("cim_finapply", Collections.singletonList(applyId),
                Collections.singleton("cim_redeem")));
    }

    @Test
    void checkTargetBillsNamesEveryExistingDownstreamBill() {
        DynamicObject apply = saved("cim_finapply");
        link(apply, saved("cim_finsubscribe", "billno", "FS-1", "billstatus", "A"));
        link(apply, saved("cim_finsubscribe", "billno", "FS-2", "billstatus", "C"));
        link(apply, saved("ifm_rectransbill", "billno", "RT-1"));
        // This link points to an id with no saved bill. It is skipped, so cim_redeem's display
        // name never appears.
        TmcBotpHelper.saveRelation("cim_finapply", (Long) apply.getPkValue(), "cim_redeem", 424242L);

        String msg = BusinessHelper.checkTargetBills("cim_finapply", (Long) apply.getPkValue());
        assertTrue(msg.startsWith("操作失败，已存在下游单据。"), msg);
        assertTrue(msg.contains("投资签约管理单据[FS-1,FS-2]；") && msg.contains("ifm_rectransbill单据[RT-1]；"), msg);
        assertFalse(msg.contains("赎回"), msg);

        DynamicObject gone = saved("cim_finapply");
        TmcBotpHelper.saveRelation("cim_finapply", (Long) gone.getPkValue(), "cim_redeem", 424242L);
        // An application with only a dangling link gives an empty string, without the leading
        // failure sentence.
        assertEquals("", BusinessHelper.checkTargetBills("cim_finapply", (Long) gone.getPkValue()));
    }

    @Test
    void checkTargetBillsExcludeSaveStatLeavesOutSavedReleases() {
        DynamicObject deposit = saved("cim_deposit");
        link(deposit, saved("cim_release", "billno", "REL-1", "billstatus", "A"));
        link(deposit, saved("cim_release", "billno", "REL-2", "billstatus", "C"));
        link(deposit, saved("cim_noticerelease", "billno", "NR-1", "billstatus", "A"));
        link(deposit, saved("cim_redeem", "billno", "RD-1", "billstatus", "A"));

        String msg = BusinessHelper.checkTargetBillsExcludeSaveStat("cim_deposit", (Long) deposit.getPkValue());
        assertTrue(msg.contains("存款-定期定活发布单据[REL-2]；") && msg.contains("赎回单据[RD-1]；"), msg);
        assertFalse(msg.contains("REL-1") || msg.contains("NR-1"), msg);
    }

    @Test
    void attachmentsFollowTheDepositAgreementBills() {
        DynamicObject fixed = saved("ifm_deposit");
        DynamicObject notice = saved("ifm_notice_deposit");
        // The attachments are stored under the cim entity keys, but with the billid of the ifm
        // bills they belong to.
        saved(AttachmentServiceHelper.ATTACHMENT, "entitykey", "cim_deposit", "billid", fixed.getPkValue(), "name", "fixed.pdf");
        saved(AttachmentServiceHelper.ATTACHMENT, "entitykey", "cim_noticedeposit", "billid", notice.getPkValue(), "name", "notice.pdf");

        // Adding copies the cim_deposit attachment onto ifm_deposit and the cim_noticedeposit one
        // onto ifm_notice_deposit. ifm_release has no counterpart and gets nothing.
        BusinessHelper.addAttachments(new DynamicObject[]{fixed}, "ifm_deposit");
        BusinessHelper.addAttachments(new DynamicObject[]{notice}, "ifm_notice_deposit");
        BusinessHelper.addAttachments(new DynamicObject[]{fixed}, "ifm_release");
        assertEquals(Collections.singletonList("fixed.pdf"), attachments("ifm_deposit", fixed));
        assertEquals(Collections.singletonList("notice.pdf"), attachments("ifm_notice_deposit", notice));
        assertEquals(Collections.emptyList(), attachments("ifm_release", fixed));

        // Deleting for ifm_release removes nothing. Deleting for ifm_notice_deposit clears the
        // cim_noticedeposit rows of that bill only, so fixed.pdf survives until the ifm_deposit
        // call.
        BusinessHelper.deleteAttachment(new DynamicObject[]{fixed, notice}, "ifm_release");
        assertEquals(Collections.singletonList("fixed.pdf"), attachments("cim_deposit", fixed));
        BusinessHelper.deleteAttachment(new DynamicObject[]{notice}, "ifm_notice_deposit");
        assertEquals(Collections.emptyList(), attachments("cim_noticedeposit", notice));
        assertEquals(Collections.singletonList("fixed.pdf"), attachments("cim_deposit", fixed));
        BusinessHelper.deleteAttachment(new DynamicObject[]{fixed}, "ifm_deposit");
        assertEquals(Collections.emptyList(), attachments("cim_deposit", fixed));
    }

    /**
     * Lists the names of the attachment rows that one entity key and bill id hold.
     */
    private static List<String> attachments(String entity, DynamicObject bill) {
        return QueryServiceHelper.query(AttachmentServiceHelper.ATTACHMENT, "name", new QFilter[]{
                new QFilter("entitykey", "=", entity), new QFilter("billid", "=", bill.getPkValue())})
                .stream().map(row -> row.getString("name")).collect(Collectors.toList());
    }

    @Test
    void getLatestValuationTakesTheLatestEntryOnOrBeforeTheRedeemDate() {
        DynamicObject subscription = Bills.of("cim_finsubscribe");
        valuation(subscription, "2026-05-01", "1.02");
        valuation(subscription, "2026-05-10", "1.05");
        valuation(subscription, "2026-05-05", "1.03");
        // The bill is saved only after its rows are added, so the entries are stored with it.
        SaveServiceHelper.save(new DynamicObject[]{subscription});

        // For 05-08 the latest entry on or before is 05-05 (1.03). An entry on the same day
        // counts, so 05-10 gives 1.05. A date before every entry gives ZERO, not null.
        assertEquals(new BigDecimal("1.03"), BusinessHelper.getLatestValuation(Date.valueOf("2026-05-08"), subscription.getPkValue()));
        assertEquals(new BigDecimal("1.05"), BusinessHelper.getLatestValuation(Date.valueOf("2026-05-10"), subscription.getPkValue()));
        assertEquals(BigDecimal.ZERO, BusinessHelper.getLatestValuation(Date.valueOf("2026-04-30"), subscription.getPkValue()));
    }

    private static void valuation(DynamicObject bill, String date, String iopv) {
        DynamicObject row = bill.getDynamicObjectCollection("valuationentry").addNew();
        row.set("e_valuationdate", Date.valueOf(date));
        row.set("e_iopv", new BigDecimal(iopv));
    }
}
