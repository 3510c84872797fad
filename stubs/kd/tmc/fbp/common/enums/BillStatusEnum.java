/*
 * Stand-in for the treasury common library's bill status, written from this project's callers.
 */
package kd.tmc.fbp.common.enums;

/**
 * The status of a bill.
 */
public enum BillStatusEnum {

    /** Saved. */
    SAVE("A"),
    /** Submitted. */
    SUBMIT("B"),
    /** Audited. */
    AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    /**
     * The stored value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Whether the value is the saved status.
     */
    public static boolean isSave(String value) {
        return SAVE.value.equals(value);
    }

    /**
     * Whether the value is the submitted status.
     */
    public static boolean isSubmit(String value) {
        return SUBMIT.value.equals(value);
    }
}
