/*
 * Declares the maintenance operations for functions: lookup by key, add, update, delete, copying
 * one function under another, and bulk import from an Excel stream.
 */
package com.eltevan.cp.sysmanager.function.bp;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.cp.sysmanager.entity.SysFunction;

import java.io.InputStream;

/**
 * 功能(菜单、按钮)维护的业务服务接口
 */
public interface FunctionBS extends BusinessService {
	/** 没有此功能时返回null */
	public FunctionDTO findByKey(String functionid);

	/**
	 * Returns the entity as passed to the save call, so callers can read its stored values.
	 */
	public SysFunction add(FunctionDTO dto);

	public void update(FunctionDTO dto);

	/** 有下级功能的不能删除；功能的授权随功能删除 */
	public void delete(String functionid);

	/** 把功能copyID复制一份放到targetId下，编号为targetId加两位序号 */
	public void paste(String targetId, String copyID);

	/** 导入Excel文件中的功能(ValidateConfig.xml的function规则)，有错误时一个也不保存 */
	public void upload(InputStream xls) throws Exception;
}
