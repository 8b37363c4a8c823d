/*
 * Adds nothing to CodeListWithLabelTag beyond also implementing IPublished.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;

public class CodeListWithLabelELTag extends CodeListWithLabelTag implements IPublished{
	
	private static final long serialVersionUID = 3728470548062595275L;
}
