/*
 * Stand-in for the host ERP platform's entity type, written from this project's callers: it only
 * carries the entity key.
 */
package kd.bos.dataentity.entity;

/**
 * The type of a bill: its entity key.
 */
public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    /**
     * The entity key.
     */
    public String getName() {
        return name;
    }
}
