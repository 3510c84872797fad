/*
 * Stand-in for the host ERP platform's form show parameter, written from this project's callers:
 * the parameter of a form to be shown.
 */
package kd.bos.form;

/**
 * How a form is to be shown.
 */
public class FormShowParameter {
}
