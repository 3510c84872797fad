/*
 * Stand-in for the host ERP platform's log, written from this project's callers; LogFactory hands
 * it on to SLF4J.
 */
package kd.bos.logging;

/**
 * A log.
 */
public interface Log {

    /**
     * Logs an error; each {} in the format takes the next argument.
     */
    void error(String format, Object... arguments);
}
