/*
 * Declares one callback that hands an implementer the chosen Group.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Group;

public interface OnGroupClickListener {
    public void onItemClick(Group group);
}
