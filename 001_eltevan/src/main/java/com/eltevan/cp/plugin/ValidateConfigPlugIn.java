/*
 * Startup plugin that reads two XML files into context maps. loadValidateRules maps each rule name
 * to an instance of the class it names. loadValidateConfig maps each rule name to a ValidateRule
 * holding its entity class and the per-column ValidateConf entries built by parseConfs. init
 * publishes the rules first, then the configuration. Each file is looked for in the web
 * application first and on the classpath second; if neither has it, an empty map is published.
 */
package com.eltevan.cp.plugin;

import com.eltevan.commons.DOMUtil;
import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.cache.LeafCache;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.util.BeanHelper;
import com.eltevan.leaf.validate.internal.ValidateConf;
import com.eltevan.leaf.validate.internal.ValidateRule;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 验证配置的Plugin，加载验证配置和验证规则
 */
public class ValidateConfigPlugIn implements IPublished, PlugIn, Serializable {

	/**
	 * <code>logger</code> 日志
	 */
	private static final Logger logger = org.apache.log4j.Logger
			.getLogger(ValidateConfigPlugIn.class);

	/**
	 * <code>serialVersionUID</code>
	 */
	private static final long serialVersionUID = 5868976671972797316L;

	/**
	 * 构造方法
	 */
	public ValidateConfigPlugIn() {

	}

	/**
	 * 销毁
	 */
	public void destroy() {
	}

	/**
	 * 对配置值进行分割
	 * @param values 参数值
	 * @return  分割后的值
	 */
	private List parseList(String values) {
		// Null or blank input yields null rather than an empty list, so depends or codelist stay
		// unset.
		if (values == null || "".equals(values.trim())) {
			return null;
		}
		List retVal = null;
		if (values.indexOf(",") != -1) {
			retVal = new ArrayList();
			// Pieces are not trimmed, and String.split drops trailing empty pieces: a,b, gives a
			// and b; ,a gives an empty string and a; a, b gives a and b with a leading space.
			String[] str = values.split(",");
			for (int i = 0; i < str.length; i++) {
				retVal.add(str[i]);
			}
		} else {
			retVal = new ArrayList();
			retVal.add(values);
		}
		return retVal;
	}

	/**
	 * DOM元素的解析
	 * @param rule 元素对象
	 * @return 解析出来的数据
	 */
	private Map parseConfs(Element rule) {
		NodeList nodes = DOMUtil.getMultiNodes(rule, "conf");
		// LinkedHashMap keeps the conf entries in document order.
		Map addRule = new LinkedHashMap();
		for (int i = 0; i < nodes.getLength(); i++) {
			ValidateConf vc = new ValidateConf();

			String col = DOMUtil.getAttributeValue((Element) nodes.item(i),
					"col");
			vc.setCol(col);

			String colHeader = DOMUtil.getAttributeValue(
					(Element) nodes.item(i), "colHeader");
			vc.setColHeader(colHeader);

			if (StringUtils.isBlank(vc.getCol())
					&& StringUtils.isBlank(vc.getColHeader())) {
				// LeafException is thrown without a throws clause, so it is unchecked and
				// propagates out of init.
				throw new LeafException("ValidateConfig.xml配置错误，"
						+ "conf元素的col与colHeader属性"
						+ "至少有一个不能为空！");
			}

			String propertyName = DOMUtil.getAttributeValue(
					(Element) nodes.item(i), "propertyName");
			vc.setPropertyName(propertyName);

			String depends = DOMUtil.getAttributeValue((Element) nodes.item(i),
					"depends");
			vc.setDepends(this.parseList(depends));

			String codeName = DOMUtil.getAttributeValue(
					(Element) nodes.item(i), "codeName");
			vc.setCodeName(codeName);

			String title = DOMUtil.getAttributeValue((Element) nodes.item(i),
					"title");
			vc.setTitle(title);

			String cl = DOMUtil.getAttributeValue((Element) nodes.item(i),
					"codelist");
			vc.setCodelist(this.parseList(cl));

			String required = DOMUtil.getAttributeValue(
					(Element) nodes.item(i), "required");
			// Required defaults to true; only the text false, in any letter case, turns it off.
			if ("false".equalsIgnoreCase(required)) {
				vc.setRequired(false);
			} else {
				vc.setRequired(true);
			}

			// When both col and colHeader are set, the same ValidateConf is stored under each, so
			// a lookup by either name finds it.
			if (col != null && !"".equalsIgnoreCase(col)) {
				addRule.put(col, vc);
			}
			if (colHeader != null && !"".equalsIgnoreCase(colHeader)) {
				addRule.put(colHeader, vc);
			}

		}
		return addRule;
	}

	/**
	 * PlugIn接口的实现
	 * @param servlet Servlet
	 * @param config ModuleConfig
	 * @throws ServletException 异常信息
	 */
	public void init(ActionServlet servlet, ModuleConfig config)
			throws ServletException {
		ServletContext sc = LeafCache.getAppContext(servlet
				.getServletContext());
		// Rules are loaded before the configuration, so if a configuration rule element throws,
		// VALIDATE_RULES is already set but VALIDATE_CONFIG is not.
		sc.setAttribute(GlobalNames.VALIDATE_RULES, loadValidateRules(sc));
		sc.setAttribute(GlobalNames.VALIDATE_CONFIG, loadValidateConfig(sc));
	}

	/**
	 * 加载验证配置
	 * @param server ServletContext
	 * @return 加载的数据
	 */
	private Map loadValidateConfig(ServletContext server) {
		Map retVal = new HashMap();
		InputStream is = server
				.getResourceAsStream("/WEB-INF/conf/ValidateConfig.xml");
		if (is == null) {
			is = this.getClass().getClassLoader().getResourceAsStream(
					"ValidateConfig.xml");
		}
		// A missing file is reported on standard error rather than through the logger, and the
		// empty map is returned.
		if (is == null) {
			System.err.println("在classpath和Web应用中均没有找到"
					+ "ValidateConfig.xml文件！");
			return retVal;
		}
		Document doc = DOMUtil.loadDocumentFromInputStream(is);
		NodeList nodes = DOMUtil.getMultiNodes(doc, "rule");
		for (int i = 0; i < nodes.getLength(); i++) {
			ValidateRule rule = new ValidateRule();
			String name = DOMUtil.getAttributeValue((Element) nodes.item(i),
					"name");
			// A rule without name or entityClass stops loading with a LeafException.
			if (name == null) {
				throw new LeafException("ValidateConfig.xml配置" + "文件中rule元素"
						+ "name属性值不能为空！");
			}
			rule.setName(name);
			String entityClass = DOMUtil.getAttributeValue(
					(Element) nodes.item(i), "entityClass");
			if (entityClass == null) {
				throw new LeafException("ValidateConfig.xml配置"
						+ "文件中rule元素entityClass属性值不能为空！");
			}
			rule.setEntityClass(entityClass);
			rule.setConfs(parseConfs((Element) nodes.item(i)));
			// A rule with a repeated name replaces the earlier one, so the last in the file wins.
			retVal.put(rule.getName(), rule);
			logger.debug(new StringBuffer("ValidateConfig added : ")
					.append("\n\t").append(rule).toString());
		}
		return retVal;
	}

	/**
	 * 加载验证规则
	 * @param server ServletContext
	 * @return 加载的数据
	 */
	private Map loadValidateRules(ServletContext server) {
		Map retVal = new HashMap();
		InputStream is = server
				.getResourceAsStream("/WEB-INF/conf/ValidateRule.xml");
		if (is == null) {
			is = this.getClass().getClassLoader().getResourceAsStream(
					"ValidateRule.xml");
		}
		if (is == null) {
			System.err.println("在classpath和Web应用中均没有找到"
					+ "ValidateRule.xml文件！");
			return retVal;
		}
		Document doc = DOMUtil.loadDocumentFromInputStream(is);
		NodeList nodes = DOMUtil.getMultiNodes(doc, "rule");
		for (int i = 0; i < nodes.getLength(); i++) {
			// Each rule element's class attribute is instantiated through
			// BeanHelper.getClassInstance at startup and stored under the rule's name; for a
			// repeated name, the last instance is kept.
			retVal.put(DOMUtil.getAttributeValue((Element) nodes.item(i),
					"name"), BeanHelper.getClassInstance(DOMUtil
					.getAttributeValue((Element) nodes.item(i), "class")));
		}
		logger.debug(new StringBuffer("ValidateRule loaded : ").append(
				"\n\t").append(retVal).toString());
		return retVal;
	}

}
