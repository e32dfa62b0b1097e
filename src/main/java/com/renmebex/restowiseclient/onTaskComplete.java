/*
 * Callback that gets a SOAP result, which may be null, and the caller's tag.
 */
package com.renmebex.restowiseclient;

import org.ksoap2.serialization.SoapObject;

public interface onTaskComplete
{
    public void onTaskCompleted(SoapObject result, String tag)throws Exception;
}
