/*
 * The service status of a wealth-management subscription as the bank answers move it along. The
 * value is the constant's name, which is what the bills store in finservicestatus.
 */
package kd.tmc.cim.common.enums;

/**
 *  理财业务状态枚举
 */
public enum FinServiceStatusEnum {

    /** 申购中 */
    subscribe_ing,
    /** 申购成功 */
    subscribe_done,
    /** 申购失败 */
    subscribe_fail,
    /** 已结束 */
    subscribe_end;

    /**
     * The stored value, the constant's name.
     */
    public String getValue() {
        return name();
    }
}
