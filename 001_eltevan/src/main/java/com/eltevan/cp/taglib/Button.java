/*
 * Plain holder for one button's label, function id, click handler, and optional name, mode and
 * url, exposed through the ITagButton getters.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.web.support.ui.ITagButton;

public class Button implements IPublished,ITagButton{
	private String functionid;
    private String label;
    private String mode;
    private String click;
    
    private String name;
    private String url;
    
	/**
	 * Leaves name, mode and url null; mode and url can only be filled through their setters
	 * afterwards.
	 */
	public Button(String label,String functionid,String click){
		this.label = label;
		this.functionid = functionid;
		this.click = click;
	}
	
	/**
	 * Same as the three-argument constructor but also sets name, with the name first and the label
	 * second.
	 */
	public Button(String name,String label,String functionid,String click){
		this.name = name;
		this.label = label;
		this.functionid = functionid;
		this.click = click;
	}
	
	public String getClick() {
		return click;
	}

	public String getFunctionid() {
		return functionid;
	}

	public String getLabel() {
		return label;
	}

	public String getMode() {
		return mode;
	}
	
    public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}
	

	public void setUrl(String url) {
		this.url = url;
	}

	
}
