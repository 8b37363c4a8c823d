/*
 * Collects BizDigestDataDTO records in an ordered list, one per successful add call. Each record
 * carries the given opseno, an id from StringHelper.genUUID and a fieldvalue holding a JSON-style
 * object string. Callers read the list back or clear it.
 */
package com.eltevan.leaf.dbrol.bizDigest;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.bizdigest.bp.BizDigestDataDTO;
import com.eltevan.leaf.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @para
 * 记录单据的Rol的设置参数
 */

public class BizDigestDataParameters implements IPublished{

	// 记录单据信息数据
	private final List bizDigestDataList = new ArrayList();

	/**
	 * 添加记录单据信息数据
	 * @param opseno
	 * @param beans
	 */
	public void addBizDigestData(long opseno,BizDigestDataBean[] beans){
		// A null or empty array adds nothing, so every stored record has at least one name/value
		// pair.
		if(beans!=null&&beans.length>0){
			BizDigestDataDTO dto = new BizDigestDataDTO();
			dto.setOpseno(opseno);
			dto.setId(StringHelper.genUUID());
			dto.setFieldvalue(buildJsonString(beans));// 转化为json格式字符串
			this.bizDigestDataList.add(dto);
		}
	}

	public void addBizDigestData(long opseno,Object object){
		if(object!=null){
			BizDigestDataDTO dto = new BizDigestDataDTO();
			dto.setOpseno(opseno);
			dto.setId(StringHelper.genUUID());
			// Unlike the array overload, the text here comes from json-lib serialising the whole
			// object through BizDigestUtil.
			dto.setFieldvalue(BizDigestUtil.convertBizDigestArrayString(object));// 转化为json格式字符串
			this.bizDigestDataList.add(dto);
		}
	}


	/**
	 * 构造键值记录单据信息个式字符串
	 * @param beans
	 * @return
	 */
	private String buildJsonString(BizDigestDataBean[] beans){
		// Beans (a,1) and (b,2) give {"a":"1","b":"2"}, so every value is written as a quoted
		// string whatever it holds.
		StringBuffer strBuf = new StringBuffer(256*2);
		strBuf.append("{");
		boolean split = false;
		for(int i=0;i<beans.length;i++){
			BizDigestDataBean bean = beans[i];
			// split is false only before the first pair, so commas go between pairs and never
			// before the first.
			if(split){
				strBuf.append(",");
			}
			strBuf.append("\"").append(bean.getName()).append("\"");
			 strBuf.append(":");
			 strBuf.append("\"").append(bean.getValue()).append("\"");
			 split =true;
		}

		strBuf.append("}");
		return strBuf.toString();

	}

	/**
	 * 获取记录单据信息数据
	 * @return
	 */
	public List getBizDigestData(){
		// The live list is returned, not a copy, so changes the caller makes show up in this
		// object.
		return this.bizDigestDataList;
	}

	/**
	 * 删除全部数据
	 */
	public void removeAll(){
		this.bizDigestDataList.clear();
	}

}
