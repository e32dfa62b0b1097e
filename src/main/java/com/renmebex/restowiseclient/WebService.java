/*
 * Calls a parameterless SOAP 1.1 operation under a fixed namespace at serverAddress plus
 * "/LwRestoWise" and returns the response body. Each property of the response is logged by its
 * index. The return value is null if the call or the cast of the body fails.
 */
package com.renmebex.restowiseclient;

import android.util.Log;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService
{
    private static String NAMESPACE = "http://ws.restoclient.example/";
    private static String SOAP_ACTION = "http://ws.restoclient.example/";
    private static String URL_PATH = "/LwRestoWise";
    public static SoapObject invokeWebService(String serverAddress, String methodname)
    {
        SoapObject response= null;
        // The request carries only the operation name and no properties.
        SoapObject request = new SoapObject(NAMESPACE,methodname);

        Log.d("request",request.toString());
        //SOAP Envelope
        new PropertyInfo();
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        //Android HTTP Transport
        try {
            ArrayList<String> items = new ArrayList<String>();
            HttpTransportSE httpTransport = new HttpTransportSE(serverAddress + URL_PATH);
            //Invoke Web Service
            httpTransport.call(SOAP_ACTION, envelope);

            //Get Response
            response = (SoapObject)envelope.bodyIn;
            Log.d("obj1",response.toString());
            // If a step here throws after response is assigned, the catch still returns that
            // response.
            for(int i=0;i<response.getPropertyCount();i++) {
                String item = response.getProperty(i).toString();
                if(item != "") {
                    items.add(item);
                    Log.d("array at "+i,item);

                }


            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Null unless the call completed and the body was a SoapObject; on a SOAP fault the cast
        // throws and the value stays null.
        return response;
    }
}
