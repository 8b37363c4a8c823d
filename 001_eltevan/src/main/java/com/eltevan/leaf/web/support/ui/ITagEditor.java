package com.eltevan.leaf.web.support.ui;

/**
 * 查询编辑框标签(ColorQueryEditorTag)使用的编辑框描述：editorMeta集合中的每个元素都实现本接口。
 */
public interface ITagEditor {

	/** 编辑框的类型：text、textbutton或格式化输入框的格式名 */
	String getType();

	/** 编辑框对应的表单属性名 */
	String getCode();

	/** 标签文字 */
	String getLabel();

	/** 是否必填："true"或"false"，不能为null */
	String getRequired();

	/** 占用的列数，数字字符串 */
	String getWidth();

	/** textbutton类型按钮的点击脚本 */
	String getButtonClick();

	/** 最大输入长度 */
	int getMaxlength();

	/** 代码表的类型，没有代码表时为null */
	String getDataMeta();

	/** 是否只读显示 */
	boolean isDisable();

	/** 下拉框中空选项的提示文字 */
	String getSelectorEmptyText();
}
