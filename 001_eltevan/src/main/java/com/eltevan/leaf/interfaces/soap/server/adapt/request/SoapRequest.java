/*
 * Lets a request expose its parsed SOAP message and fault flag.
 */
package com.eltevan.leaf.interfaces.soap.server.adapt.request;

import com.eltevan.leaf.interfaces.soap.SoapMessage;

public interface SoapRequest {
    boolean isFault();

    SoapMessage getSoapMessage();
}
