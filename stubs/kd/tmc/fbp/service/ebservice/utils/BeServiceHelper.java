/*
 * Stand-in for the treasury common library's bank-enterprise service helper, written from this
 * project's callers.
 */
package kd.tmc.fbp.service.ebservice.utils;

import java.util.Arrays;

import kd.tmc.fbp.common.enums.BeBillStatusEnum;

/**
 * Bank-enterprise service helpers.
 */
public class BeServiceHelper {

    /**
     * The state whose value is the bank's code, else the state for an answer that is neither.
     */
    public static BeBillStatusEnum transferState(String code) {
        return Arrays.stream(BeBillStatusEnum.values()).filter(s -> s.getValue().equals(code))
                .findFirst().orElse(BeBillStatusEnum.UNKNOWN);
    }
}
