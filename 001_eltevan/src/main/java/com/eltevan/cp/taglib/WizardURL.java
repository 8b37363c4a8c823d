package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps URLs in insertion order under the string keys "0", "1" and so on, and steps back through
 * them with previous.
 */
public class WizardURL implements IPublished, Serializable{
	private static final long serialVersionUID = 3803458915237195466L;
	private int index = 0;
	
	Map urls = new LinkedHashMap();
	
	public WizardURL(){
		
	}
	public WizardURL(String url){
		addURL(url);
	}
	public void addURL( String url)
	{
		urls.put( index+"", url);
		index++;
	}
	public String previous()
	{		
		// index drops before the lookup. After adding a and b, previous returns b, then a, then ""
		// for index -1 and below.
		index--;
		String url = (String) urls.get(index + "");
		if(url == null)
			url = "";
		return url;
	}

}
