/*
 * Pairs a sent claim's integer id with its date, kept as text and not parsed.
 */
package co.nz.selrarix.claim4car.models;

/**
 * pojo class for a sent claim
 */
public class SendDrafts {

    private int claimId;
    private String date;

    public int getClaimId() {
        return claimId;
    }

    public void setClaimId(int claimId) {
        this.claimId = claimId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
