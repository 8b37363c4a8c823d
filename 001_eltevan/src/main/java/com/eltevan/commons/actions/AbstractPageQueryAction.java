/*
 * Base Struts dispatch action for paged queries that either renders a page through a subclass or
 * answers grid and combobox callbacks with XML. pageQuery rebuilds or restores a PageQueryInfo
 * from the request, counts rows through initRowCount, derives the page count and moves the current
 * page for a typed page number or a first/next/previous/last button. A normal request fetches rows
 * with fetchPageData, publishes them as request attributes and hands off to processResult, unless
 * an Excel export answers first. Callback requests store the page state in a per-thread
 * ReturnInfoDTO, run the grid actions parsed by MockGridUtil, and write XML through createGridXml.
 * Later steps read that thread-local state, so pageQuery must have filled it earlier on the same
 * thread.
 */
package com.eltevan.commons.actions;

import com.eltevan.commons.GlobalNames;
import com.eltevan.leaf.BizDispatchAction;
import com.eltevan.leaf.ReturnInfoDTO;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.util.BeanHelper;
import com.eltevan.leaf.util.ExcelUtil;
import com.eltevan.leaf.web.support.ui.ActionDTO;
import com.eltevan.leaf.web.support.ui.MockGridUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 分页查询返回XML</p>
 */
public abstract class AbstractPageQueryAction extends BizDispatchAction {

    private static final Logger logger = Logger.getLogger(AbstractPageQueryAction.class);
    /**
     * Per-thread holder for the page data, page info and recorded grid actions of the current
     * request. pageQuery installs a fresh ReturnInfoDTO at the start of each query, so nothing
     * from an earlier request leaks in. handleActions, createGridXml and handleAddRowAction read
     * it later on that thread. On a pooled thread that has not run pageQuery yet, the first get
     * creates an empty DTO.
     */
    private static final ThreadLocal<ReturnInfoDTO> returnInfo = new ThreadLocal<ReturnInfoDTO>() {
        protected ReturnInfoDTO initialValue() {
            return new ReturnInfoDTO();
        }
    };

    /**
     * Short-lived helper that produces an ActionForward for one export or grid action. exportExcel
     * or prepareForward sets forward and the exported flag, and callers read getForward only after
     * isExported is true.
     */
    private static class PageQueryHelper2 {
        private static final Logger logger = Logger.getLogger(AbstractPageQueryAction.PageQueryHelper2.class);

        private ActionForward forward;

        /**
         * Stays false until an export was written or a forward was prepared, which tells callers
         * whether to return getForward or go on with normal processing.
         */
        private boolean exported;
        
        private final HttpServletRequest request;

        private final List rows;

        private final PageQueryInfo info;

        private final HttpServletResponse response;

        public PageQueryHelper2(ServletContext servletContext,
                HttpServletRequest request, HttpServletResponse response, List list,
                PageQueryInfo info, ActionMapping mapping) {
            this.request = request;
            this.response = response;
            this.rows = list;
            this.info = info;
        }

        public ActionForward getForward() {
            return forward;
        }

        public boolean isExported() {
            return exported;
        }

        /**
         * Acts only when the page query action is expExcel or expExcelAll. For any other action,
         * forward and exported keep their defaults and pageQuery continues to processResult.
         */
        public void exportExcel() throws Exception {
            // 检查是否要导出Excel
            String action = info.getPageQueryAction();
            if ("expExcel".equals(action) || "expExcelAll".equals(action)) {
                // 若要导出Excel，使用提供的ExcelUtil工具实现
                // get headerMeta param
                String headerMeta = request.getParameter("headerMeta");
                // A non-blank headerMeta parameter selects the generic query export, which takes
                // its column description from that text. Otherwise the grid-tag export reads
                // column keys and titles from the PageQueryInfo.
                if(StringUtils.isNotBlank(headerMeta)){
                	logger.info("执行leaf通用查询导出Excel功能");
                	forward = ExcelUtil.exportDataAsExcel(response, rows, headerMeta);
                }else{
                	logger.info("执行leaf ui grid标签导出Excel功能");
	                String columnsTextFromCallBack = request.getParameter("columnsTextFromCallBack");
	                if(StringUtils.isNotBlank(columnsTextFromCallBack)){
	                	// Titles and keys are parsed by the same MockGridUtil routine. Each one
	                	// replaces the value on info only when its parameter is non-blank, so
	                	// columns carried in a restored PageQueryInfo otherwise stay in use.
	                	String[] headerText = MockGridUtil.getColumnsFromCallBack(columnsTextFromCallBack);
		                info.setColumnsKeyText(headerText);
	                }
	                String columnsFromCallBack = request.getParameter("columnsFromCallBack");
	                if(StringUtils.isNotBlank(columnsFromCallBack)){
	                	String[] keyFields = MockGridUtil.getColumnsFromCallBack(columnsFromCallBack);
		                info.setColumnsKeyFields(keyFields);
	                }
	                forward = ExcelUtil.exportDataAsExcel(response, rows, info);
                }
                // Set in both export branches, so pageQuery returns whatever ExcelUtil produced
                // instead of calling processResult.
                exported = true;
            }
        }

        // 根据ActionDTO中的URI构造ActionForward
        public void prepareForward(ActionDTO dto) throws Exception {
            // A context-relative forward resolves the DTO's action URI against the web application
            // root, not the Struts module prefix. Setting exported makes the do* callers return
            // it.
            forward = new ActionForward();
            forward.setPath(dto.getActionuri());
            forward.setContextRelative(true);
            exported = true;
        }

        public void setForward(ActionForward forward) {
            this.forward = forward;
        }

        public void setExported(boolean exported) {
            this.exported = exported;
        }
    }

    /**
     * 删除操作统一入口，记录待删除的ActionDTO并转向其URI.
     * 
     * @param actionDTO
     *            待处理的ActionDTO对象
     * @param request
     *            HttpServletRequest对象
     */

    private static ActionForward doDelete(ActionDTO actionDTO,
            ServletContext servletContext, HttpServletRequest request,
            HttpServletResponse response, List pagedata,
            PageQueryInfo qInfo, ActionMapping mapping) {
        // Records the ActionDTO as the delete target on the thread-local ReturnInfoDTO and
        // forwards to its URI, so code running later on the same thread can reach it through
        // getReturnInfoDTO. The method has no throws clause, so LeafException must be unchecked.
        // Any failure is logged and rethrown wrapped in it.
        ActionForward forward = null;

        PageQueryHelper2 helper = new PageQueryHelper2(servletContext, request,
                response, pagedata, qInfo, mapping);
        try {
            helper.prepareForward(actionDTO);
            returnInfo.get().setActionDtoForDelete(actionDTO);
            if (helper.isExported()) {
                forward = helper.getForward();
            }
        } catch (Exception ex) {
            // 记录日志信息
            logger.error("删除异常：" + ex.getMessage(), ex);
            if (logger.isDebugEnabled()) {
                // 打印堆栈调试信息
                ex.printStackTrace();
            }
         // 升天异常
            throw new LeafException(ex);
        }

        return forward;
    }

    /**
     * 插入操作统一入口，记录待插入的ActionDTO并转向其URI.
     * 
     * @param actionDTO
     *            待处理的ActionDTO对象
     * @param request
     *            HttpServletRequest对象
     */

    private static ActionForward doInsert(ActionDTO actionDTO,
            ServletContext servletContext, HttpServletRequest request,
            HttpServletResponse response, List pagedata,
            PageQueryInfo qInfo, ActionMapping mapping) {
        // Same flow as doDelete, but the ActionDTO is stored as the add target before forwarding
        // to its URI.
        ActionForward forward = null;

        PageQueryHelper2 helper = new PageQueryHelper2(servletContext, request,
                response, pagedata, qInfo, mapping);
        try {
            helper.prepareForward(actionDTO);
            returnInfo.get().setActionDtoForAdd(actionDTO);
            if (helper.isExported()) {
                forward = helper.getForward();
            }
        } catch (Exception ex) {
            // 记录日志信息
            logger.error("插入异常：" + ex.getMessage(), ex);
            if (logger.isDebugEnabled()) {
                // 打印堆栈调试信息
                ex.printStackTrace();
            }
         // 升天异常
            throw new LeafException(ex);
        }

        return forward;
    }

    /**
     * 更新操作统一入口，记录待更新的ActionDTO并转向其URI.
     * 
     * @param actionDTO
     *            待处理的ActionDTO对象
     * @param request
     *            HttpServletRequest对象
     */
    private static ActionForward doUpdate(ActionDTO actionDTO,
            ServletContext servletContext, HttpServletRequest request,
            HttpServletResponse response, List pagedata,
            PageQueryInfo qInfo, ActionMapping mapping) {
        // Same flow as doDelete, but the ActionDTO is stored as the update target before
        // forwarding to its URI.
        ActionForward forward = null;

        PageQueryHelper2 helper = new PageQueryHelper2(servletContext, request,
                response, pagedata, qInfo, mapping);
        try {
            helper.prepareForward(actionDTO);
            returnInfo.get().setActionDtoForUpdate(actionDTO);
            if (helper.isExported()) {
                forward = helper.getForward();
            }
        } catch (Exception ex) {
            // 记录日志信息
            logger.error("更新异常：" + ex.getMessage(), ex);
            if (logger.isDebugEnabled()) {
                // 打印堆栈调试信息
                ex.printStackTrace();
            }
         // 升天异常
            throw new LeafException(ex);
        }

        return forward;
    }
    /**
     * 通用的查询入口，给Form调用
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public final ActionForward commonQuery(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception{
    	
    	// Final so the form entry and the batch-update path in createGridXml always run the full
    	// pageQuery flow.
    	return pageQuery(mapping, form, request, response);
    	
    }

    /**
     * 处理结果前调用的环节方法，默认不做任何处理，子类可覆盖
     * @param request
     * @throws Exception
     */
    public void beforeAction(HttpServletRequest request) throws Exception {

    }

    /**
     * 返回查询页：按请求中的分页信息重新执行分页查询，回到原来的页。
     * 基于HQL的CommonQueryAction按stringData返回(go2QueryPage)。
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward goBack(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Replays pageQuery with the serialized page info the request carries, so the user returns
        // to the same page rather than the first.
        return pageQuery(mapping, form, request, response);
    }

    /**
     * 分页查询的核心入口点
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public final ActionForward pageQuery(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        setReqParam(request);
        
        PageQueryInfo info = null;
        // dataMember and pageQueryData are read as request attributes. They name the attributes
        // under which the rows and the page info are published later. pageQueryDataId also names
        // the request parameter that carries the serialized page info from the previous response.
        String dataMember = (String) request.getAttribute("dataMember");

        String pageQueryDataId = (String) request.getAttribute("pageQueryData");

        String sPageData = request.getParameter(pageQueryDataId);
     // 每次查询都重新设置，避免使用老的数据
        returnInfo.set(new ReturnInfoDTO());
        // 以下是涉及到初始化分页信息类
        
        boolean reInit = false;
        // A reInitQueryInfo flag forces a freshly built PageQueryInfo even when serialized page
        // info came back with the request.
        String reInitQueryInfo = request.getParameter("reInitQueryInfo");
        if (reInitQueryInfo == null || "".endsWith(reInitQueryInfo)) {
            reInit = false;
        } else {
            if ("true".endsWith(reInitQueryInfo)) {
                reInit = true;
            }
        }
        // Restores the state written by serial2text in createGridXml. The recordCount and
        // pageCount parameters, when present, override the counts carried inside it.
        if (StringUtils.isNotBlank(sPageData) && !reInit) {
            info = PageQueryInfo.deserialFromText(sPageData);
            String recordCount = request.getParameter("recordCount");
            if (StringUtils.isNotBlank(recordCount)) {
                info.setRowCount(Integer.parseInt(recordCount));
            }
            String pageCount = request.getParameter("pageCount");
            if (StringUtils.isNotBlank(pageCount)) {
                info.setPageCount(Integer.parseInt(pageCount));
            }
        } else {
            // No usable serialized state, so the subclass hook builds the info and the pageSize
            // and curPageNo parameters seed it. curPageNo is a zero-based index, as gotoPage's
            // range shows.
            info = this.initPageQueryInfo(request);
            //初始化分页信息
            String pageSize = request.getParameter("pageSize");
            if (StringUtils.isNotBlank(pageSize)) {
                info.setPageSize(Integer.parseInt(pageSize));
            }
            String curPageNo = request.getParameter("curPageNo");
            if (StringUtils.isNotBlank(curPageNo)) {
                info.setCurPageNo(Integer.parseInt(curPageNo));
            }
        }
        
            // When set, resetQueryDataFlag forces the row and page counts to be recomputed below,
            // even for restored page info.
            String resetQueryDataFlag = request
                    .getParameter("resetQueryDataFlag");
            if (resetQueryDataFlag != null && !"".endsWith(resetQueryDataFlag)) {
                if ("true".endsWith(resetQueryDataFlag)) {
                    info.setResetQueryDataFlag(true);
                }
            }

            // 拿到查询类型,作用：设置相应的页号
            String action = request.getParameter(GlobalNames.PAGE_QUERY_ACTION);
            // Stored on info because exportExcel later decides from it whether to export.
            info.setPageQueryAction(action);
            
            List pagedata = null;
            // 设置页面的回调类型和当前页页码，查询总记录数和页码
            try {
                // Only the presence of each parameter sets the callback kind here, and isCallBack
                // wins when both are present. The fetch branch further down tests their values for
                // "true".
                String isCallBack = request.getParameter("isCallBack");
                String isCallBackReq = request.getParameter("isCallBackReq");
                // 根据页面回调类型，设置自己的回调类型
                if (isCallBack != null) {
                    info.setCallBackKinds("isCallBack");
                } else if (isCallBackReq != null) {
                    info.setCallBackKinds("isCallBackReq");
                }
                
                // A negative row count is treated as not yet counted, which triggers initRowCount.
                int rowCount = info.getRowCount();

                // 总页数
                int pageCount = info.getPageCount();
                // 每页记录数
                int pageSize = info.getPageSize();
                
                //---------------初始化总记录
                if (rowCount < 0 || info.isResetQueryDataFlag()) {
                    rowCount = initRowCount(request, form, info);
                    info.setRowCount(rowCount);
                }
                //---------------初始化总页数
                if (pageCount < 0 && pageSize > 0 || info.isResetQueryDataFlag()) {
                    int leftCount = rowCount % pageSize;

                    pageCount = rowCount / pageSize;
                    // 判断是否有余数
                    pageCount = leftCount > 0 ? pageCount + 1 : pageCount;
                    info.setPageCount(pageCount);
                }
                
                //-------------------------处理向上翻页或向下翻页时,总记录或总页数会变化
                if ("isCallBackReq".equals(info.getCallBackKinds())) {
                    int curRowCount = Integer.parseInt(request.getParameter("curRowCount"));
                    //记录数不变化,还在原页
                    if(curRowCount == rowCount) return go2QueryPage(request);
                    String lastPageNo = String.valueOf(pageCount
                            - ((rowCount - curRowCount) / pageSize));
                    if (curRowCount == 0) {
                        lastPageNo = "1";
                    }
                    int gotoPageNo = curRowCount/pageSize;
                    if (StringUtils.isNotBlank(String.valueOf(gotoPageNo))) {
                        info.setCurPageNo(gotoPageNo);
                    }
                }
                
                
                // 目标页码从1开始，这里需要减1。
                String toPage = request.getParameter("toPage");
                //------------------------处理跳到指定页码
                if (StringUtils.isNotBlank(toPage)) {
                    try {
                        gotoPage(Integer.parseInt(toPage) - 1, info);
                    } catch (NumberFormatException e) {
                        throw new BusinessException("输入的页码不能解析为数字!",e);
                    }
                }else{
                    // A single space is blank to isNotBlank, so it reaches this branch and returns
                    // to the query page without any paging.
                    if(" ".equals(toPage)){
                        return go2QueryPage(request);
                    }
                    //------'根据按钮事件'设置当前页码
                    if ("first".equals(action)) {
                        // 将当前页指定在0页，也就是第一页
                        gotoPage(0, info);
                    } else if ("next".equals(action)) {
                        // 将当前页指定在当前页加1
                        gotoPage(info.getCurPageNo() + 1, info);
                    } else if ("previous".equals(action)) {
                         // 将当前页指定在当前页减1
                        gotoPage(info.getCurPageNo() - 1, info);
                    } else if ("last".equals(action)) {
                         // 将当前页指定在总页减1
                        gotoPage(info.getPageCount() - 1, info);
                    }
                }
                //---------------------抓取数据
                if ("true".equalsIgnoreCase(isCallBack)) {
                    String columnsFromCallBack = request
                            .getParameter("columnsFromCallBack");
                    String columnsTextFromCallBack = request
                            .getParameter("columnsTextFromCallBack");

                    if (StringUtils.isNotBlank(columnsFromCallBack)) {
                        info.setColumnsKeyFields(MockGridUtil.getColumnsFromCallBack(columnsFromCallBack));
                        info.setColumnsKeyText(MockGridUtil.getColumnsFromCallBack(columnsTextFromCallBack));
                        
                        returnInfo.get().setPagedata(pagedata);
                        returnInfo.get().setPageQueryInfo(info);
                        String funROld = (String) request
                                .getAttribute("HAS_FUNCTION_RIGHT");
                        // A HAS_FUNCTION_RIGHT attribute of "1" puts an access-denied
                        // LeafException under EXCEPTION_KEY. The grid XML then carries that
                        // message instead of any grid action being run.
                        if ("1".equals(funROld)) {
                            request
                                    .setAttribute(
                                            GlobalNames.EXCEPTION_KEY,
                                            new Exception[] { new LeafException(
                                                    "没有访问权限!") });
                            return createGridXml(mapping, form,
                                    request, response);
                        }
                        // MockGridUtil turns the callback request into ActionDTOs, and
                        // handleActions dispatches them.
                        return handleActions(MockGridUtil
                                .handleActionsByLeaf(request, response, info), servlet
                                .getServletContext(), request, response,
                                mapping, form);
                    } else {
                        return null;
                    }
                } else if ("true".equalsIgnoreCase(isCallBackReq)) {
                    // 控件回调请求，仅在带有dataTextField参数时处理
                    String tip = request
                            .getParameter("dataTextField");
                    if (StringUtils.isNotBlank(tip)) {
                        returnInfo.get().setPagedata(pagedata);
                        returnInfo.get().setPageQueryInfo(info);
                        String funR = (String) request
                                .getAttribute("HAS_FUNCTION_RIGHT");
                        if ("1".equals(funR)) {
                            request
                                    .setAttribute(
                                            GlobalNames.EXCEPTION_KEY,
                                            new Exception[] { new LeafException(
                                                    "没有访问权限!") });
                            return createGridXml(mapping, form,
                                    request, response);
                        }
                        return handleActions(MockGridUtil
                                        .handleActionsByLeaf(request, response,
                                                info), servlet
                                        .getServletContext(), request, response,
                                mapping, form);
                    }
                } else {
                    // Normal page request: the subclass fetches only the current page. The rows,
                    // the page info and the context and servlet paths are published as attributes
                    // for the view to render.
                    pagedata = fetchPageData(
                            request, form, info);
                    request.setAttribute("ctxPath", request
                            .getContextPath());
                    request.setAttribute("servletPath", request
                            .getServletPath());
                    request.setAttribute(pageQueryDataId, info);
                    request.setAttribute(dataMember, pagedata);
                }

            
                //------------------------按条件分页查询successful
                PageQueryHelper2 helper2 = new PageQueryHelper2(servlet
                        .getServletContext(), request, response, pagedata,
                        info, mapping);
                // 选择是否要导出Excel
                helper2.exportExcel();
                if (helper2.isExported()) {
                    return helper2.getForward();
                }
                // 最后的处理，这里需要子类来完全按需处理
                return processResult(mapping, form, info, request, response);
            } catch (Exception ex) {
                // Only an exact BusinessException is rethrown as it is, keeping its message for
                // the user. Anything else, including BusinessException subclasses, is logged and
                // wrapped in LeafException.
                String exceptionName = "com.eltevan.leaf.exception.BusinessException";
                if(exceptionName.equals(ex.getClass().getName())){
                    throw ex;
                }else{
                    logger.error("分页查询异常：" + ex.getMessage(), ex);
                    if (logger.isDebugEnabled()) {
                        ex.printStackTrace();
                    }
                    throw new LeafException(ex);
                }
            }

    }
    
    protected abstract ActionForward processResult(ActionMapping mapping, ActionForm form,
            PageQueryInfo info, HttpServletRequest request, HttpServletResponse response)
            throws Exception;

    
    //用于翻页
    private void gotoPage(int pageNo, PageQueryInfo info) {
        if (pageNo < 0) {
            pageNo = 0;
        }
        if (pageNo >= info.getPageCount()) {
            pageNo = info.getPageCount() - 1;
        }
        info.setCurPageNo(pageNo);
    }
    

    /**
     * 响应action中的操作请求事件，包括删除，编辑，插入，添加行和排序等
     * 
     * @param gridActions
     *            待处理的ActionDTO对象列表
     * @param servletContext
     *            ServletContext对象
     * @param request
     *            HttpServletRequest对象
     * @param response
     *            HttpServletResponse对象
     */
    public ActionForward handleActions(List gridActions,
           ServletContext servletContext, HttpServletRequest request,
           HttpServletResponse response, ActionMapping mapping, ActionForm form) {
           // 先记录排序操作
           for (int i = 0; i < gridActions.size(); i++) {
               ActionDTO dto = (ActionDTO) gridActions.get(i);
               if ("sort".equalsIgnoreCase(dto.getActionname())) {
                   applySort(dto);
                   break;// 只记录第一个排序操作
               }
           }
           for (int k = 0; k < gridActions.size(); k++) {
               ActionDTO dto = (ActionDTO) gridActions.get(k);
               String actionName = dto.getActionname();
               if ("delete".equalsIgnoreCase(actionName)) {// 点删除按钮
                   return doDelete(dto, servletContext, request, response,
                           returnInfo.get().getPagedata(), returnInfo.get().getPageQueryInfo(), mapping);
               } else if ("update".equalsIgnoreCase(actionName)) {
                   return doUpdate(dto, servletContext, request, response,
                           returnInfo.get().getPagedata(), returnInfo.get().getPageQueryInfo(), mapping);
               } else if ("addrow".equalsIgnoreCase(actionName)) {// 点添加按钮
                   handleAddRowAction(dto, servletContext, request, response,
                           returnInfo.get().getPagedata(), returnInfo.get().getPageQueryInfo(), mapping, form);
               } else if ("insert".equalsIgnoreCase(actionName)) {// 点保存按钮时
                   return doInsert(dto, servletContext, request, response,
                           returnInfo.get().getPagedata(), returnInfo.get().getPageQueryInfo(), mapping);
               } else if ("sort".equalsIgnoreCase(actionName)) {// 排序按钮
                   createGridXml(mapping, form,request, response);
               }
           }

           // 没有任何操作时直接输出表格XML
           if (gridActions == null || gridActions.size() <= 0) {
               createGridXml(mapping, form,request, response);
           }
           return null;
    }
    /**
     * The sort DTO is kept on the same thread-local object that createGridXml passes to the
     * ReturnInfoDTO overload of fetchPageData.
     */
    private void applySort(ActionDTO actionDTO ) {
         returnInfo.get().setActionDtoForSort(actionDTO);

    }

    /**
     * Used on the normal page path with just the page info. It should return only the rows of
     * info's current page.
     */
    protected abstract List fetchPageData(HttpServletRequest request, ActionForm form, PageQueryInfo info)
            throws Exception;
    /**
     * Used by createGridXml and handleAddRowAction, which pass the whole thread-local DTO so the
     * subclass can see the page info together with the recorded grid actions.
     */
    protected abstract List fetchPageData(HttpServletRequest request,
            ActionForm form, ReturnInfoDTO dto) throws Exception;
    

    /**
     * Scans parameter names for the first one ending in _Callback_Script and compares its value
     * against the marker BATUPD with endsWith. When no name matches, the incoming flag is returned
     * unchanged.
     */
    private boolean isBatchUpdate(HttpServletRequest request, boolean isBatchUpdate) {

        Enumeration scriptsNames = null;
        String callbackScriptName = "";
        String callbackScriptContent = "";
        scriptsNames = request.getParameterNames();
        while (scriptsNames.hasMoreElements()) {
            String name = (String) scriptsNames.nextElement();
            if (name.endsWith("_Callback_Script")) {
                callbackScriptName = name;
                break;
            }
        }
        if (callbackScriptName != null && !"".endsWith(callbackScriptName)) {
            callbackScriptContent = request.getParameter(callbackScriptName);
            if (callbackScriptContent != null && "BATUPD".endsWith(callbackScriptContent)) {
                isBatchUpdate = true;
            }
        }
        return isBatchUpdate;

    }

    // 生成GRID使用的数据
    /**
     * 不带回调方法名生成表格XML
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     */
    public ActionForward createGridXml(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {
        // The empty string selects the String overload with no special handle method.
        return createGridXml(mapping, form, request, response, "");
    }
    /**
     * A batch update reruns the whole pageQuery flow. Otherwise the map becomes JSON-like text:
     * String values become "key":"value", and ArrayList values become an array with one object per
     * bean. Values of any other type add only the comma separator.
     */
    public ActionForward createGridXml(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, HashMap hm) {
           boolean isBatchUpdate = false;

           isBatchUpdate = this.isBatchUpdate(request, isBatchUpdate);
           try {
            if (isBatchUpdate) {
                   //批量修改
                   this.commonQuery(mapping, form, request, response);
            }else{
                   StringBuffer jsonStr = new StringBuffer();
                   jsonStr.append("{");
                   if(hm!=null&&hm.size()>0){
                       // keySet and values of the same unmodified HashMap iterate in the same
                       // order, so keys[i] pairs with values[i].
                       Object[] keys = hm.keySet().toArray();
                       Object[] values = hm.values().toArray();
                       String commenStr = "";
                       String parentIdStr="";
                       for(int i = 0;i<keys.length;i++){
                           String key = (String)keys[i];
                           Object value = values[i];
                           
                           if(value instanceof String){
                               jsonStr.append("\"").append(key).append("\"").append(":").append("\"").append((String)value).append("\"");
                           }
                           if(value instanceof ArrayList){
                               jsonStr.append("\"").append(key).append("\":[");
                               for(int j = 0;j<((ArrayList)value).size();j++){
                                   jsonStr.append("{");
                                   
                                   // Turns bean property text of the form key=value,key=value into
                                   // JSON pairs. For example, id=1,name=a becomes
                                   // "id":"1","name":"a" once the surrounding quotes and braces
                                   // are added.
                                   String properties = BeanHelper.getProperties(((ArrayList)value).get(j)).replaceAll("=", "\":\"").replaceAll(",", "\",\"");
                                   jsonStr.append("\"");
                                   jsonStr.append(properties);
                                   jsonStr.append("\"");
                                   jsonStr.append("}");
                                   
                                   if(j<((ArrayList)value).size()-1){
                                       jsonStr.append(",");
                                   }
                               }
                               jsonStr.append("]"); 
                           }
                           if(i<keys.length-1){
                               jsonStr.append(",");
                           }
                       }

                   }
                   jsonStr.append("}");
                   
                   // The built text is a String, so it goes to the String overload as its
                   // javaHandleMethod argument.
                   this.createGridXml(mapping, form, request, response, jsonStr.toString());
            }
            return null;
           } catch (Exception ex) {
               logger.error("生成gridxml异常：" + ex.getMessage(), ex);
               if (logger.isDebugEnabled()) {
                   ex.printStackTrace();
               }
            // 升天异常
               throw new LeafException(ex);
           }
    }

    /**
     * 按指定的回调方法生成表格或下拉框XML，并附带错误信息
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @param javaHandleMethod
     *            特殊的回调方法
     */
    public ActionForward createGridXml(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, String javaHandleMethod) {
        // Collects error text from the EXCEPTION_KEY attribute. A String[] is used as is. In an
        // Exception[], only exact LeafException or BusinessException classes show their own
        // message; every other exception shows a generic runtime-error text. Each message is
        // followed by a tab and a newline.
        try {

            StringBuffer thisgrid = new StringBuffer();
            Object obj = request.getAttribute(GlobalNames.EXCEPTION_KEY);

            String[] errorInfos = null;
            if (obj == null) {
                //没有错误信息时输出空串
                thisgrid.append("");
            } else {
                if (obj instanceof String[]) {
                    errorInfos = (String[]) obj;
                }
                if (obj instanceof Exception[]) {
                    Exception[] exceptz = (Exception[]) obj;
                    //检测是否为业务异常，若是，直接返回异常信息，若不是，则返回“业务运行时异常”字样
                    errorInfos = new String[exceptz.length];
                    for (int i = 0; i < exceptz.length; i++) {
                        if ("com.eltevan.leaf.exception.LeafException".equals(exceptz[i]
                                        .getClass().getName())
                                || "com.eltevan.leaf.exception.BusinessException".equals(exceptz[i]
                                        .getClass().getName())) {
                            //业务异常或leaf框架抛出的异常，打印出来
                            errorInfos[i] = exceptz[i].getMessage();
                        } else {
                            //其他异常，非可识别异常
                            errorInfos[i] = "业务运行时异常";
                        }
                    }
                }
            }
            if (errorInfos != null && errorInfos.length > 0) {
                //此处改为输出一条连成的字符串，并不是存入多个元素
                int len = errorInfos.length;
                for (int i = 0; i < len; i++) {
                    thisgrid.append(errorInfos[i]).append("\t\n");
                }
            }
            // Removed so that a later grid rendering in the same request does not repeat the
            // errors.
            request.removeAttribute(GlobalNames.EXCEPTION_KEY);
            // 已有分页信息时重新执行查询，获取最新的可供显示的数据
            List pagedata = null;
            // Rows are refetched when page info exists, so the XML reflects any insert, update or
            // delete done earlier in the request.
            if (returnInfo.get().getPageQueryInfo() != null) {
                pagedata = fetchPageData(request, form, returnInfo.get());
            }
            returnInfo.get().setPagedata(pagedata);

            PageQueryInfo info = null;
            if (returnInfo.get().getPageQueryInfo() != null) {
                info = returnInfo.get().getPageQueryInfo();
            } else {
                // Without stored page info, a default info marked isCallBack makes the output a
                // grid rather than a combobox.
                info = new PageQueryInfo();
                info.setCallBackKinds("isCallBack");
            }
            String columns = request.getParameter("codeName");
            String columnsData = request.getParameter("codeData");
            String[] columnsList = MockGridUtil.getColumnsFromCallBack(columns);
            String[] columnsDataList = MockGridUtil.getColumnsFromCallBack(columnsData);

            info.setCodeName(columnsList);
            info.setCodeData(columnsDataList);

            // The serialized page info is embedded in the XML, and the next request sends it back
            // for pageQuery to deserialize.
            String transGrid = info.serial2text();

            if ("isCallBack".equals(info.getCallBackKinds())) {
                MockGridUtil.createGridXml(request, response, pagedata, info, javaHandleMethod,
                        thisgrid.toString(), transGrid);
            } else if ("isCallBackReq".endsWith(info.getCallBackKinds())) {
                MockGridUtil.createComboboxXml(request, response, pagedata, info, javaHandleMethod,
                        thisgrid.toString(), transGrid);
            }
            return null;
        } catch (Exception ex) {
            // An exact BusinessException is wrapped in a new BusinessException to keep its
            // business meaning. Others are logged and wrapped in LeafException.
            String exceptionName = "com.eltevan.leaf.exception.BusinessException";
            if(exceptionName.equals(ex.getClass().getName())){
                throw new BusinessException(ex);
            }else{
                logger.error("生成gridxml异常：" + ex.getMessage(), ex);
                if (logger.isDebugEnabled()) {
                    ex.printStackTrace();
                }
                throw new LeafException(ex);
            }
        }
    }

    /**
     * 添加行：把当前页定位到最后一页（正好满页时为新的一页）并重新输出表格XML
     * 
     * @param actionDTO
     * @param servletContext
     * @param request
     * @param response
     * @param pagedata
     * @param qInfo
     */
    public void handleAddRowAction(ActionDTO actionDTO, ServletContext servletContext,
            HttpServletRequest request, HttpServletResponse response, List pagedata,
            PageQueryInfo qInfo, ActionMapping mapping, ActionForm form) {
        // Moves to the page that will hold the new row. With 20 rows, 10 per page and 2 pages, the
        // page is exactly full, so the index becomes 2, a new third page. With 23 rows and 3
        // pages, it becomes index 2, the last page. With no rows, it is 0. The pagedata and qInfo
        // arguments are not read; the thread-local state is used instead.
        try {
            PageQueryInfo info = returnInfo.get().getPageQueryInfo();
            //一定要重新设置一次当前页码
            
            if (info.getRowCount() % info.getPageSize() == 0) {//正好新增满一页
                info.setCurPageNo(info.getPageCount());
            } else {//没有到指定页,
                info.setCurPageNo(info.getPageCount() - 1);
            }
            
            if (info.getRowCount() == 0) {//还没有行的情况
                info.setCurPageNo(0);
            }
            returnInfo.get().setPageQueryInfo(info);
            List pgdata = fetchPageData(request, form,
                    returnInfo.get());
            returnInfo.get().setPagedata(pgdata);
            MockGridUtil.createGridXml(request, response, pgdata, returnInfo.get().getPageQueryInfo(), "", "");
        } catch (Exception ex) {
            logger.error("添加异常：" + ex.getMessage(), ex);
            if (logger.isDebugEnabled()) {
                ex.printStackTrace();
            }
         // 升天异常
            throw new LeafException(ex);
        }
    }

    /**
     * 当发生异常时，需要子类具体实现的响应处理程序
     * 
     * @param mapping
     * @param form
     * @param info
     * @param request
     * @param response
     * @param ex
     * @return
     * @throws Exception
     */
    protected ActionForward handleException(Exception ex, ActionMapping mapping,
            ActionForm form, PageQueryInfo info, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Subclasses can override this to turn a failure into a forward. The default rethrows the
        // exception unchanged.
        throw ex;
    }

    /**
     * Called when the row count is unknown or a reset is requested. Its result also drives the
     * page count calculation.
     */
    protected abstract int initRowCount(HttpServletRequest request, ActionForm form, PageQueryInfo info)
            throws Exception;

    /**
     * Hook for a fresh PageQueryInfo when no serialized state came back or reInitQueryInfo asks
     * for a rebuild.
     */
    protected PageQueryInfo initPageQueryInfo(HttpServletRequest request) throws Exception {
        return new PageQueryInfo();
    }
    
    /**
     * 从request的attribute中取查询结果数据
     * @param request
     * @return
     * @throws Exception
     */
    protected Collection getResultData(HttpServletRequest request) throws Exception{
        // Reads the rows a subclass stored under QUERY_DATA. A value that is not a Collection
        // fails with a ClassCastException.
        return (Collection) request.getAttribute(GlobalNames.QUERY_DATA);
    }

    
    /**
     * Unlike pageQuery, reads pageQueryData as a request parameter and falls back to the attribute
     * name queryinfo when it is missing or empty.
     */
    protected PageQueryInfo getQueryInfo(HttpServletRequest request) throws Exception {
        String formId = request.getParameter("pageQueryData");
        if (formId == null || "".endsWith(formId)) {
            formId = "queryinfo";
        }
        return (PageQueryInfo) request.getAttribute(formId);
    }

    /**
     * Returns the current thread's DTO, which holds meaningful state only after pageQuery has run
     * on this thread.
     */
    public ReturnInfoDTO getReturnInfoDTO() {
        return returnInfo.get();
    }

   /**
    * The add, delete and update beans come from the same thread-local ReturnInfoDTO on which
    * doInsert, doDelete and doUpdate record their ActionDTOs.
    */
   public DynaBean getAddBean(){
       return returnInfo.get().getAddBean();
   }
   public DynaBean getDeleteBean(){
       return returnInfo.get().getdeleteBean();
   }
   
   public DynaBean getUpdateBean(){
       return returnInfo.get().getUpdateBean();
   }
   
}
