/*
 * Declares one callback that hands an implementer the chosen Table.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Table;

public interface OnTableClickListener {
    public void onItemClick(Table table);
}
