package com.eltevan.cp.sysmanager.codelist.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.commons.IPublished;

import java.util.List;

/**
 * findByKey returns null when no row matches aaa100 and aaa102. delete expects a list holding
 * aaa100 at index 0 and aaa102 at index 1.
 */
public interface CodeListBS extends BusinessService, IPublished {
	/**
	 * 添加代码表
	 * @param gd CodeListDTO 传输数据赋值
	 * @exception com.eltevan.leaf.exception.BusinessException 异常时抛出
	 */
	void add(CodeListDTO gd);
	/**
	 * 更新代码表
	 * @param gd CodeListDTO 传输数据赋值
	 * @exception com.eltevan.leaf.exception.BusinessException 异常时抛出
	 */
	void update(CodeListDTO gd);
	/**
	 * 删除代码表
	 * @param ids 代码类别和代码值
	 * @exception com.eltevan.leaf.exception.BusinessException 异常时抛出
	 */
	void delete(List ids);
	/**
	 * 根据代码值主键查询一条代码信息
	 * @param gd CodeListDTO 传输数据赋值
	 * @exception com.eltevan.leaf.exception.BusinessException 异常时抛出
	 */
	CodeListDTO findByKey(CodeListDTO gd);
}
