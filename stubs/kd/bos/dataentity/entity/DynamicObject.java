/*
 * Stand-in for the host ERP platform's data object, written from this project's callers: a bill or
 * an entry row, as a map of property values under a type that names its entity.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A bill or entry row of the host platform.
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    /**
     * The type, whose name is the entity key.
     */
    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /**
     * The value of a property, or null.
     */
    public Object get(String property) {
        return values.get(property);
    }

    /**
     * Sets the value of a property.
     */
    public void set(String property, Object value) {
        values.put(property, value);
    }

    /**
     * The primary key, the id property.
     */
    public Object getPkValue() {
        return get("id");
    }

    /**
     * The value as text, or null.
     */
    public String getString(String property) {
        Object value = get(property);
        return value == null ? null : value.toString();
    }

    /**
     * A number property as long; null gives 0.
     */
    public long getLong(String property) {
        Object value = get(property);
        return value == null ? 0L : ((Number) value).longValue();
    }

    /**
     * A number property as BigDecimal, or null.
     */
    public BigDecimal getBigDecimal(String property) {
        Object value = get(property);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    /**
     * A date property, or null.
     */
    public Date getDate(String property) {
        return (Date) get(property);
    }

    /**
     * A boolean property; null gives false.
     */
    public boolean getBoolean(String property) {
        return Boolean.TRUE.equals(get(property));
    }

    /**
     * A reference property, or null.
     */
    public DynamicObject getDynamicObject(String property) {
        return (DynamicObject) get(property);
    }

    /**
     * The rows of an entry, made empty on first use.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String property) {
        return (DynamicObjectCollection) values.computeIfAbsent(property,
                p -> new DynamicObjectCollection(new DynamicObjectType(p)));
    }

    /**
     * A copy of the property map and the entry rows; referenced objects are shared. The store
     * keeps and hands out such copies.
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((property, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(property);
                ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy()));
            } else {
                copy.set(property, value);
            }
        });
        return copy;
    }
}
