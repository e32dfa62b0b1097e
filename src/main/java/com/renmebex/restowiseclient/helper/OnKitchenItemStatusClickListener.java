/*
 * Declares one callback that receives a single Product object.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Product;

public interface OnKitchenItemStatusClickListener {
    public void onItemClick(Product kitchenOrder);
}
