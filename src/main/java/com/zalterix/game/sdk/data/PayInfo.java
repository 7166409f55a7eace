/*
 * Groups the coin balance, pay methods and tickets of one pay-info reply. The setter names differ
 * from the getters: setCoin fills getCoinBalance and setMethods fills getPayMethods.
 */
package com.zalterix.game.sdk.data;

import java.util.List;

/**
 * What /order/payInfo returns: the coin balance, the pay methods and the tickets.
 */
public class PayInfo {

    private long coinBalance;
    private List<PayMethod> payMethods;
    private List<TicketInfo> tickets;

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoin(long coin) {
        this.coinBalance = coin;
    }

    /**
     * Null until setMethods is called; after that it returns the same list that was set.
     */
    public List<PayMethod> getPayMethods() {
        return payMethods;
    }

    public void setMethods(List<PayMethod> methods) {
        this.payMethods = methods;
    }

    public List<TicketInfo> getTickets() {
        return tickets;
    }

    public void setTickets(List<TicketInfo> tickets) {
        this.tickets = tickets;
    }
}
