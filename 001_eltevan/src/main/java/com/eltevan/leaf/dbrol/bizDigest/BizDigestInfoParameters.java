/*
 * Holds field settings for a record: a map from field name to BizDigestInfoDTO and a list of field
 * names in the order they were added. The overload that takes a DTO updates both the map and the
 * list. The four-argument overload builds a DTO itself (new id, opseno, name, description, visible
 * flag) and puts it in the map only. removeAll and removeBizDigestInfoByName clear both
 * collections.
 */
package com.eltevan.leaf.dbrol.bizDigest;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.bizdigest.bp.BizDigestInfoDTO;
import com.eltevan.leaf.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @para
 * 记录单据的Rol的设置参数
 */

public class BizDigestInfoParameters implements IPublished{
	// 记录单据字段配置信息
	private final Map bizDigestInfoMap = new HashMap(); // key 为fieldname，value 为BizDigestInfoDTO
	// 记录单据字段
	private final List bizDigestFieldNames = new ArrayList(); // 记录单据字段名称集合
	
	
	
	
	/**
	 * 添加记录单据信息
	 * @param opseno
	 * @param fieldName
	 * @param fieldDesc
	 * @param visible
	 */
	public void addBizDigestInfo(long opseno, String fieldName, String fieldDesc
			,boolean visible){
		BizDigestInfoDTO dto = new BizDigestInfoDTO();
		dto.setId(StringHelper.genUUID()); // 主键
		dto.setOpseno(opseno); // 库操作编号
		dto.setFieldname(fieldName); // 字段名称
		dto.setFielddesc(fieldDesc); // 字段描述
		// Visible is set to "1" only when true; otherwise it keeps whatever default the DTO has.
		if(visible){
			dto.setVisible("1");
		}
		// Only the map is updated here; the field name list is left as it was.
		bizDigestInfoMap.put(fieldName, dto);
	}
	
	

	/**
	 * 增加记录单据信息
	 * @param fieldName 字段名称
	 * @param dto
	 */
	public void addBizDigestInfo(String fieldName,BizDigestInfoDTO dto)
	{	
		if(fieldName!=null&&dto!=null){
			// A repeated name replaces the map entry but is appended to the list again.
			bizDigestInfoMap.put(fieldName, dto);
			bizDigestFieldNames.add(fieldName); // 记录单据字段信息
		}
	}
	
	
	/**
	 * 获取全部记录单据字段
	 * @return
	 */
	public List getBizDigestFields(){
		return this.bizDigestFieldNames;
	}
		
	
	/**
	 * 获取记录单据字段集合
	 * @param bizDigestInfos
	 * @return
	 */
	public static List getBizDigestFields(List bizDigestInfos){
		
		// Null or empty input gives null, not an empty list, and each element must be a
		// BizDigestInfoDTO or the cast fails.
		if(bizDigestInfos==null||bizDigestInfos.size()<1){
			return null;
		}
		
		List fieldNames = new ArrayList();
		for(int i=0;i<bizDigestInfos.size();i++){
			BizDigestInfoDTO dto = (BizDigestInfoDTO)bizDigestInfos.get(i);
			fieldNames.add(dto.getFieldname());
		}
		return fieldNames;
	}
	
	
	/**
	 * 获取记录单据信息注册数据
	 * @return
	 */
	public Map getBizDigestInfos(){
		return this.bizDigestInfoMap;
	}
	
	/**
	 * 删除全部数据
	 */
	public void removeAll(){
		bizDigestInfoMap.clear();
		bizDigestFieldNames.clear();
	}
	
	/**
	 * 删除特定记录单据字段数据
	 */
	public void removeBizDigestInfoByName(String fieldName){
		bizDigestInfoMap.remove(fieldName);
		// List.remove(Object) drops only the first match, so a name added twice is still listed
		// once after this call.
		this.bizDigestFieldNames.remove(fieldName); // 移除注册字段名称
		
	}
	
}
