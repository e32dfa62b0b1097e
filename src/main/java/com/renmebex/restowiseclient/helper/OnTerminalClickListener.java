/*
 * Declares one callback that receives a single Terminal object.
 */
package com.renmebex.restowiseclient.helper;

import com.renmebex.restowiseclient.pojo.Terminal;

public interface OnTerminalClickListener {
    public void onItemClick(Terminal terminal);
}
