/*
 * Holds one terminal's id and name as plain fields with getters and setters.
 */
package com.renmebex.restowiseclient.pojo;

public class Terminal {
    private int terminalId;
    private String name;

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
