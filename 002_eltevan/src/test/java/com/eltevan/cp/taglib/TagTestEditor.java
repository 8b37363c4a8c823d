package com.eltevan.cp.taglib;

import com.eltevan.leaf.web.support.ui.ITagEditor;

/** A text field of one column (or the given width) for the query editor on the tags' test page */
public class TagTestEditor implements ITagEditor {
	private final String code;

	private final String label;

	private String width = "1";

	public TagTestEditor(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public TagTestEditor(String code, String label, String width) {
		this(code, label);
		this.width = width;
	}

	public String getType() {
		return "text";
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public String getRequired() {
		return "false";
	}

	public String getWidth() {
		return width;
	}

	public String getButtonClick() {
		return null;
	}

	public int getMaxlength() {
		return 20;
	}

	public String getDataMeta() {
		return null;
	}

	public boolean isDisable() {
		return false;
	}

	public String getSelectorEmptyText() {
		return "请选择";
	}
}
