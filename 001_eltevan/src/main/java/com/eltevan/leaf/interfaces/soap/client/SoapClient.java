/*
 * Static entry points for SOAP over HTTP. The two soapHttpRequest methods build request XML with
 * SoapService, either from header and body objects or from a SoapMessage. They post it to endPoint
 * and return the reply as a SoapMessage. xmlHttpRequest posts caller-built XML and returns
 * SoapService.postSoap's string result.
 */
package com.eltevan.leaf.interfaces.soap.client;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.interfaces.soap.SoapMessage;
import com.eltevan.leaf.interfaces.soap.internal.SoapService;

public class SoapClient implements IPublished {
	
	public static SoapMessage soapHttpRequest(String endPoint, Object header, Object body)
	{
	
		String xml = SoapService.buildRequestXml(header, body);
		
		return SoapService.call(endPoint, xml);
	}
	
	public static SoapMessage soapHttpRequest(String endPoint, SoapMessage soapMessage)
	{
	
		String xml = SoapService.toRequestXml(soapMessage);
		
		return SoapService.call(endPoint, xml);
	}
	public static String xmlHttpRequest(String endPoint, String xml)
	{
	
		return SoapService.postSoap(endPoint, xml);
	}
}
