/*
 * Holds one restaurant table as plain fields with getters and setters and no checks. The free flag
 * uses the isFree getter form, while billNo, userName, userId and bgColor are stored and returned
 * unchanged.
 */
package com.renmebex.restowiseclient.pojo;

public class Table {
    private int tableId;
    private String title;
    /**
     * A primitive boolean, so a new Table counts as not free until setFree(true) is called.
     */
    private boolean free;
    private int billNo;
    private String userName;
    private int userId;
    private int bgColor;

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getBillNo() {
        return billNo;
    }

    public void setBillNo(int billNo) {
        this.billNo = billNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
