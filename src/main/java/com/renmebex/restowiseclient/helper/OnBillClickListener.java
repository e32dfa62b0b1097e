/*
 * Declares one callback that receives a single Tickets object.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Tickets;

public interface OnBillClickListener {
    public void onItemClick(Tickets bill);
}
