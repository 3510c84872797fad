/*
 * The library's short example: it saves a bank category, an application and a subscription pushed
 * from it into the host stand-in's store, signs a user in, applies the bank's successful answer to
 * the subscription and prints what the helpers then return.
 */
package kd.tmc.cim.example;

import java.math.BigDecimal;
import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.cim.common.Bills;
import kd.tmc.cim.common.enums.SupermarketCardEnum;
import kd.tmc.cim.common.helper.BusinessHelper;
import kd.tmc.cim.common.helper.FinSubscribeHelper;
import kd.tmc.fbp.service.ebservice.data.EBResult;
import kd.tmc.fbp.webapi.ebentity.biz.finsubscribe.FinsubscribeDetail;

/**
 * Runs the example.
 */
public class CimExample {

    public static void main(String[] args) {
        // Each saved bill takes the next id from the store's counter, so on an empty store the
        // category gets 1, the application 2 and the subscription 3; these ids are Longs, which
        // the later casts rely on.
        DynamicObject category = Bills.saved("bd_bankcgsetting", "type_code", "308");
        // The application starts with its remaining amount equal to its amount, 1000, so the
        // printed remaining amount shows any change saved while the answer is applied.
        DynamicObject apply = Bills.saved("cim_finapply", "billno", "AP-001", "billstatus", "C",
                "amount", new BigDecimal("1000"), "addamount", BigDecimal.ZERO, "lastamount", new BigDecimal("1000"));
        DynamicObject subscription = Bills.saved("cim_finsubscribe", "billno", "FS-001", "billstatus", "C",
                "amount", new BigDecimal("300"), "finservicestatus", "subscribe_ing");
        Bills.link(apply, subscription);
        // The request context is one shared static object, so this user stays signed in for every
        // later call.
        RequestContext.get().setCurrUserId(1001L);

        FinsubscribeDetail detail = new FinsubscribeDetail();
        // The detail names the subscription by its id as text, "3" in the run traced above.
        detail.setDetailSeqID(subscription.getPkValue().toString());
        detail.setEbStatus("TS");
        detail.setEbStatusMsg("subscribed");
        detail.setBackAmount("300");
        EBResult result = FinSubscribeHelper.dealResponseResult(Collections.singletonList(detail), subscription, false);

        // Reloaded because the store keeps and hands out copies: the apply object in hand does not
        // show what was saved to the stored application since.
        DynamicObject storedApply = BusinessDataServiceHelper.loadSingle(apply.getPkValue(), "cim_finapply", "lastamount");
        System.out.println("card of the bank category: " + SupermarketCardEnum.getEnumByBankCateId((Long) category.getPkValue()));
        System.out.println("bank answer applied: " + result.getStatusCode());
        System.out.println("application remaining amount: " + storedApply.getBigDecimal("lastamount"));
        System.out.println("downstream bills of the application: "
                + BusinessHelper.checkDirtTargetBills("cim_finapply", (Long) apply.getPkValue()));
    }
}
