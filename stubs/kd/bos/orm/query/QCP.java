/*
 * Stand-in for the host ERP platform's compare operators, written from this project's callers.
 */
package kd.bos.orm.query;

/**
 * Compare operators of a filter.
 */
public class QCP {

    /** Equal to. */
    public static final String equals = "=";
    /** One of a collection or array. */
    public static final String in = "in";
}
