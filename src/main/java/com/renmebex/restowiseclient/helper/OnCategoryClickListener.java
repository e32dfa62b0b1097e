/*
 * Declares one callback that hands an implementer the chosen Category.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Category;

public interface OnCategoryClickListener {
    public void onItemClick(Category category);
}
