/*
 * Stand-in for the treasury common library's bank write-off status, written from this project's
 * callers: only the state that the callers read.
 */
package kd.tmc.fbp.common.enums;

/**
 * The bank write-off status of a bill.
 */
public enum BankWriteOffStatusEnum {

    /** Not yet written off. */
    A;

    /**
     * The stored value, the constant's name.
     */
    public String getValue() {
        return name();
    }
}
