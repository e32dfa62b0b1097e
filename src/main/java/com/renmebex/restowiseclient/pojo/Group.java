/*
 * Holds one menu group: a name, a local and a server id, and categoryId. The sync screen fills
 * categoryId with the parent category's server id, so it matches Category.serverCatId rather than
 * localCatId.
 */
package com.renmebex.restowiseclient.pojo;

public class Group {

    private String name;
    private int localGroupId,serverGroupId,categoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLocalGroupId() {
        return localGroupId;
    }

    public void setLocalGroupId(int localGroupId) {
        this.localGroupId = localGroupId;
    }

    public int getServerGroupId() {
        return serverGroupId;
    }

    public void setServerGroupId(int serverGroupId) {
        this.serverGroupId = serverGroupId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

}
