/*
 * Stand-in for the host ERP platform's form data model implementation, written from this
 * project's callers: the form's fields are the properties of one bill.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A form data model over one bill.
 */
public class DynamicObjectDataModel implements IDataModel {

    private final DynamicObject bill;

    public DynamicObjectDataModel(DynamicObject bill) {
        this.bill = bill;
    }

    @Override
    public Object getValue(String key) {
        return bill.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        bill.set(key, value);
    }
}
