/*
 * Holds one menu item or ticket line as plain fields with getters and setters, with no logic.
 * Setters store values as given. Changing quantity or price does not recompute totalPrice or
 * totalWithTax, so whoever sets those fields must keep them consistent.
 */
package com.renmebex.restowiseclient.pojo;

public class Product {
    /**
     * Two separate ids are kept, a local one and a server one, each set on its own.
     */
    private int localProductId;
    private int serverProductId;
    private int groupId;
    private String name;
    private String productImge;
    private double price;
    private String barcode;
    private int quantity;
    /**
     * Stored, never derived here: a quantity of 3 at price 2.5 gives 7.5 only if a caller sets it.
     */
    private double totalPrice;
    private int ticketID;
    private int ticketItemID;
    /**
     * Kept as an int, not a boolean; no values are checked here.
     */
    private int isDelivered;
    private String status;
    private double taxRate;
    /**
     * Independent of taxRate and totalPrice; nothing here ties them together.
     */
    private double totalWithTax;

    public int getLocalProductId() {
        return localProductId;
    }

    public void setLocalProductId(int localProductId) {
        this.localProductId = localProductId;
    }

    public int getServerProductId() {
        return serverProductId;
    }

    public void setServerProductId(int serverProductId) {
        this.serverProductId = serverProductId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductImge() {
        return productImge;
    }

    public void setProductImge(String productImge) {
        this.productImge = productImge;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTicketID() {
        return ticketID;
    }

    public void setTicketID(int ticketID) {
        this.ticketID = ticketID;
    }

    public int getTicketItemID() {
        return ticketItemID;
    }

    public void setTicketItemID(int ticketItemID) {
        this.ticketItemID = ticketItemID;
    }

    public int getIsDelivered() {
        return isDelivered;
    }

    public void setIsDelivered(int isDelivered) {
        this.isDelivered = isDelivered;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public double getTotalWithTax() {
        return totalWithTax;
    }

    public void setTotalWithTax(double totalWithTax) {
        this.totalWithTax = totalWithTax;
    }
}
