/*
 * Stand-in for the host ERP platform's log factory, written from this project's callers; it hands
 * on to SLF4J.
 */
package kd.bos.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes logs.
 */
public class LogFactory {

    /**
     * The log of a class.
     */
    public static Log getLog(Class<?> type) {
        Logger logger = LoggerFactory.getLogger(type);
        return logger::error;
    }
}
