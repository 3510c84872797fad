/*
 * Stand-in for the treasury common library's bank-enterprise result, written from this project's
 * callers.
 */
package kd.tmc.fbp.service.ebservice.data;

/**
 * The result of handling a bank answer.
 */
public class EBResult {

    private EBResultStatusCode statusCode;
    private String errMsg;

    public EBResultStatusCode getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(EBResultStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
