/*
 * Declares one callback that receives a single KitchenTickets object.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.KitchenTickets;

public interface OnDeliveredAllClickListener {
    public void onItemClick(KitchenTickets kitchenTickets);
}
