/*
 * Implements function maintenance over one IPersistence taken from Platform when the object is
 * built. Lookups return FunctionDTO copies of SysFunction rows; add and update copy a DTO into a
 * new entity and save it. paste calls findByKey and add, numbering the copy as the next free child
 * key of the target.
 */
package com.eltevan.cp.sysmanager.function.bp;

import com.eltevan.cp.sysmanager.entity.SysFunction;
import com.eltevan.leaf.ActionUtil;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.BeanHelper;

import java.io.InputStream;
import java.util.List;

public class FunctionBSImp implements FunctionBS {
	private IPersistence persistence = null;

	public FunctionBSImp() {
		super();
		persistence = Platform.getPersistence();
	}

	public FunctionDTO findByKey(String functionid) {
		// retrieveObj yields null for an unknown key, and this method passes that on as null
		// instead of throwing.
		SysFunction sf = (SysFunction) persistence.retrieveObj(SysFunction.class, functionid);
		if (sf == null)
			return null;
		FunctionDTO dto = new FunctionDTO();
		BeanHelper.copyProperties(sf, dto);
		return dto;
	}

	public SysFunction add(FunctionDTO dto) {
		// 上级为空即顶层功能，存为null：功能树和菜单按parent为null找顶层功能
		if ("".equals(dto.getParent()))
			dto.setParent(null);
		SysFunction sf = new SysFunction();
		BeanHelper.copyProperties(dto, sf);
		persistence.saveObj(sf);
		return sf;
	}

	public void update(FunctionDTO dto) {
		// The stored row is not loaded first; the entity sent to updateObj carries only what the
		// DTO holds.
		SysFunction sf = new SysFunction();
		BeanHelper.copyProperties(dto, sf);
		persistence.updateObj(sf);
	}

	public void delete(String functionid) {
		String[] names = { "functionid" };
		Object[] values = { functionid };
		// Any child row blocks the delete, so a subtree must be removed from its leaves upward.
		if (!persistence.retrieveObjs("from SysFunction sf where sf.parent = :functionid", names, values).isEmpty())
			throw new BusinessException(new StringBuffer("功能‘").append(functionid).append("’含有下级功能，不能删除！").toString());
		// Grants in SysACL are removed before the function row, so none remain pointing at a
		// deleted function.
		persistence.executeUpdateWithNamedPara("delete SysACL where functionid = :functionid", names, values);
		persistence.executeUpdateWithNamedPara("delete SysFunction where functionid = :functionid", names, values);
	}

	public void paste(String targetId, String copyID) {
		FunctionDTO copy = findByKey(copyID);
		if (copy == null)
			throw new BusinessException(new StringBuffer("没有找到要复制的功能‘").append(copyID).append("’").toString());
		// 下级功能的编号是上级编号加两位序号：从下级个数加一起取第一个没有用过的
		int n = persistence.retrieveObjs("from SysFunction sf where sf.parent = :parent", new String[] { "parent" },
				new Object[] { targetId }).size();
		String id;
		do {
			n++;
			id = new StringBuffer(targetId).append(n < 10 ? "0" : "").append(n).toString();
		} while (findByKey(id) != null);
		copy.setFunctionid(id);
		copy.setParent(targetId);
		// Only the copied function itself is copied, not its children; a targetId of "" gives keys
		// such as "01", and add then stores the parent as null.
		add(copy);
	}

	public void upload(InputStream xls) throws Exception {
		List functions = ActionUtil.getDataFromExcel(null, "function", xls);
		// All rows read from the sheet go to a single saveObjs call.
		persistence.saveObjs(functions.toArray());
	}
}
