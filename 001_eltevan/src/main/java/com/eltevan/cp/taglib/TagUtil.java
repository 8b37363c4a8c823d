package com.eltevan.cp.taglib;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.sys.ISysfunction;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;
import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
 * TagUtil 包含一些taglib子类公用的方法
 */

public class TagUtil implements IPublished {
	private static void appendIdAttribute(String id, StringBuffer htmlTag) {
		if (id != null && ! "".equals(id.trim())) { // id为"",null,以及trim()后是""
			htmlTag.append(" id='").append(id).append("'");
		}
	}

	/**
	 * 获取当前webapp的根路径
	 * 
	 * @param pageContext
	 * @return 当前webapp的根路径
	 */
	public static String getContextPath(PageContext pageContext) {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		return request.getContextPath();
	}

	public static String getELPropertyValue(PageContext pageContext,Tag parentTag, String property) {
		String elValue="";
		try {
			elValue=(String) ExpressionEvaluatorManager.evaluate(
                "value", property, String.class,parentTag,pageContext);
		} catch (JspException e) {
			e.printStackTrace();
		}
		if (elValue == null) {
			elValue = "";
		}
		return ResponseUtils.filter(elValue);
	}
	public static String getPropertyValue(PageContext pageContext, String property) {
		Object value = null;
		try {
			value = RequestUtils.lookup(pageContext, "org.apache.struts.taglib.html.BEAN", property, null);
		} catch (JspException e) {
			value = "";
		}
		if (value == null) {
			value = "";
		}
		return ResponseUtils.filter(value.toString());
	}

	/**
	 * 看用户有没有某个权限:是否有指定功能号的权限
	 * 
	 * @param funcid
	 *            功能号
	 * @return 有无权限,true:有权限;false:没有权限
	 */
	public static boolean hasRight(PageContext pageContext, String funcid) {
		List functionlist = (List) pageContext.findAttribute(GlobalNames.FUNCTION_LIST);// 功能列表
		if (funcid == null) { // 功能号为null,直接返回true
			return true;
		} else {
			Iterator fi = functionlist.iterator();
			while (fi.hasNext()) {
				ISysfunction function = (ISysfunction) fi.next();
				if (funcid.equals(function.getFunctionid())) { // 功能号在用户功能权限列表中存在
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 看用户有没有某个权限:是否有指定动作的权限
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param actionurl
	 *            strtus 的action路径
	 * @return 有无权限,true:有权限;false:没有权限
	 */
	public static boolean hasRightByAction(HttpServletRequest request, String actionurl) {
		HttpSession session = request.getSession();
		List functionlist = (List) session.getAttribute(GlobalNames.FUNCTION_LIST);// 功能列表
		if (actionurl == null) { // action路径为null,直接返回true
			return true;
		} else {
			Iterator fi = functionlist.iterator();
			while (fi.hasNext()) {
				ISysfunction function = (ISysfunction) fi.next();
				if (actionurl.equals(function.getLocation())) { // action路径在用户功能权限列表中存在
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 看用户有没有某个权限:是否有指定动作的权限
	 * 
	 * @param pageContext
	 * 
	 * @param actionurl
	 *            strtus 的action路径
	 * @return 有无权限,true:有权限;false:没有权限
	 */
	public static boolean hasRightByAction(PageContext pageContext, String actionurl) {
		List functionlist = (List) pageContext.findAttribute(GlobalNames.FUNCTION_LIST);// 功能列表
		if (actionurl == null) { // action路径为null,直接返回true
			return true;
		} else {
			Iterator fi = functionlist.iterator();
			while (fi.hasNext()) {
				ISysfunction function = (ISysfunction) fi.next();
				if (actionurl.equals(function.getLocation())) { // action路径在用户功能权限列表中存在
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 快速选择输入框实现的附加属性
	 * 
	 * @return htmlTag
	 */
	private static String quickSelectAttributes() {
        StringBuffer htmlTag=new StringBuffer(" JSObjName='QuickSelect' ");
        htmlTag
            .append(" onkeydown='eapObjsMgr.getEAPObj(this).getBaseObj()")
            .append(".enterToTab();eapObjsMgr.getEAPObj(this).dealInputBackSpace()'");
        htmlTag.append(" onkeypress='eapObjsMgr.getEAPObj(this).dealKeypress()'").append(" onblur='eapObjsMgr.getEAPObj(this).dealInputOnblur()' ");

		return htmlTag.toString();
	}

	/**
	 * 生成select的标签 默认情况下，没有空项（空格）
	 * 
	 * @param optionValue
	 *            下拉框的TreeMap变量，如果为null,则不显示选项
	 * @param selectName
	 *            输入框树形
	 * @param selectLabel
	 *            输入框名称
	 * @param require
	 *            是否必输<br>
	 *            ture 必输<br>
	 *            false/null 不必输
	 * @param selectValue
	 *            下拉框显示哪个选项，null不显示，不在Map中的值也不显示
	 * @param selectuserJS
	 *            附加自定义JS
	 * @param isquick
	 *            是否快速选择框
	 * @param defultTip 控制是否含默认空字段提示
	 * 
	 * @return 表示下拉框的html标签
	 */
	private static String buildSelect(TreeMap optionValue, String selectName, String selectLabel, String require, String selectValue,String id, String selectuserJS, boolean isquick,String defultTip) {
		StringBuffer htmlTag=new StringBuffer("<select style='font-size:12px' name='");
		htmlTag.append(selectName).append("'");
		appendIdAttribute(id,htmlTag);
		htmlTag.append(" class='select' label='");
		htmlTag.append(selectLabel).append("' ");
		if (require != null) {
			htmlTag.append(" required='").append(require).append("'");
		}
		if (isquick) {
			htmlTag.append(" ").append(TagUtil.quickSelectAttributes());
		}
		if (selectuserJS != null) {
			htmlTag.append(" ").append(selectuserJS);
		}
		htmlTag.append(" >");
		if(defultTip != null){
			if("".equals(defultTip)){
				
			}else if (selectValue == null || "".equals(selectValue.trim()) || "null".equals(selectValue.trim())) {
                htmlTag.append("<option value='' selected> ").append(defultTip).append("</option>");
			} else {
                htmlTag.append("<option value='' > ").append(defultTip).append("</option>");
			}
			
		}
		
		//如果没有optionValue，不显示选项
		if (optionValue != null) {
			//获取下拉框的数据
			Iterator keys = optionValue.keySet().iterator();
			Iterator values = optionValue.values().iterator();
			while (keys.hasNext()) {
				String okey = (String) keys.next();
				String ovalue = (String) values.next();
				htmlTag.append("<option value='");
				htmlTag.append(okey);
				if (okey.equals(selectValue)) {
					//如果text与默认选择相同，就设置选中状态
					htmlTag.append("' selected>");
				} else {
					htmlTag.append("' >");
				}
				htmlTag.append(ovalue);
				htmlTag.append("</option>");
			}
		}
		htmlTag.append("</select>");
		if (isquick) {
            htmlTag.append("<script language=\"javascript\"> ").append("eapObjsMgr.getEAPObj(document.all('").append(id == null ? selectName : id).append("')).onReady();").append("</script>");
		}
		return htmlTag.toString();
	}

	/**
	 * 生成日期等输入框
	 * 
	 * @param maskname
	 *            输入框树形
	 * @param masklabel
	 *            输入框中文title
	 * @param require
	 *            是否必输<br>
	 *            yes 必输<br>
	 *            no 不必输
	 * @param tempvalue
	 *            初始值
	 * @param maxlen
	 *            文本域输入的最大限制
	 * @param datatype
	 *            输入数据的类型,比如日期date,string
	 * @param formatMoney
	 *            是否要对输入的金额类型进行格式化
	 * @param onfocus
	 * 
	 * @return htmlTag
	 */
	public static String renderFormatInput(String maskname, String masklabel, String require, String tempvalue, String id, int maxlen, String datatype, boolean formatMoney, String onfocus) {
		StringBuffer htmlTag=new StringBuffer("<textarea style='width:100%' class='mask' required='");
		htmlTag.append(require);
		htmlTag.append("' label='").append(masklabel).append("' ");
		htmlTag.append(" rows=1 cols=20 mask='");
		htmlTag.append(datatype);
		htmlTag.append("' name='");
		htmlTag.append(maskname).append("'");
		htmlTag.append(" maxlength='").append(maxlen).append("'");
		htmlTag.append(" onblur=\"checkMask(this.form)\" ");
		appendIdAttribute(id,htmlTag);
		if (formatMoney && onfocus != null) {
			if (datatype.equalsIgnoreCase("date")) {
                htmlTag.append(" onfocus=\"setday(this)\"");
			}
		}
		htmlTag.append(">");
		if (formatMoney) {
			if (datatype.equalsIgnoreCase("money")) {
				if (!"".equals(tempvalue.trim())) {
					BigDecimal decimaltmp = new BigDecimal(tempvalue);
					decimaltmp = decimaltmp.setScale(2, BigDecimal.ROUND_HALF_UP);
					tempvalue = decimaltmp.toString(); // 格式化数据
				}
			}
		}
		htmlTag.append(tempvalue);
		htmlTag.append("</textarea>");
		return htmlTag.toString();
	}

	/**
	 * 生成select的标签 默认情况下，没有空项（空格）
	 * 
	 * @param optionValue
	 *            下拉框的TreeMap变量
	 * @param selectName
	 *            输入框树形
	 * @param selectLabel
	 *            输入框名称
	 * @param require
	 *            是否必输<br>
	 *            ture 必输<br>
	 *            false 不必输
	 * @param selectValue
	 *            下拉框显示哪个选项
	 * @param selectuserJS
	 *            附加自定义JS
	 * @param onEmpty
	 *            未使用
	 * @param defultTip 
	 * 
	 * @return htmlTag
	 */
	public static String renderQuickSelect(TreeMap optionValue, String selectName, String selectLabel, String require, String selectValue, String id, String selectuserJS, String onEmpty,String defultTip) {
		return buildSelect(optionValue, selectName, selectLabel, require, selectValue,id, selectuserJS, true,defultTip);
	}

	/**
	 * 生成select的标签
	 * 
	 * @param optionValue
	 *            下拉框的TreeMap变量
	 * @param selectName
	 *            输入框树形
	 * @param selectLabel
	 *            输入框名称
	 * @param require
	 *            是否必输<br>
	 *            ture 必输<br>
	 *            false 不必输
	 * @param selectValue
	 *            下拉框显示哪个选项
	 * @param selectuserJS
	 *            附加自定义JS
	 * @param isquick
	 *            是否快选
	 * @param defultTip 
	 * 
	 * @return htmlTag
	 */
	public static String renderSelect(TreeMap optionValue, String selectName, String selectLabel, String require, String selectValue, String id, String selectuserJS, boolean isquick,String defultTip) {
		return buildSelect(optionValue, selectName, selectLabel, require, selectValue,id, selectuserJS, isquick,defultTip);
	}

	/**
	 * 生成select的标签
	 * 
	 * @param optionValue
	 *            下拉框的TreeMap变量
	 * @param selectName
	 *            输入框树形
	 * @param selectLabel
	 *            输入框名称
	 * @param require
	 *            是否必输<br>
	 *            ture 必输<br>
	 *            false 不必输
	 * @param selectValue
	 *            下拉框显示哪个选项
	 * @param selectuserJS
	 *            附加自定义JS
	 * @param defultTip 
	 * 
	 * @return htmlTag
	 */
	public static String renderSelect(TreeMap optionValue, String selectName, String selectLabel, String require, String selectValue, String id, String selectuserJS,String defultTip) {
		return buildSelect(optionValue, selectName, selectLabel, require, selectValue,id, selectuserJS, true,defultTip);
	}
	/**
	 * 生成text的标签
	 * 
	 * @param textName
	 *            输入框树形
	 * @param textLabel
	 *            输入框名称
	 * @param require
	 *            是否必输<br>
	 *            ture 必输<br>
	 *            false 不必输
	 * @param textValue
	 *            显示内容
	 * @param maxlement
	 * 
	 * @return htmlTag
	 */
	public static String renderText(String textName, String textLabel, String require, String textValue, String id, int maxlement) {
		StringBuffer htmlTag  = new StringBuffer(
		"<input name='");
		htmlTag.append(textName).append("'");
		htmlTag.append(" maxlength='").append(maxlement).append("'");
		appendIdAttribute(id,htmlTag);
		htmlTag.append(" value='");
		htmlTag.append(textValue);
		htmlTag.append("' required='");
		htmlTag.append(require);
		htmlTag.append("' label='").append(textLabel).append("' ");
		htmlTag.append(" type='text'  class='text' /> ");
		return htmlTag.toString();
	}
	
	/**
	 * 生成text-box和带回调函数的按钮
	 * @param textName 输入框树形
	 * @param textLabel 输入框名称
	 * @param require 是否必输<br>ture 必输<br>false 不必输
	 * @param textValue 显示内容
	 * @param maxlement
	 * 
	 * @return htmlTag
	 */
	public static String renderTextButton(String textName, String textLabel, String require, String textValue, String id, int maxlement,String onClick){
		StringBuffer htmlTag  = new StringBuffer(
		"<table><tr><td nowrap><input name='");
		htmlTag.append(textName).append("'");
		htmlTag.append(" maxlength='").append(maxlement).append("'");
		appendIdAttribute(id,htmlTag);
		htmlTag.append(" value='");
		htmlTag.append(textValue);
		htmlTag.append("' required='");
		htmlTag.append(require);
		htmlTag.append("' label='").append(textLabel).append("' ");
		htmlTag.append(" type='text'  class='text' style='width:85%' /> ");
		
		htmlTag.append(" <button class='colorTextButton' ");
		if (onClick != null && onClick.length()>0 ) {
			htmlTag.append(" onclick=").append(onClick);
		}
		htmlTag.append(" >...</button>");
		htmlTag.append("</td></tr></table>");
		
		return htmlTag.toString();
	}

	protected TagUtil() {
	}
}
