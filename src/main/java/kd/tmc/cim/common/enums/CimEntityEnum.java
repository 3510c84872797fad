/*
 * The cim entities that the helpers link or report on, each named by its entity key, with a
 * display name taken from the comments in CimEntityConst. getName(String) gives the name of a key,
 * or null for a key that no constant holds.
 */
package kd.tmc.cim.common.enums;

import java.util.Arrays;

import kd.tmc.cim.common.constant.CimEntityConst;
import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 *  标识实体枚举
 */
public enum CimEntityEnum {

    cim_revenue(new MultiLangEnumBridge("收益查询", "CimEntityEnum_0", "tmc-cim-common"), CimEntityConst.CIM_REVENUE),
    cim_finapply(new MultiLangEnumBridge("理财申请管理", "CimEntityEnum_1", "tmc-cim-common"), CimEntityConst.CIM_FINAPPLY),
    cim_finsubscribe(new MultiLangEnumBridge("投资签约管理", "CimEntityEnum_2", "tmc-cim-common"), CimEntityConst.CIM_FINSUBSCRIBE),
    cim_redeem(new MultiLangEnumBridge("赎回", "CimEntityEnum_3", "tmc-cim-common"), CimEntityConst.CIM_REDEEM),
    cim_release(new MultiLangEnumBridge("存款-定期定活发布", "CimEntityEnum_4", "tmc-cim-common"), CimEntityConst.CIM_RELEASE),
    cim_noticerelease(new MultiLangEnumBridge("存款-通知发布", "CimEntityEnum_5", "tmc-cim-common"), CimEntityConst.CIM_NOTICERELEASE),
    cim_deposit(new MultiLangEnumBridge("存款-定期定活管理", "CimEntityEnum_6", "tmc-cim-common"), CimEntityConst.CIM_DEPOSIT),
    cim_noticedeposit(new MultiLangEnumBridge("存款-通知管理", "CimEntityEnum_7", "tmc-cim-common"), CimEntityConst.CIM_NOTICEDEPOSIT);

    private MultiLangEnumBridge bridge;
    private String value;

    CimEntityEnum(MultiLangEnumBridge bridge, String value) {
        this.bridge = bridge;
        this.value = value;
    }

    /**
     * The entity key.
     */
    public String getValue() {
        return value;
    }

    /**
     * The entity's display name.
     */
    public String getName() {
        return this.bridge.loadKDString();
    }

    /**
     * The display name of an entity key, or null when no constant holds the key.
     */
    public static String getName(String entityKey) {
        return Arrays.stream(values()).filter(d -> d.getValue().equals(entityKey))
                .map(CimEntityEnum::getName)
                .findFirst().orElse(null);
    }
}
