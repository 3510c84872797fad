/*
 * Stand-in for the host ERP platform's list show parameter, written from this project's callers.
 */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/**
 * How a list form is to be shown.
 */
public class ListShowParameter extends FormShowParameter {

    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    /**
     * The filters of the list.
     */
    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
