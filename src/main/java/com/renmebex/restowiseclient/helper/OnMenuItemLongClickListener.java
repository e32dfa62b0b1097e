/*
 * Declares one long-click callback that receives a single Product.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Product;

public interface OnMenuItemLongClickListener {
    public void onItemLongClicked(Product item);
}
