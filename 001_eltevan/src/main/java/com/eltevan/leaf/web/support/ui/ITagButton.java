package com.eltevan.leaf.web.support.ui;

/**
 * 按钮标签(ColorButtonTag)使用的按钮描述：按钮列表中的每个元素都实现本接口。
 */
public interface ITagButton {

	/** 按钮名称 */
	String getName();

	/** 按钮上显示的文字 */
	String getLabel();

	/** 点击时执行的脚本 */
	String getClick();

	/** 按钮对应的功能号，用户没有该功能的权限时不显示按钮；为null时总是显示 */
	String getFunctionid();
}
