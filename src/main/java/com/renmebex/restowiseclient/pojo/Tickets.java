/*
 * Holds one bill as plain fields with getters and setters and no logic. ItemMyBillsAdapter builds
 * a row's text from its number, table, customer, totals, status and closing time. The amount
 * fields are stored on their own. Nothing here makes totalPrice equal subTotal plus totalTax, or
 * dueAmount equal totalPrice minus paidPrice.
 */
package com.renmebex.restowiseclient.pojo;

import java.util.List;

public class Tickets {
    /**
     * A String, while tableNumber is an int, so a bill number is shown as stored with no number
     * formatting.
     */
    private String ticketNumber;
    private int tableNumber;
    private String customerName;
    private double totalPrice;
    private double paidPrice;
    private String status;
    /**
     * Kept as text, not a parsed date, and printed unchanged at the end of a bill row.
     */
    private String closedOn;
    private double subTotal;
    private double dueAmount;
    private double totalTax;
    private int customerID;
    /**
     * Stored as given; the caller keeps ownership of the list.
     */
    private List<Product> menuItemsList;

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getPaidPrice() {
        return paidPrice;
    }

    public void setPaidPrice(double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClosedOn() {
        return closedOn;
    }

    public void setClosedOn(String closedOn) {
        this.closedOn = closedOn;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(double dueAmount) {
        this.dueAmount = dueAmount;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    public int getCustomerID() {
        return customerID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public List<Product> getMenuItemsList() {
        return menuItemsList;
    }

    public void setMenuItemsList(List<Product> menuItemsList) {
        this.menuItemsList = menuItemsList;
    }
}
