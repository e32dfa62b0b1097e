/*
 * Declares one callback that receives the Product a click targets.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Product;

public interface OnMenuItemDeleteClickListener {
    public void onItemClick(Product item);
}
