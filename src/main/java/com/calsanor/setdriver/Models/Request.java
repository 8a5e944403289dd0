package com.calsanor.setdriver.Models;

import java.io.Serializable;

/**
 * One order of the user: type 0 service station, 1 parts, 2 evacuation, 3 shops.
 */
public class Request implements Serializable {
    int id;
    int type;
    public String description;
    public String date;
    boolean close;
    boolean enable_wanter;
    boolean can_send_receipt;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isEnableWanter() {
        return enable_wanter;
    }

    public boolean isClose() {
        return close;
    }

    public boolean canSendReceipt() {
        return can_send_receipt;
    }

    /**
     * A receipt was sent for this order: no second one.
     */
    public void blockSendReceipt() {
        can_send_receipt = false;
    }
}
