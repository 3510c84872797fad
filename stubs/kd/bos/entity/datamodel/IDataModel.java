/*
 * Stand-in for the host ERP platform's form data model, written from this project's callers; the
 * host hands it to plug-ins.
 */
package kd.bos.entity.datamodel;

/**
 * The data of an open form.
 */
public interface IDataModel {

    /**
     * The value of a field.
     */
    Object getValue(String key);

    /**
     * Sets the value of a field.
     */
    void setValue(String key, Object value);
}
