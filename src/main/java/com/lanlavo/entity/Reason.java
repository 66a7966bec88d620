/*
 * Holds one cancel reason whose toString is the text itself, so a list or spinner of Reason
 * objects shows it directly.
 */
package com.lanlavo.entity;

/**
 * A reason for cancelling an order.
 */
public class Reason {
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
