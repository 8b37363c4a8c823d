/*
 * Static helpers that move record data between objects and JSON text with json-lib, and that pass
 * both parameter holders to BizDigestBPO for saving. convertBizDigestArray wraps the JSON of any
 * object in a BizDigestDataDTO with a new id. convertDatas goes the other way for stored
 * BizDigestdata rows, turning each non-empty fieldvalue back into an object.
 */
package com.eltevan.leaf.dbrol.bizDigest;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.bizdigest.bp.BizDigestBPO;
import com.eltevan.cp.sysmanager.bizdigest.bp.BizDigestDataDTO;
import com.eltevan.cp.sysmanager.bizdigest.entity.BizDigestdata;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 记录单据的帮助类
 */
public class BizDigestUtil implements IPublished{

	/**
	 * 转换为记录单据数组
	 * @param opseno
	 * @param oriData
	 * @return
	 */
	public static BizDigestDataDTO convertBizDigestArray(long opseno,Object oriData){
		BizDigestDataDTO dto = new BizDigestDataDTO();
		dto.setId(StringHelper.genUUID()); // 主键
		dto.setOpseno(opseno);
		dto.setFieldvalue(convertBizDigestArrayString(oriData));// 转化为json格式字符串
		return dto;

	}

	/**
     * 将对象转换为字符串
     * @param oriData
     * @return
     */
    public static String convertBizDigestArrayString(Object oriData){
    	// JSONObject.fromObject reads the object's properties, so the text holds one key per
    	// property.
    	JSONObject json = JSONObject.fromObject(oriData);
		return json.toString();

    }

    /**
     * 转换为记录单据list
     * @param bizDigestDatas
     * @return
     * @throws BusinessException
     */
    public static List convertDatas(List bizDigestDatas)throws BusinessException{
    	List list = new ArrayList();
    	// Null or empty input gives null rather than the empty list made above.
    	if(bizDigestDatas==null||bizDigestDatas.size()<1)
    		return null;
    	for(int i=0;i<bizDigestDatas.size();i++){
    		Object object = null;
    		BizDigestdata dto = (BizDigestdata)bizDigestDatas.get(i);
    		String fieldValue = dto.getFieldvalue();
    		// Rows with an empty fieldvalue, and those whose parse gives null, are skipped, so the
    		// result can be shorter than the input.
    		if(!StringUtils.isEmpty(fieldValue)){
    			object = BizDigestUtil.convertFromString(fieldValue);
    		}
    		if(object!=null)
    			list.add(object);
    	}

    	return list;
    }


	/**
	 * 转换为对象
	 * @param data
	 * @return
	 */
	public static Object convertFromString(String data) {

		JSONObject json = JSONObject.fromString(data);
		return JSONObject.toBean(json);
	}
	
	/**
	 * Info and data are saved through one saveBizDigestAllTA call on a new BizDigestBPO, and
	 * failures come out as BusinessException.
	 */
	public static void save(BizDigestInfoParameters bizDigestInfoParameters , BizDigestDataParameters bizDigestDataParameters ) throws BusinessException{
		BizDigestBPO bizDigestBPO = new BizDigestBPO();
		bizDigestBPO.saveBizDigestAllTA(bizDigestInfoParameters, bizDigestDataParameters);
	}

}
