/*
 * Holds one kitchen ticket as plain fields with getters and setters and no logic.
 * ItemKitchenTicketsAdapter shows its table, ticket number, server, type and created date as text,
 * and lists its items in a nested list. id and ticketId are separate fields; the card shows only
 * ticketId.
 */
package com.renmebex.restowiseclient.pojo;

import java.util.List;

public class KitchenTickets {
    private int id;
    private int ticketId;
    private String createdDate;
    private String serverName;
    private String ticketType;
    /**
     * A String, unlike the int table number in Tickets, so it is shown exactly as stored.
     */
    private String tableNumber;
    /**
     * Stored as given, not copied; the nested item list of a card reads this same list.
     */
    private List<Product> ticketItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public List<Product> getTicketItems() {
        return ticketItems;
    }

    public void setTicketItems(List<Product> ticketItems) {
        this.ticketItems = ticketItems;
    }
}
