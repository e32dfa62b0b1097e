/*
 * Declares one callback that hands an implementer the clicked Product.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Product;

public interface OnMenuItemClickListener {
    public void onItemClick(Product item);
}
