/*
 * Stand-in for the treasury common library's bank detail of a wealth-management subscription,
 * written from this project's callers: the fields of one bank answer, as text.
 */
package kd.tmc.fbp.webapi.ebentity.biz.finsubscribe;

/**
 * One detail of a bank answer to a subscription.
 */
public class FinsubscribeDetail {
    private String detailSeqID;
    private String ebStatus;
    private String updateStatus;
    private String ebStatusMsg;
    private String backAmount;
    private String ebSeqId;
    private String bankFinancingSeqId;
    private String securitiesAccNo;
    private String reserved1;
    private String reserved2;
    private String reserved3;

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }

    public String getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(String backAmount) {
        this.backAmount = backAmount;
    }

    public String getEbSeqId() {
        return ebSeqId;
    }

    public void setEbSeqId(String ebSeqId) {
        this.ebSeqId = ebSeqId;
    }

    public String getBankFinancingSeqId() {
        return bankFinancingSeqId;
    }

    public void setBankFinancingSeqId(String bankFinancingSeqId) {
        this.bankFinancingSeqId = bankFinancingSeqId;
    }

    public String getSecuritiesAccNo() {
        return securitiesAccNo;
    }

    public void setSecuritiesAccNo(String securitiesAccNo) {
        this.securitiesAccNo = securitiesAccNo;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }
}
