/*
 * Picks the value a code list preselects, reading key in one of three ways.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

public class CodeListELTag extends QuickSelectTag implements IPublished{
	
	private static final long serialVersionUID = -979755885230721147L;
	protected String getSelectValue()
    {
        // A blank key or the text "null" falls back to the property named by type; ${...} is
        // evaluated as EL; anything else is used literally.
        if(key == null || "".equals(key.trim()) || "null".equals(key.trim()))
            return TagUtil.getPropertyValue(pageContext, type);
        if(key != null && key.startsWith("${") && key.endsWith("}"))
            return TagUtil.getELPropertyValue(pageContext, this, key);
        else
            return key;
    }
}
