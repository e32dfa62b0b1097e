package com.renmebex.restowiseclient.Utils;

/**
 * List types of OrderedProductsAdapter: the table's orders from the server, or the local cart.
 */
public class Utils {
    public static final int ONLINE_LIST_TYPE = 1;
    public static final int OFFLINE_LIST_TYPE = 2;
}
