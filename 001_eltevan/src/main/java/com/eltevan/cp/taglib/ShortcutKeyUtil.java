/*
 * Builds JavaScript snippets that JSP tags use to bind keyboard shortcuts through the client-side
 * UI_shortcutKEY_OBJ object. shortcutScript and shortcutScriptOfType pick a registration function
 * by type and hand it to buildShortcutScript. That method takes the key from the letter after the
 * first '[' in a label, writes it as a numeric character code and adds the escaped callback.
 * shortcutIncludes writes the script tags for prototype.js and shortcutkey.js, which the generated
 * calls rely on in the browser.
 */
package com.eltevan.cp.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;

public class ShortcutKeyUtil {

	public static final int TYPE_SHORTCUT = 0; // 1.generate shortcut

	public static final int TYPE_COMMON_QUERY = 1; // 2.generate common query

	private static final String SHORTCUT_FUNCTION = "UI_shortcutKEY_OBJ.addShortcutkey2body";
	private static final String COMMON_QUERY_FUNCTION = "UI_shortcutKEY_OBJ.addCommonQueryShortcutkey2body";

	public ShortcutKeyUtil() {
	}

	/**
	 * 生成支持快捷键函数调用的脚本串.
	 * 
	 * 
	 * @param callBackKey
	 *            回调函数键告描述,如 保存[L]、确定,其中取值[之间的字母为快捷键(大写)
	 * @param callBackFunction
	 *            回调函数字符串 如 save()
	 */
	public static String shortcutScript(String callBackKey, String callBackFunction){
		return shortcutScriptOfType(callBackKey, callBackFunction, TYPE_SHORTCUT);
	}

	/**
	 * 生成指定类型的支持快捷键函数调用的脚本串.
	 * 
	 * 
	 * @param callBackKey
	 *            回调函数键告描述,如 保存[L]、确定 其中取值[之间的字母为快捷键(大写)
	 * @param callBackFunction
	 *            回调函数字符串 如: save()
	 * @param keyType
	 * 
	 */
	public static String shortcutScriptOfType(String callBackKey, String callBackFunction, int keyType){
		String result = "";

		// A negative type falls back to TYPE_SHORTCUT. A type above TYPE_COMMON_QUERY reaches the
		// default branch, and the method returns an empty string.
		switch (keyType < 0 ? TYPE_SHORTCUT : keyType) {
		case TYPE_SHORTCUT:
			result = buildShortcutScript(callBackKey, callBackFunction, SHORTCUT_FUNCTION);
			break;
		case TYPE_COMMON_QUERY:
			result = buildShortcutScript(callBackKey, callBackFunction, COMMON_QUERY_FUNCTION);
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Returns "" when the label has no '['. Otherwise a character must follow the first '[', or
	 * charAt throws StringIndexOutOfBoundsException.
	 */
	private static String buildShortcutScript(String callBackKey, String functionCall, String functionName) {
		// 如果按键描述为空或无有效的hotkey，则不绑定快捷键
		if ((callBackKey == null) || (-1 == callBackKey.indexOf("["))) { return ""; }

		StringBuffer htmlTag = new StringBuffer("<script language=\"javascript\">\n");

		htmlTag.append(functionName);
		htmlTag.append("('");
		// Adding 0 turns the char into an int, so the key is written as a number: for 保存[L] the
		// letter L becomes 76.
		htmlTag.append(callBackKey.charAt(callBackKey.indexOf("[") + 1) + 0);
		htmlTag.append("','");
		// Backslashes are doubled before quotes are escaped, so the backslash added for each quote
		// is not doubled again; save('a') becomes save(\'a\').
		htmlTag.append(StringUtils.replace(StringUtils.replace(functionCall, "\\", "\\\\"), "'", "\\'")); // 写入单引号串：转义 \ 和 '
		htmlTag.append("');");
		htmlTag.append("\n</script>");
		return htmlTag.toString();
	}

	/**
	 * 框架的快捷键.
	 */
	public static Object frameSwitchScript(){
		StringBuffer htmlTag = new StringBuffer("<script language=\"javascript\">\n");

		htmlTag.append("function changeFrame(){parent.tree.focus();}\n");
		htmlTag.append("var displayBar=true;\n");
		htmlTag.append("function switchBar() {\n");
		htmlTag.append("if (displayBar){\n");
		htmlTag.append("parent.frame.cols=\"0,6,*,6\";\n");
		htmlTag.append("displayBar=false;\n");
		htmlTag.append("parent.center.ImgArrow.src=\"images/turnright.gif\";\n");
		htmlTag.append("}else{\n");
		htmlTag.append("parent.frame.cols=\"205,6,*,6\";\n");
		htmlTag.append("displayBar=true;\n");
		htmlTag.append("parent.center.ImgArrow.src=\"images/turnleft.gif\";\n");
		htmlTag.append("}\n");
		htmlTag.append("}\n");
		// As in buildShortcutScript, each key is given as a character code in a string. The quoted
		// third arguments are passed on unchanged.
		htmlTag.append("UI_shortcutKEY_OBJ.addShortcutkey2body(\"81\",\"changeFrame()\",'2');\n"); // 'q'
		htmlTag.append("UI_shortcutKEY_OBJ.addShortcutkey2body(\"77\",\"switchBar()\",'0');\n"); // 'm'
		htmlTag.append("</script>\n");
		return htmlTag.toString();
	}

	public static String shortcutIncludes(PageContext pageContext){
		StringBuffer htmlTag = new StringBuffer();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		String contextPath = request.getContextPath();
		Object flagObject = pageContext.findAttribute("prototype_js");
		// findAttribute searches every scope, and the flag is then set in page scope. So the
		// includes are written only on the first call in a page, and later calls return "". A
		// non-null attribute of that name in any scope also suppresses them.
		if (flagObject == null) {
			pageContext.setAttribute("prototype_js", "123");
			htmlTag.append("<script src=\"");
			htmlTag.append(contextPath + "/js/prototype.js");
			htmlTag.append("\" type=\"text/javascript\"></script>");
			htmlTag.append("<script src=\"");
			htmlTag.append(contextPath + "/js/shortcutkey.js");
			htmlTag.append("\" type=\"text/javascript\"></script>");
		} else {
			return "";
		}
		return htmlTag.toString();
	}

	/**
	 * Builds an if statement on window.event.keyCode for use inside a key handler, with the same
	 * key-code rule as buildShortcutScript. A null key or one without '[' gives an empty string,
	 * and action is appended as it is.
	 */
	protected String keyHandlerScript(String key, String action){
		StringBuffer htmlTag = new StringBuffer();
		if ((key != null) && (-1 != key.indexOf("["))) {
			htmlTag.append("if(window.event.keyCode == ");
			htmlTag.append(key.charAt(key.indexOf("[") + 1) + 0);
			htmlTag.append(")");
			htmlTag.append(action);
			htmlTag.append(";\n");
		}
		return htmlTag.toString();
	}

}
