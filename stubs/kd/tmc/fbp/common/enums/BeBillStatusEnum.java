/*
 * Stand-in for the treasury common library's bank-enterprise bill state, written from this
 * project's callers.
 */
package kd.tmc.fbp.common.enums;

/**
 * The state of a bill as the bank answered it.
 */
public enum BeBillStatusEnum {

    /** The bank answered success. */
    TS,
    /** The bank answered failure. */
    TF,
    /** The bank answered neither. */
    UNKNOWN;

    /**
     * The stored value, the constant's name.
     */
    public String getValue() {
        return name();
    }
}
