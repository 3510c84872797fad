/*
 * Stand-in for the host ERP platform's query filter, written from this project's callers. A filter
 * compares one property with "=", "!=" or "in", and may be joined with others by and. As in SQL, a
 * null property matches none of them. Numbers compare by value, and a reference property compares
 * through its id. A filter made by of only holds its text: the host's query language is not
 * rebuilt, so such a filter cannot be evaluated.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A filter of a query.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final String text;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, null);
    }

    private QFilter(String property, String cp, Object value, String text) {
        this.property = property;
        this.cp = cp;
        this.value = value;
        this.text = text;
    }

    /**
     * A filter written in the host's query language; it only holds its text.
     */
    public static QFilter of(String text, Object... params) {
        return new QFilter(null, null, params, text);
    }

    /**
     * Joins another filter to this one, which must then match too.
     */
    public QFilter and(QFilter other) {
        ands.add(other);
        return this;
    }

    /**
     * This filter as a one-element array.
     */
    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * Whether the bill matches this filter and every filter joined to it.
     *
     * @throws UnsupportedOperationException for a filter in the host's query language
     */
    public boolean matches(DynamicObject bill) {
        if (text != null) {
            throw new UnsupportedOperationException("The host's query language is not rebuilt: " + text);
        }
        Object actual = bill.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        if (actual == null) {
            return false;
        }
        boolean matched;
        if ("in".equals(cp)) {
            Collection<?> options = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            Object probe = actual;
            matched = options.stream().anyMatch(option -> same(probe, option));
        } else if ("=".equals(cp) || "!=".equals(cp)) {
            matched = same(actual, value) == "=".equals(cp);
        } else {
            throw new UnsupportedOperationException("Compare operator not held: " + cp);
        }
        return matched && ands.stream().allMatch(other -> other.matches(bill));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return Objects.equals(a, b);
    }

    @Override
    public String toString() {
        return text != null ? text : property + " " + cp + " " + value;
    }
}
