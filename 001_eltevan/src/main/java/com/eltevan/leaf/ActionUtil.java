/*
 * Static helpers for Struts web actions: business code lookups through CodeListUtil, JSON and
 * plain-text replies, sort state taken from an HQL order by clause, one-time form tokens kept in
 * the session, HQL query info cached per session, uploaded files saved to disk or a LOB, and Excel
 * export and import with POI. Export builds an HSSFWorkbook, leaves it in the request under
 * "excelData" and returns a context-relative forward to the download path. Import reads the
 * workbook, maps each column through the ValidateRule registered under the rule name in the
 * servlet context, runs the named IValidator objects and fills beans of the rule's entity class.
 * saveToken must run before isTokenValid, and saveFile2System returns the name that
 * removeUploadFile later takes.
 */
package com.eltevan.leaf;

import com.eltevan.apps.common.LobUtil;
import com.eltevan.apps.query.QueryInfo;
import com.eltevan.commons.FileNameGenerator;
import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.leaf.cache.LeafCache;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.util.BeanHelper;
import com.eltevan.leaf.util.CodeListUtil;
import com.eltevan.leaf.util.DateUtil;
import com.eltevan.leaf.util.StringHelper;
import com.eltevan.leaf.util.hql.HqlUtil;
import com.eltevan.leaf.validate.IValidator;
import com.eltevan.leaf.validate.ValidateData;
import com.eltevan.leaf.validate.ValidateErrMsg;
import com.eltevan.leaf.validate.ValidateException;
import com.eltevan.leaf.validate.internal.ValidateConf;
import com.eltevan.leaf.validate.internal.ValidateRule;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts.action.ActionForward;
import org.apache.struts.upload.FormFile;

/**
 * 该类提供ANT WEB层数据导出,数据导入等相关操作的工具方法
 */
public class ActionUtil implements IPublished{
	
	 /**
     * 向业务代码表中增加一个代码。
     * 调用该方法将向业务代码表中增加一条业务代码记录。
     * @param type 业务代码的类型，比如部门代码。
     * @param code 代码的编码，比如部门编号。
     * @param name 代码名称，比如市场部。
     * @throws LeafException
     */
	public static void addBizCodeList(HttpServletRequest req,String type,String code,String name) throws LeafException{
		// The code list is reached through the servlet context, so the change applies to every
		// session of the application, not just this request.
		CodeListUtil.addBizCode(req.getSession().getServletContext(),type, code, name);
	}
	
	/**
	 * 更新业务代码表中的一个代码。
	 * @param type 业务代码的类型，比如部门代码。
	 * @param code 代码的编码，比如部门编号。
	 * @param name 代码名称，比如市场部。
	 * @throws LeafException
	 */
	public static void updateBizCodeList(HttpServletRequest req,String type,String code,String name) throws LeafException{
		// An update goes through exactly the same call as an add; there is no separate update path
		// here.
		ActionUtil.addBizCodeList(req, type, code, name);
	}
	
	/**
	 * 从业务代码表中删除一个代码。
	 * @param type 业务代码的类型，比如部门代码。
	 * @param code 代码的编码，比如部门编号。
	 * @throws LeafException
	 */
	public static void removeBizCodeList(HttpServletRequest req,String type,String code) throws LeafException{
		// Removes the code from the same servlet-context code list that getCodeValue reads.
		CodeListUtil.removeBizCode(req.getSession().getServletContext(),type, code);
	}
	
	/**
	 * 获取业务代码表中的一个代码值。这个代码值可用于显示用户代码名称。
	 * @param type 业务代码的类型，比如部门代码。
	 * @param code 代码的编码，比如部门编号。
	 * @return servlet context中缓存的业务代码值，不存在时返回null。
	 */
	public static String getCodeValue(HttpServletRequest req,String type, String code) throws Exception{
		String codeValue = null;
		// A null type or code returns null without touching the code list.
		if(type == null || code == null)
			return codeValue;
						
		// The list for one type is a TreeMap from code to display name; a missing type gives null,
		// and so does an unknown code.
		TreeMap codes = CodeListUtil.getBizCode(req.getSession().getServletContext(),type);
		if(codes != null){
			codeValue = (String)codes.get(code);
		}
		return codeValue;
	}
	
	/**
	 * 以struts action forward的形式导出excel数据
	 * 要导出的excel数据包括两个:数据集合和数据源
	 * @param dataList 要导出的数据，JAVABEAN对象或Object数组类型的对象
	 * @param dataSource 数据源，导出的excel数据的表头 map<String:javabean's properties name,
	 * String:export data tag>
	 * @return ActionForward 以action forward的形式
	 * @throws Exception
	 */
	public static ActionForward exportDataAsExcel(HttpServletRequest req,
			List dataList, LinkedHashMap dataSource, HQLInfo hqlInfo)
			throws Exception{		
		// Returns null when there is nothing to export, so the caller then gets no forward.
		return ActionUtil.ExcelHelper.exportDataToExcel(req, dataList, dataSource, hqlInfo);
	}
	
	/**
	 * 以struts action forward的形式导出excel数据
	 * @param req 
	 * @param dataInfoList 导出excel数据的信息列表
	 * @return ActionForward导出操作的struts forward
	 * @throws Exception
	 */
	public static ActionForward exportMultiDataAsExcel(HttpServletRequest req,List dataInfoList) throws Exception{
		// Each element of the list must be an ExportedExcelDataInfo and becomes one sheet.
		return ActionUtil.ExcelHelper.exportMultiSheetExcel(req,dataInfoList);
	}

	/**
	 * 从excel是中读取数据
	 * @param req
	 * @param ruleName 数据验证的规则名称
	 * @param is 源文件的InputStream
	 * @return List 以bean为元素的list
	 * @throws Exception
	 */
	public static List getDataFromExcel(HttpServletRequest req,String ruleName,InputStream is) throws Exception{		
		// Throws ValidateException if any cell fails validation, so a returned list holds only
		// rows from an import with no errors.
		return ActionUtil.ExcelHelper.readExcelData(req,ruleName,is);
	}
	
	/**
	 * 从受控的excel表格中获取数据
	 * @param req
	 * @param ruleName
	 * @param is
	 * @return ValidateData 表格中的受控数据，包括：正确的数据和存在错误的数据
	 * @throws Exception
	 */
	public static ValidateData getValidateDataFromExcel(HttpServletRequest req,String ruleName,InputStream is) throws Exception{
		// Returns good and bad rows separately instead of throwing for bad cells.
		return ActionUtil.ExcelHelper.readExcelValidateData(req,ruleName,is);
	}
	
	/**
	 * 从除带有受控代码的excel是中读取数据
	 * @param req
	 * @param ruleName 数据验证的规则名称
	 * @param is 源文件的InputStream
	 * @return List 以bean为元素的list
	 * @throws ValidateException
	 * @throws Exception
	 */
	public static List getDataFromExcelFormatCode(HttpServletRequest req,String ruleName,InputStream is) throws ValidateException,Exception{		
		// Reads only the first sheet and normalises date and checkCode columns before validating
		// them.
		return ActionUtil.ExcelHelper.readFormattedExcelData(req,ruleName,is);
	}
	
	/**
	 * 以JSON格式返回对象数据及错误信息
	 * @param request
	 * @param response
	 * @param object
	 * @return ActionForward
	 */
	public static ActionForward returnJsonText(HttpServletRequest request,HttpServletResponse response,Object object)
	{
		try {
			// The bean's properties become the JSON fields; error messages, if any, are added
			// beside them under EXCEPTION_KEY.
			JSONObject json = JSONObject.fromBean(object);
			String[] message = null;
			// EXCEPTION_KEY may hold ready messages as String[], which are sent as they are, or
			// Exception[], which are turned into messages below.
			if(request.getAttribute(GlobalNames.EXCEPTION_KEY) instanceof String[])
				message = (String[])request.getAttribute(GlobalNames.EXCEPTION_KEY);
			if(request.getAttribute(GlobalNames.EXCEPTION_KEY) instanceof Exception[])
			{
				Exception[] exceptions = (Exception[])request.getAttribute(GlobalNames.EXCEPTION_KEY);
				message = new String[exceptions.length];
				for(int i=0;i<exceptions.length;i++){
					// Only the exact classes LeafException and BusinessException, compared by
					// class name, show their own message; any other exception, subclasses
					// included, is replaced by a fixed generic text so its detail is not sent.
					if("com.eltevan.leaf.exception.LeafException".equals(exceptions[i].getClass().getName())
							||"com.eltevan.leaf.exception.BusinessException".equals(exceptions[i].getClass().getName()))
						message[i] = exceptions[i].getMessage();
					else
						message[i] = "业务运行时异常";
				}
			} 
			if(message != null)
				json.put(GlobalNames.EXCEPTION_KEY, message);
			// The reply is declared text/plain in gb2312 whatever the request's encoding was.
			response.setContentType("text/plain;charset=gb2312");
			PrintWriter out = response.getWriter();
			out.println(json);
			out.flush();
			out.close();
			// Returning null tells Struts the response is already written, so no forward follows.
			return null;
		} catch (IOException e) {
			// The method declares no checked exceptions, so an IOException while writing is
			// rethrown as BusinessException.
			throw new BusinessException("系统错误：返回JSON数据时出现IO错误!",e);
		}
		
	}
	
	/**
	 * 将order by子句中的排序信息放入request
	 * @param req
	 * @param orderby hql的order by子句
	 */
	public static void setOrderState(HttpServletRequest req,String orderby){
		// A null clause leaves the request without any sort attributes.
		if(orderby == null)
			return;
		
		//网页排序部分标识设置
		orderby = StringHelper.dealOrderBy(orderby);
		if(orderby.indexOf(GlobalNames.ORDER_BY) > -1){
			// tempStr is the text starting 8 characters after the last ORDER_BY match, so with
			// several order by parts only the last one sets the sort state.
			String tempStr = orderby.substring(orderby.lastIndexOf(GlobalNames.ORDER_BY)+8).trim();
			// The direction is read from the end of the whole clause: a tail "name desc" sets
			// orderBy to "name" and order to "desc" by cutting 4 characters, "name asc" cuts 3,
			// and a tail with no direction sets only orderBy.
			if(orderby.endsWith("desc")){
				req.setAttribute("orderBy",tempStr.substring(0,tempStr.length()-4).trim());
				req.setAttribute("order", "desc");
			}
			else if(orderby.endsWith("asc")){
				req.setAttribute("orderBy",tempStr.substring(0,tempStr.length()-3).trim());
				req.setAttribute("order", "asc");
			}
			else req.setAttribute("orderBy", tempStr);				
		}
	}
	
	/**
	 * 处理ajax异步调用中的POST请求
	 * 此方法将接收到的字符串通过response传递给ajax请求方
	 * 考虑到ajax请求结果中可能存在中文,故这里简单地使用了:
	 * new String(resultStr.getBytes(GlobalNames.DEFAULT_ENCODING))函数来进行编码转换
	 * 
	 * @param response
	 * @param resultStr 请求结果
	 */
	public static void handleProxyRequest(HttpServletResponse response, String resultStr) throws Exception{
		//在返回的结果字符串两端加上#号
		StringBuffer sb = new StringBuffer("#");
		sb.append(resultStr);
		sb.append("#");
		try{
			// The reply is declared GBK; the wrapped string is turned into DEFAULT_ENCODING bytes
			// and decoded again with the platform default charset before printing.
			response.setContentType("text/html;charset=GBK");
			//使用默认编码处理返回客户端的结果中的中文
			response.getWriter().println(new String(sb.toString().getBytes(GlobalNames.DEFAULT_ENCODING)));
		}catch (IOException e) {
			// On an IOException it asks for the writer again to send "error!"; a second failure
			// propagates, which the throws clause allows.
			response.getWriter().print("error!");
		}
	}
	
	/**
     * Check if the transaction token included in this request is valid.
     * 
     * <strong>NOTE</strong> - Invoking this method will remove the saved
     * transaction token from the user's session (as Struts' resetToken), so a
     * token validates only once.
     */
	public static synchronized boolean isTokenValid(HttpServletRequest request){
		// Passing false means no session is created just for this check. The method is
		// synchronized on the class, so all token checks and saves in the application run one at a
		// time.
		HttpSession session = request.getSession(false);
        
		// No session means no token
        if (session == null){
        	return false;
        }
        
		// Remove the saved token: a submitted token validates only once
        String saved = (String) session.getAttribute(GlobalNames.TOKEN_KEY);
        String token = request.getParameter(GlobalNames.TOKEN_KEY);  
        session.removeAttribute(GlobalNames.TOKEN_KEY);
        
        // Do the token validation
        if (saved == null){
        	return (false);
        }

        if(token == null){
        	return false;
        }
        // The match is exact and case-sensitive; since the saved token was removed above, a failed
        // comparison also uses it up and the user needs a fresh token.
        if(saved.equals(token)){
        	return true;
        }
        else{
        	return false;
        }
        		        
	}
	
	/**
	 * 创建Web表单令牌摘要
	 * @param request
	 * @return
	 */
	private static String createTokenDigest(HttpServletRequest request){		
		// The token is the MD5 digest of the request URL, a "?", and the parameters as
		// getAllRequestPara lists them, so it depends on the request that called saveToken; the
		// form must send this value back as the TOKEN_KEY parameter for isTokenValid to accept it.
		return SecurityUtil.doMD5(request.getRequestURL().append("?").append(getAllRequestPara(request)).toString());
	}
	
	/**
	 * 获取当前请求包含的所有参数
	 * @param request 当前HTTP请求
	 * @return 该请求包含的所有参数
	 */
    public static String getAllRequestPara(HttpServletRequest request){
    	// Each value of a multi-valued parameter is listed as its own key=value pair, in the order
    	// getParameterNames and getParameterValues give; values are appended raw, not URL-encoded.
    	Enumeration reqKeys = request.getParameterNames();
    	StringBuffer strCollector = new StringBuffer();
    	while(reqKeys.hasMoreElements()){
    		String oneKey = (String)reqKeys.nextElement();
    		String[] oneArrayValue = request.getParameterValues(oneKey);
    		for(int i=0;i<oneArrayValue.length;i++){
    			strCollector.append(oneKey);
    			strCollector.append("=");
    			strCollector.append(oneArrayValue[i]);
    			if(i != oneArrayValue.length) strCollector.append("&");
    		}
    	}    	
    	return strCollector.toString();
    }
	
	/**
     * Save a new transaction token in the session.
     */
	public static synchronized void saveToken(HttpServletRequest request){
		// getSession() creates a session when none exists, so a token is always stored; a later
		// saveToken in the same session replaces the earlier one.
		HttpSession session = request.getSession();
        String token =createTokenDigest(request);
       
        session.setAttribute(GlobalNames.TOKEN_KEY, token);
	}
	
	
	/**
	 * Excel数据导入导出的辅助方法
	 */
	private static class ExcelHelper{
		/**
		 * Logs under ActionUtil's name, not the nested class's.
		 */
		private static final Logger logger =Logger.getLogger(ActionUtil.class);

		/**
		 * Cuts everything from the first "." on, so "12.0" and "12.7" both become "12"; a value
		 * without a point comes back as the same object, a value with one as a String.
		 */
		private static Object stripDecimal(Object rawValue){
			if(rawValue == null) return null;
			String rawStr = rawValue.toString();
			if(rawStr.indexOf(".")<0)return rawValue;
			
			return rawStr.substring(0,rawStr.indexOf("."));
		}
		
		/**
		 * Only two shapes change: eight digits in a row gain dashes after the fourth and sixth
		 * digit, and four digits followed by slash-separated month and day get dashes in place of
		 * the slashes, keeping one-digit parts; blank gives null and any other value comes back
		 * unchanged.
		 */
		private static Object formatDate(Object rawValue){
			if(rawValue == null || rawValue.toString().trim().equals(""))
				return null;
			String dateStr = rawValue.toString();
			if(Pattern.compile("\\d{8}").matcher(dateStr).matches())
				return (new StringBuffer()).append(dateStr.substring(0,4)).append("-")
					.append(dateStr.substring(4,6)).append("-").append(dateStr.substring(6,8)).toString();
			else if (Pattern.compile("\\d{4}/\\d{1,2}/\\d{1,2}").matcher(dateStr).matches())
				return dateStr.replaceAll("/", "-");
			else return rawValue;
		}
		
		/**
		 * 以struts action forward的形式导出excel数据
		 * 要导出的excel数据包括两个:数据集合和数据源
		 * @param request
		 * @param dataList 要导出的数据，JAVABEAN对象或Object数组类型的对象
		 * @param dataSource 数据源，导出的excel数据的表头 map<String:javabean's properties name,
		 * String:export data tag>
		 * @return ActionForward 以action forward的形式
		 * @throws Exception
		 */
		public static ActionForward exportDataToExcel(HttpServletRequest request, 
				List dataList, LinkedHashMap dataSource,HQLInfo hqlInfo) throws Exception{
			// Header and data columns follow the key order of the LinkedHashMap: each key is a
			// bean property or query field name, each value the header text.
			Iterator dataSourceIter = dataSource.keySet().iterator();
						
			// With no data, no column map or no HQL info nothing is built and null is returned.
			if(dataList ==null || !dataList.iterator().hasNext() || dataSource == null 
					|| dataSource.size() == 0 || hqlInfo == null)
				return null;
			
			Iterator dataIter = null;
			boolean isJavaBeanType = true;
			String[] fields = null;
			
			// The first element decides the row type for the whole list: Object[] rows are read by
			// position, matching each key against the field names parsed from the HQL.
			if(dataList.iterator().next() instanceof Object[]){
				isJavaBeanType = false;
				fields = ActionUtil.getQueryFields(hqlInfo.getHql());
			}
			
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet("sheet1");
			
			try{
				// Row 0 holds the headers; this POI API takes row and column indexes as short.
				HSSFRow row = sheet.createRow((short)0);
				HSSFCell cell = null;
				
				int cellIndex = 0;
				while(dataSourceIter.hasNext()){
					String tempTag = ((String)dataSource.get(dataSourceIter.next()));
					cell = row.createCell((short)cellIndex); 
					// UTF-16 cell encoding lets header and value cells hold Chinese text in the
					// HSSF format.
					cell.setEncoding(HSSFCell.ENCODING_UTF_16);
					cell.setCellValue(tempTag);
					
					cellIndex++;
				}
					
				int rowIndex = 1;
				dataIter = dataList.iterator();
				while(dataIter.hasNext()){
					row = sheet.createRow((short)rowIndex);
					Object obj = dataIter.next();
					
					// The key iterator is restarted for each data row so every row writes its
					// columns in header order.
					dataSourceIter = dataSource.keySet().iterator();	
					int columnIndex = 0;
					while(dataSourceIter.hasNext()){							
						String key = (String)dataSourceIter.next();
						Object value = null;
						cell = row.createCell((short)columnIndex);
						
						if(isJavaBeanType){
							// getSimpleProperty calls the bean's getter; a missing getter raises
							// NoSuchMethodException, which is wrapped below.
							value = PropertyUtils.getSimpleProperty(obj,key);
						}
						else{
							// For Object[] rows the column is the position StringHelper.getIndex
							// reports for the key among the parsed HQL fields.
							value = ((Object[])obj)[StringHelper.getIndex(fields, key)];
						}
						
						cell.setEncoding(HSSFCell.ENCODING_UTF_16);
						// Every value is written as text through toString, null as an empty
						// string, so numbers and dates do not keep their cell types.
						cell.setCellValue(value == null?"":value.toString());
						columnIndex++;
					}					
					rowIndex++;
				}
				// The workbook is handed on only through this request attribute; a forward keeps
				// the same request, so whatever serves the download path finds it there.
				request.setAttribute("excelData", wb);
			}catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new Exception("导出excel数据时发生异常！",e);
			}catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new Exception("导出excel数据时发生异常！",e);
			}catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new Exception("导出excel数据时发生异常！",e);
			}
			
			// setContextRelative makes the path relative to the web application rather than to the
			// Struts module.
			ActionForward forward = new ActionForward("/downloadServlet?type=excel&name=data");
			forward.setContextRelative(true);
			return forward;
		}
		
		/**
		 * 以struts action forward的形式导出excel数据
		 * @param req
		 * @param dataInfoList 导出excel数据的信息列表
		 * @return ActionForward导出操作的struts forward
		 * @throws Exception
		 */
		public static ActionForward exportMultiSheetExcel(HttpServletRequest req,List dataInfoList) throws Exception{
			// All sheets go into one workbook, stored under the same request attribute and
			// forwarded the same way as the single-sheet export.
			HSSFWorkbook wb = new HSSFWorkbook();
			ExportedExcelDataInfo excelDataInfo = null;
			//数据信息中每一个信息都是一个excel表格页的相关信息
			for(int i=0;i<dataInfoList.size();i++){
				// Each info becomes one sheet in list order; an unlabelled one is named "sheet"
				// plus its 1-based position, so the third is sheet3. setSheetName can use index i
				// because sheets are created in that same order.
				excelDataInfo = (ExportedExcelDataInfo)dataInfoList.get(i);
				//获得表格页的标签
				String sheetLabel = excelDataInfo.getLabel();
				//如果没有指定标签，则为默认表格名(sheetN:N为表格顺序数)
				sheetLabel = sheetLabel == null? (new StringBuffer("sheet").append(i+1)).toString():sheetLabel;
				//生成表格页
				HSSFSheet sheet = wb.createSheet();
				//指定表格页的名称
				wb.setSheetName(i,sheetLabel,HSSFWorkbook.ENCODING_UTF_16);
				//为表格页写数据
				ActionUtil.ExcelHelper.writeExcelSheet(excelDataInfo.getData(),excelDataInfo.getMap(),excelDataInfo.getHqlInfo(),sheet);
			}
			// An empty info list still yields a forward, with a workbook that has no sheets.
			req.setAttribute("excelData",wb);
			ActionForward forward = new ActionForward("/downloadServlet?type=excel&name=data");
			forward.setContextRelative(true);
			return forward;
		}
		
		/**
		 * 从excel是中读取数据
		 * @param request
		 * @param ruleName 数据验证的规则名称
		 * @param is 源文件的InputStream
		 * @return List 以bean为元素的list
		 * @throws Exception
		 */
		public static List readExcelData(HttpServletRequest request,String ruleName,InputStream is) throws Exception{
			// errMap is keyed by "row=column" and, being a LinkedHashMap, keeps errors in the
			// order the cells were read.
			List rslt = new ArrayList();
			Map errMap = new LinkedHashMap();
			Map validators = null;
			ValidateRule validateRule = null;
			// 没有请求时(业务服务中导入)取ValidateConfigPlugIn放校验配置的应用上下文
			ServletContext sc = request != null ? request.getSession().getServletContext() : LeafCache.getAppContext();
			
			// Without a servlet context no rule is found, and the first non-blank data cell then
			// raises a ValidateException.
			if(sc != null){
				Map configMap = (Map)(sc.getAttribute(GlobalNames.VALIDATE_CONFIG));
				validators = (Map)sc.getAttribute(GlobalNames.VALIDATE_RULES);
				// The rule is looked up by name in the VALIDATE_CONFIG map; validators maps each
				// dependency name to its IValidator.
				validateRule = (ValidateRule)configMap.get(ruleName);	
			}
						
			HSSFWorkbook wd = new HSSFWorkbook(is);
			
			for(int n=0;n<wd.getNumberOfSheets();n++){
				HSSFSheet sheet = wd.getSheetAt(n);
				
				
				// Row 0 of every sheet is taken as the header and skipped, and so is a row
				// without cells. All sheets are read with the same rule, to their last row.
				for(int i=0;i<=sheet.getLastRowNum();i++){
					if(i != 0 && sheet.getRow(i) != null && sheet.getRow(i).getPhysicalNumberOfCells() > 0){
						HSSFRow row = sheet.getRow(i);
						int j = row.getLastCellNum();
						Map map = new HashMap();
						
						// When a rule exists its configuration count fixes the number of columns
						// read, not the row's last cell number. A conf is kept under its col and
						// its colHeader, so the distinct confs are counted.
						if(validateRule!=null) j = new HashSet(validateRule.getConfs().values()).size();
						
						// Columns are matched to confs by 1-based number: cell k uses the conf
						// stored under the key k+1.
						for(int k=0;k<j;k++){
							HSSFCell cell = null;
							Object value = null;
							cell= row.getCell((short)k);												
							if(cell != null){
								switch(cell.getCellType()){
									case HSSFCell.CELL_TYPE_NUMERIC:
										// Date-formatted numeric cells are read as yyyy-MM-dd
										// text.
										if (HSSFDateUtil.isCellDateFormatted(cell)) {
							                value = DateUtil.dateToString(cell.getDateCellValue(),"yyyy-MM-dd");
									    } 
										else{
											// 处理科学计数法格式的数值
											Double dbValue = new Double(cell.getNumericCellValue()); 
											// Double.toString switches to E notation for large and
											// small magnitudes; the branch below rebuilds a plain
											// decimal string from that form.
											String dbValueStr = new StringBuffer().append(dbValue).toString();
											int inx = dbValueStr.indexOf("E");
											
											if(-1 != inx){
												String prefix = dbValueStr.substring(0,inx);
												String suffix = dbValueStr.substring(inx+1);
												int exponent = new Integer(suffix);
												// The mantissa digits, point removed, go through
												// StringHelper.followZero with exponent+1; for
												// example 1.23456789012E10 gives digits 123456789012
												// and exponent 10, and when the result is longer
												// than 11 characters the point goes back after the
												// eleventh: 12345678901.2.
												String followedZero = StringHelper.followZero(prefix.replaceAll("[.]",""),exponent+1);
												
												if (exponent < 0){
													// 很小的数(1.0E-4)：小数点后补0，读作0.0001
													value = new BigDecimal(dbValueStr).stripTrailingZeros().toPlainString();
												}
												else if (followedZero.length() > exponent+1){
													value = new StringBuffer().append(followedZero.substring(0, exponent+1)).append(".")
																.append(followedZero.substring(exponent+1)).toString();
												}
												else{
													// When the digits fill no more than exponent+1
													// places the number is whole and is kept without a
													// point.
													value = followedZero;
												}
												
											}
											else {
												// 整数不带小数部分(14.0读作14)：可以校验为代码、导入整数属性
												value = dbValueStr.endsWith(".0") ? dbValueStr.substring(0, dbValueStr.length() - 2) : dbValueStr;
											}
										}										
										break;
									case HSSFCell.CELL_TYPE_STRING:
										value = cell.getStringCellValue().trim();
										break;
									// Inside the switch, continue moves the enclosing loop to the
									// next column, so the conf lookup is skipped too and the bean
									// property keeps its default.
									case HSSFCell.CELL_TYPE_BLANK:
										// 空白单元格不做验证也不赋值
										continue;
									case HSSFCell.CELL_TYPE_BOOLEAN:
										value = new Boolean(cell.getBooleanCellValue());										
										break;							
									// Error cells give their error code as a Byte and formula
									// cells give the formula text, not a computed result; boolean
									// cells give a Boolean.
									case HSSFCell.CELL_TYPE_ERROR:
										value = new Byte(cell.getErrorCellValue());
										break;
									case HSSFCell.CELL_TYPE_FORMULA:
										value = cell.getCellFormula().trim();
										break;
								}					
							}						
							//convert cell value into field value for a Pojo
							if(validateRule==null)
								throw new ValidateException(new StringBuffer().append("\"").append(ruleName).append(
									"\"没有对应的校验规则，请检查ValidateConfig.xml文件！").toString());
							
							// A missing rule only surfaces at the first non-blank data cell, so a
							// workbook with nothing but header rows returns an empty list even for
							// an unknown rule name.
							ValidateConf vc = (ValidateConf)validateRule.getConfs().get(new StringBuffer().append(k+1).toString());
							if(vc == null)
								throw new ValidateException(new StringBuffer().append("第").append(k+1).append(
									"列没有对应的配置，请检查ValidateConfig.xml文件！").toString());
							
							// Validation only records errors; the value is still put in the map
							// and the row still becomes a bean, so reading goes on past bad cells
							// to collect all their errors.
							recordValidationError(errMap,validators,vc,i,k,value);
							
							map.put(vc.getPropertyName(),value);
							
						}
						// The bean is an instance of the rule's entity class, filled from the
						// property-name map by BeanHelper.
						Object oj = BeanHelper.getClassInstance(validateRule.getEntityClass());				
						BeanHelper.copyProperties(map,oj);
						rslt.add(oj);
					}
				}				
			}
			// Any recorded error fails the whole import: the beans built so far are dropped and
			// one ValidateException carries the messages.
			if(errMap.size()>0){
				StringBuffer errBuffer = new StringBuffer();
				int i=0;
				for(Iterator iter = errMap.values().iterator();iter.hasNext();){
					// Messages are joined with a literal backslash followed by n, two characters
					// rather than a line break; the loop stops once its counter passes 10, and
					// more than 10 errors add a closing note.
					errBuffer.append(iter.next()).append("\\n");
					if(i>10) break;
					i++;
				}
				if(errMap.size()>10) errBuffer.append("类似的错误还有，请仔细检查！");
				
				throw new ValidateException(errBuffer.toString());
			}
			
			return rslt;
		}
		
		
		/**
		 * 获取带有受控数据的EXCEL表头并进行数据验证
		 * @param request
		 * @param ruleName 表头标识作为数据验证的规则名称
		 * @param is 要读取的EXCEL表格数据流
		 * @return 返回受控数据，包括：正确的数据和业务上错误的数据
		 * @throws Exception
		 */
		public static ValidateData readExcelValidateData(HttpServletRequest request,
				String ruleName,InputStream is) throws Exception{
			// Unlike readExcelData, bad rows do not stop the import: each row's bean goes into
			// either the error list or the correct list of the ValidateData.
			ValidateData rslt = new ValidateData();			
			Map validators = null;
			ValidateRule validateRule = null;
			
			// The rule is fetched only when there is a request, and an unknown rule name fails at
			// once here, before the workbook is read.
			if(request != null){
				Map configMap = (Map)(request.getSession().getServletContext().getAttribute(GlobalNames.VALIDATE_CONFIG));
				validators = (Map)request.getSession().getServletContext().getAttribute(GlobalNames.VALIDATE_RULES);
				validateRule = (ValidateRule)configMap.get(ruleName);
				
				if(validateRule == null)
					throw new ValidateException(new StringBuffer().append("\"").append(ruleName).append(
							"\"没有对应的校验规则，请检查ValidateConfig.xml文件！").toString());
			}
						
			HSSFWorkbook wd = new HSSFWorkbook(is);
			//目前取EXCEL表格中的第一页作为受控数据源
			HSSFSheet sheet = wd.getSheetAt(0);
			// Header texts from row 0, keyed by the 0-based column number as a string, label the
			// cell error messages below.
			Map headers = new HashMap();/* store header names of the formatted excel file */
						
			//获取带有受控数据的EXCEL表头信息
			int colNum = new HashSet(validateRule.getConfs().values()).size();//conf按col与colHeader各存一次
			// Header cells are read with getStringCellValue; an absent header cell leaves a null
			// label.
			HSSFRow row = sheet.getRow(0);
			for(int k=0;k<colNum;k++){
				String valStr=null;
				HSSFCell cell= row.getCell((short)k);
				if(cell != null) valStr = cell.getStringCellValue();
				headers.put(new StringBuffer().append(k).toString(), valStr);
			}
			
			//进行业务数据验证
			//第一行是EXCEL表头，忽略掉
			for(int i=1;i<=sheet.getLastRowNum();i++){
				row = sheet.getRow(i);
				if(row == null || row.getPhysicalNumberOfCells() == 0) continue;//空行
				Map map = new HashMap();
				// The bean is created before the cells are read because readTypedCellValue needs
				// it to look up each property's type.
				Object oj = BeanHelper.getClassInstance(validateRule.getEntityClass());
				StringBuffer sb = new StringBuffer();
				
				/* generate map for a Pojo */
				for(int k=0;k<colNum;k++){
					// As in readExcelData, column k uses the conf stored under k+1, and a gap in
					// the configuration aborts the whole read.
					ValidateConf vc = (ValidateConf)validateRule.getConfs().get(new StringBuffer().append(k+1).toString());
					if(vc == null)
						throw new ValidateException(new StringBuffer().append("第").append(k+1).append(
							"列没有对应的配置，请检查ValidateConfig.xml文件！").toString());
					
					HSSFCell cell = null;
					Object value = null;
					cell = row.getCell((short)k);
					
					// A missing cell is still validated, with the value null, and stored as null.
					if(cell != null){
						value = ActionUtil.ExcelHelper.readTypedCellValue(oj,vc,cell);
					}
					/* do data validation */
					
					String procStr = ActionUtil.ExcelHelper.validateCell(validators,vc,value);
					// The error text names the header, the row index i (the header row counts as
					// 0) and the 1-based column, so header Name at i 3, column index 1 reads
					// Name(位于行：3,列：2)错误： followed by the validator messages and four spaces.
					if(procStr != null){
						StringBuffer cellErrMsg = new StringBuffer();
						cellErrMsg.append(headers.get(new StringBuffer().append(k).toString()));
						cellErrMsg.append("(位于行：").append(i);
						cellErrMsg.append(",列：").append(k+1);
						cellErrMsg.append(")");
						cellErrMsg.append("错误：").append(procStr).append("    ");
						
						sb.append(cellErrMsg.toString());
					}
					
					// Values are stored even for failing cells, so an error bean still carries
					// what was read.
					map.put(vc.getPropertyName(), value);
					
				}
				
				/* convert column map into pojo */				
				BeanHelper.copyProperties(map,oj);
				
				String errStr = sb.toString();
				// A row with any error is cast to ValidateErrMsg to carry its joined messages, so
				// the entity class must implement that interface whenever errors can occur.
				if(errStr.length()>0){
					((ValidateErrMsg)oj).setErrMsg(errStr);
					rslt.getErrData().add(oj);
				}
				else rslt.getCorrectData().add(oj);
			}
						
			return rslt;
		}
		
		/**
		 * 从除带有受控代码的excel是中读取数据
		 * @param request
		 * @param ruleName
		 * @param is 源文件的InputStream
		 * @return List 以bean为元素的list
		 * @throws Exception
		 */
		public static List readFormattedExcelData(HttpServletRequest request,String ruleName,InputStream is) throws ValidateException,Exception{
			// Differs from readExcelData in three ways: only the first sheet is read, blank cells
			// are validated as null and stored, and date and checkCode columns are normalised
			// before validation.
			List rslt = new ArrayList();
			Map errMap = new LinkedHashMap();
			Map validators = null;
			ValidateRule validateRule = null;
			
			// Without a request no rule is found, and the first data cell read then fails with a
			// ValidateException.
			if(request != null){
				Map configMap = (Map)(request.getSession().getServletContext().getAttribute(GlobalNames.VALIDATE_CONFIG));
				validators = (Map)request.getSession().getServletContext().getAttribute(GlobalNames.VALIDATE_RULES);
				validateRule = (ValidateRule)configMap.get(ruleName);	
			}
						
			HSSFWorkbook wd = new HSSFWorkbook(is);
			
			HSSFSheet sheet = wd.getSheetAt(0);
												
			for(int i=0;i<=sheet.getLastRowNum();i++){
				if(i != 0 && sheet.getRow(i) != null && sheet.getRow(i).getPhysicalNumberOfCells() > 0){//空行跳过
					HSSFRow row = sheet.getRow(i);
					int j = row.getLastCellNum();
					Map map = new HashMap();
					
					if(validateRule!=null) j = new HashSet(validateRule.getConfs().values()).size();//conf按col与colHeader各存一次
					
					for(int k=0;k<j;k++){
						HSSFCell cell = null;
						Object value = null;
						cell= row.getCell((short)k);												
						if(cell != null){
							switch(cell.getCellType()){
								case HSSFCell.CELL_TYPE_NUMERIC:
									if (HSSFDateUtil.isCellDateFormatted(cell)) {
						                value = DateUtil.dateToString(cell.getDateCellValue(),"yyyy-MM-dd");
								    } 
									else{
										// 处理科学计数法格式的数值
										Double dbValue = new Double(cell.getNumericCellValue()); 
										String dbValueStr = new StringBuffer().append(dbValue).toString();
										int inx = dbValueStr.indexOf("E");
										
										if(-1 != inx){
											String prefix = dbValueStr.substring(0,inx);
											String suffix = dbValueStr.substring(inx+1);
											int exponent = new Integer(suffix);
											String followedZero = StringHelper.followZero(prefix.replaceAll("[.]",""),exponent+1);
											
											if (exponent < 0){
												// 很小的数(1.0E-4)：小数点后补0，读作0.0001
												value = new BigDecimal(dbValueStr).stripTrailingZeros().toPlainString();
											}
											else if (followedZero.length() > exponent+1){
												value = new StringBuffer().append(followedZero.substring(0, exponent+1)).append(".")
															.append(followedZero.substring(exponent+1)).toString();
											}
											else{
												value = followedZero;
											}
											
										}
										else {
											// Whole numbers keep their ".0" here, so 14.0 stays
											// "14.0"; a checkCode column strips it further down.
											value = dbValueStr;
										}
									}
									break;
								case HSSFCell.CELL_TYPE_STRING:
									value = cell.getStringCellValue().trim();
									break;
								case HSSFCell.CELL_TYPE_BLANK:
									// A blank cell leaves value null and, unlike in readExcelData,
									// is still validated and put in the map.
									break;
								case HSSFCell.CELL_TYPE_BOOLEAN:
									value = new Boolean(cell.getBooleanCellValue());										
									break;							
								case HSSFCell.CELL_TYPE_ERROR:
									value = new Byte(cell.getErrorCellValue());
									break;
								case HSSFCell.CELL_TYPE_FORMULA:
									value = cell.getCellFormula().trim();
									break;
							}					
						}						
						//convert cell value into field value for a Pojo
						if(validateRule==null)
							throw new ValidateException(new StringBuffer().append("\"").append(ruleName).append(
								"\"没有对应的校验规则，请检查ValidateConfig.xml文件！").toString());
						
						ValidateConf vc = (ValidateConf)validateRule.getConfs().get(new StringBuffer().append(k+1).toString());
						if(vc == null)
							throw new ValidateException(new StringBuffer().append("第").append(k+1).append(
								"列没有对应的配置，请检查ValidateConfig.xml文件！").toString());
						
						// Normalising before recordValidationError means the validators see the
						// cleaned value, for example an eight-digit date already in dashed form.
						if(containsDependency(vc.getDepends(),"date")){
							value = ActionUtil.ExcelHelper.formatDate(value);
						}
						if(containsDependency(vc.getDepends(),"checkCode")){
							value = ActionUtil.ExcelHelper.stripDecimal(value);
						}
						recordValidationError(errMap,validators,vc,i,k,value);
						
						map.put(vc.getPropertyName(),value);
						
					}
					Object oj = BeanHelper.getClassInstance(validateRule.getEntityClass());				
					BeanHelper.copyProperties(map,oj);
					rslt.add(oj);
				}
			}				
			
			// Errors end the read the same way as in readExcelData: any error throws and no beans
			// are returned.
			if(errMap.size()>0){
				StringBuffer errBuffer = new StringBuffer();
				int i=0;
				for(Iterator iter = errMap.values().iterator();iter.hasNext();){
					errBuffer.append(iter.next()).append("\\n");
					if(i>10) break;
					i++;
				}
				if(errMap.size()>10) errBuffer.append("类似的错误还有，请仔细检查！");
				
				throw new ValidateException(errBuffer.toString());
			}
			
			return rslt;
		}
		
		
		/**
		 * 根据验证规则验证某一单元格数据
		 * @param validators 表达规则的map<validate rule name,validate class>
		 * @param vc 要验证的属性验证配置
		 * @param rawValue 要验证的数据
		 * @return 错误原因描述，如果数据成功通过验证，则返回null
		 */
		private static String validateCell(Map validators,ValidateConf vc,Object rawValue){
			// Every dependency's message is appended with no separator, so one cell can report
			// several failures; null means all passed.
			StringBuffer errBuffer = new StringBuffer();
						
			List depList = vc.getDepends();
			if(depList!=null){
				for(int n=0;n<depList.size();n++){
					// Each dependency name must be a key of validators; init is called before
					// every validate.
					IValidator vlt = (IValidator)validators.get(depList.get(n));
					vlt.init();
					String errStr = vlt.validate(rawValue);
					if(errStr != null) errBuffer.append(errStr);
				}
			}
			String resultStr = errBuffer.toString();
			return resultStr.length()>0?resultStr:null;
		}
		
		/**
		 * 从单元格中解析指定类型的数据
		 * @param oj 接收数据的目标对象
		 * @param vc 该业务相关的验证配置信息
		 * @param cell EXCEL表格数据单元格
		 * @return Object 解析后的实际值
		 * @throws IllegalAccessException
		 * @throws InvocationTargetException
		 * @throws NoSuchMethodException
		 */
		private static Object readTypedCellValue(Object oj,ValidateConf vc,HSSFCell cell) 
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
			Object value = null;
			// The property must exist on oj with a readable type, or PropertyUtils throws and the
			// whole read aborts.
			String typeStr = PropertyUtils.getPropertyType(oj,vc.getPropertyName()).getName();
			// Each typed cell read logs the property type at info level.
			logger.info(new StringBuffer().append("======== cell type: ").append(typeStr).toString());
			value = ActionUtil.ExcelHelper.getCellValue(cell);
			// For String properties a whole number of a numeric cell drops its ".0", so "123.0"
			// becomes "123" (as readExcelData reads it); other text keeps its points.
			if("java.lang.String".equals(typeStr) && value != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
				String valStr = value.toString();
				int inx = valStr.indexOf(".");
				if(-1 != inx && valStr.endsWith(".0")){
					value = valStr.substring(0,inx);
				}
			}
			
			return value;
		}
		
		/**
		 * 记录数据验证中的错误
		 * @param errMap 存放错误信息的容器
		 * @param validators 表达规则的map<validate rule name,validate class>
		 * @param vc 要验证的属性验证配置
		 * @param rowIndex 行号
		 * @param colIndex 列号
		 * @param rawValue 要验证的数据
		 */
		private static void recordValidationError(Map errMap,Map validators,ValidateConf vc,int rowIndex,
				int colIndex,Object rawValue){
			// Positions in the message are 1-based: rowIndex is the 0-based sheet row, so row 0 is
			// reported as 1, the numbering Excel itself shows.
			String cellDesc = new StringBuffer().append("出错位置：行=").append(rowIndex+1)
				.append(", 列=").append(colIndex+1)
				.append(", 出错原因： ").toString();
			
			List depList = vc.getDepends();
			if(depList!=null){
				for(int n=0;n<depList.size();n++){
					// At most one message is kept per cell: once its "row=column" key exists the
					// loop stops, otherwise the first non-null message is stored; sheet row 4,
					// column index 2 gives key 5=3.
					IValidator vlt = (IValidator)validators.get(depList.get(n));
					vlt.init();
					String errStr = vlt.validate(rawValue);
					if(errMap.get(new StringBuffer().append(rowIndex+1).append("=")
						.append(colIndex+1).toString())!= null) break;
					else
						if(errStr != null) errMap.put(new StringBuffer().append(rowIndex+1).append("=")
							.append(colIndex+1).toString(),new StringBuffer().append(cellDesc).append(errStr).toString());
					
				}
			}
		}
		
		/**
		 * 从EXCEL表格单元格中获取值
		 * @param cell
		 * @return Object 解析后的值
		 */
		private static Object getCellValue(HSSFCell cell){
			// Shares the numeric handling of readExcelData except that a whole number keeps its
			// ".0"; blank cells and any unlisted type give null.
			Object value = null;
			
			switch(cell.getCellType()){
			case HSSFCell.CELL_TYPE_NUMERIC:
				if (HSSFDateUtil.isCellDateFormatted(cell)) {
                    value = DateUtil.dateToString(cell.getDateCellValue(),"yyyy-MM-dd");											
			    } 
				else{
					// 处理科学计数法格式的数值
					Double dbValue = new Double(cell.getNumericCellValue()); 
					String dbValueStr = new StringBuffer().append(dbValue).toString();
					int inx = dbValueStr.indexOf("E");
					
					if(-1 != inx){
						String prefix = dbValueStr.substring(0,inx);
						String suffix = dbValueStr.substring(inx+1);
						int exponent = new Integer(suffix);
						String followedZero = StringHelper.followZero(prefix.replaceAll("[.]",""),exponent+1);
						
						if (exponent < 0){
							// 很小的数(1.0E-4)：小数点后补0，读作0.0001
							value = new BigDecimal(dbValueStr).stripTrailingZeros().toPlainString();
						}
						else if (followedZero.length() > exponent+1){
							value = new StringBuffer().append(followedZero.substring(0, exponent+1)).append(".")
										.append(followedZero.substring(exponent+1)).toString();
						}
						else{
							value = followedZero;
						}
						
					}
					else {
						value = dbValueStr;
					}
				}										
				break;
			case HSSFCell.CELL_TYPE_STRING:
				value = cell.getStringCellValue().trim();
				break;							
			case HSSFCell.CELL_TYPE_BOOLEAN:
				value = new Boolean(cell.getBooleanCellValue());										
				break;							
			case HSSFCell.CELL_TYPE_ERROR:
				value = new Byte(cell.getErrorCellValue());
				break;
			case HSSFCell.CELL_TYPE_FORMULA:
				value = cell.getCellFormula().trim();
				break;
			}
			
			return value;
		}
		
		/**
		 * 确定验证规则是否包含了某一正则表达式验证对象实现
		 * @param depList 某一或某一列验证规则列表
		 * @param chkRule 需要检验的验证规则名称
		 * @return boolean 验证结果，指定验证规则对数据单元格尚起作用=true,否则为false
		 */
		private static boolean containsDependency(List depList,String chkRule){
			// A null list means no dependencies. Entries are compared with the rule name through
			// toString, so the check is exact and case-sensitive.
			if(depList == null) return false;
			String depStr = null;
			
			for(int n=0;n<depList.size();n++){
				if(depList.get(n)!=null) depStr = depList.get(n).toString();
				
				if(chkRule!=null && chkRule.equals(depStr))
					return true;
			}
			
			return false;
		}
		
		/**
		 * 为某一表格页填充数据
		 * @param data 某一表格页的数据
		 * @param map 数据属性名称和表格属性名称的映射图
		 * @param hqlInfo 数据中的hql信息
		 * @param sheet 要填充数据的表格页
		 * @throws Exception
		 */
		private static void writeExcelSheet(List data,LinkedHashMap map,HQLInfo hqlInfo,HSSFSheet sheet)throws Exception{
			// Same layout as exportDataToExcel, but it writes into a given sheet and throws on
			// empty input instead of returning null, so one empty sheet fails the whole
			// multi-sheet export.
			Iterator dataSourceIter = map.keySet().iterator();			
			if(data ==null || !data.iterator().hasNext() || map == null 
					|| map.size() == 0 || hqlInfo == null)
				throw new Exception("出错：导出Excel类型的数据时，指定的数据源信息为空！");
			
			Iterator dataIter = null;
			boolean isJavaBeanType = true;
			String[] fields = null;
			
			// The row type is again decided by the first element alone.
			if(data.iterator().next() instanceof Object[]){
				isJavaBeanType = false;
				fields = ActionUtil.getQueryFields(hqlInfo.getHql());
			}
			
			try{
				HSSFRow row = sheet.createRow((short)0);
				HSSFCell cell = null;
				
				int cellIndex = 0;
				while(dataSourceIter.hasNext()){
					String tempTag = ((String)map.get(dataSourceIter.next()));
					cell = row.createCell((short)cellIndex); 
					cell.setEncoding(HSSFCell.ENCODING_UTF_16);
					cell.setCellValue(tempTag);
					
					cellIndex++;
				}
					
				int rowIndex = 1;
				dataIter = data.iterator();
				while(dataIter.hasNext()){
					row = sheet.createRow((short)rowIndex);
					Object obj = dataIter.next();
					
					dataSourceIter = map.keySet().iterator();	
					int columnIndex = 0;
					while(dataSourceIter.hasNext()){							
						String key = (String)dataSourceIter.next();
						Object value = null;
						cell = row.createCell((short)columnIndex);
						
						if(isJavaBeanType){
							value = PropertyUtils.getSimpleProperty(obj,key);
						}
						else{
							value = ((Object[])obj)[StringHelper.getIndex(fields, key)];
						}
						
						cell.setEncoding(HSSFCell.ENCODING_UTF_16);
						cell.setCellValue(value == null?"":value.toString());
						columnIndex++;
					}					
					rowIndex++;
				}
			}catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new Exception("导出excel数据时发生异常！",e);
			}catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new Exception("导出excel数据时发生异常！",e);
			}catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new Exception("导出excel数据时发生异常！",e);
			}
		}
	}
	
	
	
	
	/**
	 * Passes a null file ID, leaving the choice of ID to LobUtil.
	 */
	public static String saveFile2DB(FormFile inputFile){
		return saveFile2DB(null, inputFile);
	}	
	public static String saveFile2DB(String fileID,FormFile inputFile){
		// The uploaded file's name is passed as the file type argument, and no source is given.
		return saveFileToLob(fileID,inputFile,inputFile.getFileName(),null);
	}	
	private static String saveFileToLob(String fileID,FormFile inputFile,String fileType,String fileSource){
		return LobUtil.saveFile2DB(fileID,inputFile,fileType,fileSource);
	}	
	
	/**
	 * 接收上传的图片并保存到服务器上。
	 * @param request
	 * @param formFile
	 * @return 
	 */
	public static String saveImage2System(HttpServletRequest request,FormFile formFile) throws Exception{
		// Images take the same path as any other upload; no content type is checked here.
		return ActionUtil.saveFile2System(request, formFile);
	}
		
	public static String saveFile2System(HttpServletRequest request,FormFile formFile) throws Exception{
		// Struts sets this attribute when an upload is too large; it is checked first, so an
		// oversized upload fails even when formFile is null.
		Boolean obj = (Boolean)request.getAttribute("org.apache.struts.upload.MaxLengthExceeded");
		if(obj!=null && obj) throw new Exception("上传文件超过系统最大限制！");
		if(formFile==null) return null;
		
		String baseImageDir = GlobalNames.UPLOAD_FILE_PATH;
		// The stored name is generated rather than taken from the upload, so the client's file
		// name and extension are not used on disk.
		String baseFileName = FileNameGenerator.nextFileName();
		// An empty upload writes nothing and returns null.
		if(formFile.getFileSize()==0) return null;
		
		// getRealPath resolves the upload folder inside the deployed application; the file goes
		// directly under it.
		String basePath=request.getSession().getServletContext().getRealPath(baseImageDir);
		String pathName = new StringBuffer(basePath).append("/").append(baseFileName).toString();
		/* 获取上传文件流*/
		InputStream inStream = formFile.getInputStream();
		OutputStream fos = new FileOutputStream(pathName);
		int max = 8192;
		byte[] buff = new byte[max];
		int startPos = 0;
		while(true){
			// Copies chunks of up to 8192 bytes into the start of the buffer until read returns
			// -1.
			int real = inStream.read(buff, startPos, max);
			if(real==-1) break;
			fos.write(buff, startPos, real);
		}
		fos.close();
		inStream.close();
		
		// The bare generated name is returned; removeUploadFile takes this name to delete the file
		// again.
		return baseFileName;
	}
	
	/**
	 * 删除服务器上上传至的文件。在程序中，如果由于某些异常情况发生而退回
	 * 到相应Action中进行出错处理的操作,则应先调用该操作删除临时上传到服务
	 * 器上的文件，以免造成垃圾文件太多。
	 * @param request form请求域
	 * @param fileName 临时上传至服务器上的文件名称（只有该参数指定的文件被删除）
	 * @return boolean删除操作的结果
	 */
	public static boolean removeUploadFile(HttpServletRequest request,String fileName){
		boolean isSuccess = false;
		try{
			if(fileName!=null){
				// The name is appended straight to UPLOAD_FILE_PATH, with no separator added here,
				// before the real path is resolved.
				String basePath=request.getSession().getServletContext().getRealPath(GlobalNames.UPLOAD_FILE_PATH+fileName);
				
				File imageFile = new File(basePath);
				// A name that resolves outside the upload folder, such as one containing "../", is
				// refused with false and nothing is deleted.
				if(!isInsideUploadDir(request,imageFile)) return false;
				// Once the path passes the folder check, true is returned whether or not the file
				// existed or was removed; a null name also gives true.
				if(imageFile.exists()) imageFile.delete();
			}
			isSuccess = true;
		}
		catch(RuntimeException e){
			// Only a RuntimeException turns the result into false here; checked failures cannot
			// occur in this block.
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	private static boolean isInsideUploadDir(HttpServletRequest request,File file){
		// getRealPath gives null when the folder cannot be mapped to the file system, and then no
		// file is accepted.
		String uploadDir = request.getSession().getServletContext().getRealPath(GlobalNames.UPLOAD_FILE_PATH);
		if(uploadDir == null) return false;
		try{
			String dirPath = new File(uploadDir).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Both paths are made canonical so ".." parts are resolved, and a separator is added
			// to the folder path so a sibling such as upload2 does not pass as inside upload.
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * 通过form session中的HQL等查询信息通过查询KEY取得查询信息。
	 * 如果传入为null，返回null
	 * @param req
	 * @param hqlkey
	 * @return 返回对应参数hqlkey的HQL信息
	 */
	public static HQLInfo getHQLInfoByKey(HttpServletRequest req,String hqlkey){
		// A null key, or a session with no HQL map yet, gives null.
		if(hqlkey == null)
			return null;
		
		HQLInfo hqlInfo = null;
		Map hqlMap = (Map)req.getSession().getAttribute(GlobalNames.HQL_MAP);
		if(hqlMap != null)
			hqlInfo = (HQLInfo)hqlMap.get(hqlkey);
		
		return hqlInfo;
	}
	
	/**
	 * 将hqlInfo中用到的查询信息存到session中去
	 * 以hqlInfo的hashCode作为索引键。如果hqlInfo为null，
	 * 则返回null。
 	 * @param req 
	 * @param hqlInfo 被放入session中的HQL信息
	 * @return 返回为value值为hqlInfo的索引键，如果传入为null，返回null
	 */
	public static String getKeyByHQLInfo(HttpServletRequest req,HQLInfo hqlInfo){
		if(hqlInfo == null)
			return null;
		
		HttpSession session = req.getSession();
		Map hqlMap = (Map)session.getAttribute(GlobalNames.HQL_MAP);
		if(hqlMap == null){
			// The map is created on first use and lives as long as the session; nothing here
			// removes entries.
			hqlMap = new HashMap();
			session.setAttribute(GlobalNames.HQL_MAP,hqlMap);
		}
		// The key is the HQLInfo's hashCode in decimal, so getHQLInfoByKey with this key returns
		// the stored object; another HQLInfo with the same hashCode replaces it in the map.
		String key = String.valueOf(hqlInfo.hashCode());
		
		hqlMap.put(key,hqlInfo);
		return key;
	}
	         
	public static int getIndex(QueryInfo qi,String field){
		// A null or blank field returns -1 without consulting the query fields.
		if(field == null || "".equalsIgnoreCase(field.trim()))
			return -1;
		
		return StringHelper.getIndex(qi.getQueryFields(),field);
	}
	
	public static int getIndex(String[] fields,String field){
		return StringHelper.getIndex(fields,field);
	}
	
	public static String[] getQueryFields(String hql){
		// These field names are what the export code matches map keys against when rows are
		// Object[].
		return HqlUtil.getQueryFields(hql);
	}
	
	public static String[] getRudeFields(String hql){
		return HqlUtil.getRudeFields(hql);
	}
	
	/**
	 * Public form of the same normalisation formatDate performs: eight digits gain dashes, slash
	 * dates get dashes, blank gives null, anything else is returned unchanged.
	 */
	public static Object dateFormat(Object value){
		if(value == null || value.toString().trim().equals(""))
			return null;
		String dateStr = value.toString();
		if(Pattern.compile("\\d{8}").matcher(dateStr).matches())
			return (new StringBuffer()).append(dateStr.substring(0,4)).append("-")
				.append(dateStr.substring(4,6)).append("-").append(dateStr.substring(6,8)).toString();
		else if (Pattern.compile("\\d{4}/\\d{1,2}/\\d{1,2}").matcher(dateStr).matches())
			return dateStr.replaceAll("/", "-");
		else return value;
	}
	
	/**
	 * The protected constructor keeps callers from making instances while still allowing
	 * subclasses.
	 */
	protected ActionUtil(){}
}
