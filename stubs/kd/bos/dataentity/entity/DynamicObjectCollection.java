/*
 * Stand-in for the host ERP platform's object collection, written from this project's callers: the
 * rows of an entry, or the rows a query gives.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * A list of rows of one type.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final DynamicObjectType rowType;

    public DynamicObjectCollection(DynamicObjectType rowType) {
        this.rowType = rowType;
    }

    /**
     * Adds an empty row and returns it.
     */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        add(row);
        return row;
    }
}
