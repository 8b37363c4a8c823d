package com.eltevan.cp.taglib;

import com.eltevan.leaf.web.support.ui.ITagEditor;

/** A text field of one column for the query editor on the tags' test page */
public class TagTestEditor implements ITagEditor {
	private final String code;

	private final String label;

	public TagTestEditor(String code, String label) {
		this.code = code;
		this.label = label;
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
		return "1";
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
