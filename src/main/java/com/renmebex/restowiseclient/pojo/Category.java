/*
 * Holds one menu category: a name plus a local and a server id. The sync screen fills the name and
 * serverCatId from the server JSON and never sets localCatId.
 */
package com.renmebex.restowiseclient.pojo;

public class Category {
    private String name;

    private int localCatId,serverCatId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLocalCatId() {
        return localCatId;
    }

    public void setLocalCatId(int localCatId) {
        this.localCatId = localCatId;
    }

    public int getServerCatId() {
        return serverCatId;
    }

    public void setServerCatId(int serverCatId) {
        this.serverCatId = serverCatId;
    }
}
