/*
 * Adds no behaviour of its own; everything comes from QuickSelectTag.
 */
package com.eltevan.cp.taglib;

public class CodeListTag extends QuickSelectTag {

	private static final long serialVersionUID = -4505124997735820182L;
}
