/*
 * How a wealth-management product is bought and redeemed: by amount or by copies. The value is the
 * constant's name; a product's buyway and a bill's redeemway hold the same values.
 */
package kd.tmc.cim.common.enums;

/**
 *  赎回方式枚举
 */
public enum RedeemWayEnum {

    /** 按金额赎回 */
    amount_redeem,
    /** 按份数赎回 */
    copies_redeem;

    /**
     * The stored value, the constant's name.
     */
    public String getValue() {
        return name();
    }

    /**
     * Whether the value is the amount way.
     */
    public static boolean isAmountRedeem(String value) {
        return amount_redeem.getValue().equals(value);
    }

    /**
     * Whether the value is the copies way.
     */
    public static boolean isCopiesRedeem(String value) {
        return copies_redeem.getValue().equals(value);
    }
}
