/*
 * Stand-in for the treasury common library's bank-enterprise result code, written from this
 * project's callers.
 */
package kd.tmc.fbp.service.ebservice.data;

/**
 * The outcome of a bank-enterprise call.
 */
public enum EBResultStatusCode {
    SUCCESS,
    ERROR
}
