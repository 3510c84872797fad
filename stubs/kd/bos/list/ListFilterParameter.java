/*
 * Stand-in for the host ERP platform's list filter parameter, written from this project's callers.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * The filters a list shows its rows by.
 */
public class ListFilterParameter {

    private final List<QFilter> qFilters = new ArrayList<>();

    /**
     * The list's filters, which callers may add to.
     */
    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
