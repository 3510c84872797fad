/*
 * Stand-in for the host ERP platform's event before an F7 selection list opens, written from this
 * project's callers.
 */
package kd.bos.form.field.events;

import kd.bos.form.FormShowParameter;

/**
 * Raised before the selection list of a field is shown.
 */
public class BeforeF7SelectEvent {

    private final FormShowParameter formShowParameter;

    public BeforeF7SelectEvent(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    /**
     * The parameter of the list to be shown.
     */
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
