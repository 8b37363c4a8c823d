/*
 * Stores and reads Code entries for the code-list service through the platform persistence object
 * taken once in the constructor. Add and update copy a CodeListDTO onto a new Code and upper-case
 * its aaa100 before writing. Delete and the single lookup build HQL text by hand, matching on the
 * pair aaa100 and aaa102, with each value passed through escapeHql.
 */
package com.eltevan.cp.sysmanager.codelist.bp;

import com.eltevan.cp.sysmanager.entity.Code;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.util.BeanHelper;

import java.util.List;

public class CodeListBSImp implements CodeListBS {

	// 定义持久对象接口
	private IPersistence persistence = null;

	public CodeListBSImp() {
		// 给持久对象接口获得平台的持久对象
		persistence = Platform.getPersistence();
	}

	// 转义HQL字符串常量中的单引号
	private static String escapeHql(Object value) {
		// Doubling each quote keeps a value inside its quoted literal, e.g. a'b becomes a''b.
		// String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 添加代码表
	 * 
	 * @param gd
	 *            CodeListDTO 传输数据赋值
	 * @throws com.eltevan.leaf.exception.BusinessException
	 *             异常时抛出
	 */
	public void add(CodeListDTO gd) {
		Code code = new Code();
		BeanHelper.copyProperties(gd, code);
		// aaa100 must be non-null after the copy, or toUpperCase throws; e.g. "sex" is stored as
		// "SEX".
		code.setAaa100(code.getAaa100().toUpperCase());
		persistence.saveObj(code);
	}

	/**
	 * 删除代码表
	 * 
	 * @param ids
	 *            代码类别和代码值
	 * @return void
	 * @throws com.eltevan.leaf.exception.BusinessException
	 *             异常时抛出
	 */
	public void delete(List ids) {
		StringBuffer hqlBf = new StringBuffer(256);
		// The always-false seed lets the condition start with or, so only the single aaa100/aaa102
		// clause can match.
		hqlBf.append("delete Code where (1 != 1) ");
		hqlBf.append(" or (aaa100 = '");
		// ids must hold at least two entries: index 0 is aaa100 and index 1 is aaa102, the order
		// in which CodeListAction adds them.
		hqlBf.append(escapeHql(ids.get(0)));
		hqlBf.append("' and aaa102 = '");
		hqlBf.append(escapeHql(ids.get(1)));
		hqlBf.append("') ");
		persistence.executeUpdate(hqlBf.toString());
	}

	/**
	 * 更新代码表
	 * 
	 * @param gd
	 *            CodeListDTO 传输数据赋值
	 * @return void
	 * @throws com.eltevan.leaf.exception.BusinessException
	 *             异常时抛出
	 */
	public void update(CodeListDTO gd) {
		Code code = new Code();
		BeanHelper.copyProperties(gd, code);
		code.setAaa100(code.getAaa100().toUpperCase());
		persistence.updateObj(code);
	}

	/**
	 * 根据代码值主键查询一条代码信息
	 * 
	 * @param gd
	 *            CodeListDTO 传输数据赋值
	 * @return com.eltevan.cp.sysmanager.codelist.bp.CodeListDTO
	 * @throws com.eltevan.leaf.exception.BusinessException
	 *             异常时抛出
	 */
	public CodeListDTO findByKey(CodeListDTO gd) {
		CodeListDTO cd = new CodeListDTO();
		String aaa100 = gd.getAaa100();
		String aaa102 = gd.getAaa102();

		StringBuffer hqlBf = new StringBuffer(128);
		hqlBf.append("from Code code where code.aaa100 = '");
		hqlBf.append(escapeHql(aaa100));
		hqlBf.append("' and code.aaa102 = '");
		hqlBf.append(escapeHql(aaa102));
		hqlBf.append("'");
		List list = persistence.query(hqlBf.toString());
		// A null or empty result returns null rather than an empty DTO, and CodeListAction treats
		// null as not found. With several matches only the first row is copied.
		if (list != null && list.size() != 0) {
			BeanHelper.copyProperties((Code) list.get(0), cd);
		} else {
			return null;
		}
		return cd;
	}
}
