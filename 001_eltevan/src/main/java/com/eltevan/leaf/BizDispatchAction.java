package com.eltevan.leaf;

import com.eltevan.apps.common.BusinessService;
import com.eltevan.apps.common.BusinessServiceFactory;
import com.eltevan.apps.query.CommonQueryBS;
import com.eltevan.apps.query.QueryInfo;
import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.pagequery.HQLPageQuery;
import com.eltevan.leaf.pagequery.IPageQuery;
import com.eltevan.leaf.pagequery.ISortedPageQuery;
import com.eltevan.leaf.pagequery.PageInfo;
import com.eltevan.leaf.pagequery.PageQueryUtil;
import com.eltevan.leaf.pagequery.SQLPageQuery;
import com.eltevan.leaf.pagequery.internal.PageQueryHelper;
import com.eltevan.leaf.sys.ISysfunction;
import com.eltevan.leaf.sys.IUser;
import com.eltevan.leaf.util.BeanHelper;
import com.eltevan.leaf.util.LeafHttpUtil;
import com.eltevan.leaf.util.UserSessionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.util.MessageResources;

public abstract
class BizDispatchAction extends Action implements IPublished{

    // ----------------------------------------------------- Instance Variables
    protected static Logger log = Logger.getLogger(BizDispatchAction.class);

    // reourse bundle which contains the message for log and exception
    protected static MessageResources messages =
        MessageResources.getMessageResources(
            "org.apache.struts.actions.LocalStrings");
    
    // logger for the system operation records
    LogHelper sysLog = LogHelper.getLogger(BizDispatchAction.class);

    protected Class clazz = this.getClass();
    protected HashMap methods = new HashMap();
    protected Class[] types =
    new Class[] {
        ActionMapping.class,
        ActionForm.class,
        HttpServletRequest.class,
        HttpServletResponse.class };

    // --------------------------------------------------------- Public Methods
    public void bizForward(HttpServletRequest request,
            String message, String bizForwardTag) {
        if (message == null) {
            request.removeAttribute(GlobalNames.BIZ_FORWARD);
        } else {
            String[] s = { message };
            request.setAttribute(GlobalNames.BIZ_FORWARD_MSG, s);
            request.setAttribute(GlobalNames.BIZ_FORWARD, bizForwardTag);
        }
    }

    public boolean checkQueryResult(HttpServletRequest request) {
        return checkQueryResult(request, GlobalNames.QUERY_DATA, "");
    }

    public boolean checkQueryResult(HttpServletRequest request, String msg) {
        return checkQueryResult(request, GlobalNames.QUERY_DATA, msg);
    }

    /**
     * 检查查询结果
     * @param request
     * @param queryDataName
     * @param msg
     * @return
     */
    public boolean checkQueryResult(HttpServletRequest request,
            String queryDataName, String msg) {
        Collection qr = (Collection) request.getAttribute(queryDataName);
        if (qr != null && qr.size() != 0) {
            return true;
        }
        if(!StringUtils.isEmpty(msg))
            this.saveSuccessfulMsg(request, msg);
        else
            this.saveSuccessfulMsg(request, "没有符合条件的查询结果");
        return false;
    }

    /**
     * Process the incoming request, and delegate control to the appropriate
     * method whose name is specified in the request param specified by the
     * <code>parameter</code> property of the mapping, or call
     * <code>unspecified</code> if there is no such request parameter
     * present.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The optional ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * 
     * @exception Exception
     *                if an error occurs during application processing
     */
    protected ActionForward dispatchMethod(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        String name)
        throws Exception {

        // Validate the request parameters specified by the client
        if (name == null) {
            return (unspecified(mapping, form, request, response));
        }

        // Invoke the named method, and return the result
        Method method = null;
        try {
            method = getMethod(name);
        } catch (NoSuchMethodException e) {
            String message =
                messages.getMessage(
                    "dispatch.method",
                    mapping.getPath(),
                    name);
            log.error(message, e);
            response.sendError(
                response.SC_INTERNAL_SERVER_ERROR,
                message);
            return (null);
        }
        try {
            Object[] args =
                new Object[] { mapping, form, request, response };
            ActionForward forward = null;
            
            // 记入业务日志：当前功能即本次分派的功能时(表格回调的分页查询不重复记，之后的翻页不沿用)
            ISysfunction menu = UserSessionUtil.getCurrentFunction(request);
            if(menu != null && GlobalNames.ACTION_LOG.equals(menu.getLog())
                    && LeafHttpUtil.calcReqFunction(request).equals(menu.getLocation())){
                doStart(request, form);
                forward = (ActionForward) method.invoke(this, args);
                doEnd(request, form);
            }
            else
                forward = (ActionForward) method.invoke(this, args);
            
            return forward;
        } catch (ClassCastException e) {
            String message =
                messages.getMessage(
                    "dispatch.return",
                    mapping.getPath(),
                    name);
            log.error(message, e);
            response.sendError(
                response.SC_INTERNAL_SERVER_ERROR,
                message);
            return (null);
        } catch (IllegalAccessException e) {
            String message =
                messages.getMessage(
                    "dispatch.error",
                    mapping.getPath(),
                    name);
            log.error(message, e);
            response.sendError(
                response.SC_INTERNAL_SERVER_ERROR,
                message);
            return (null);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof Exception) {
                throw ((Exception) t);
            } else {
                String message =
                    messages.getMessage(
                        "dispatch.error",
                        mapping.getPath(),
                        name);
                log.error(message, e);
                response.sendError(
                    response.SC_INTERNAL_SERVER_ERROR,
                    message);
                return (null);
            }
        }
    }
    
    public final void doEnd(HttpServletRequest request, ActionForm form){
    	
        IUser loginUser = UserSessionUtil.getSessionUser(request);
        ISysfunction curFunction = UserSessionUtil.getCurrentFunction(request);
        
        if(loginUser == null)
            return;
        
        if(form == null)
            return;
        // 得到表单内容
        String formcontent = null;
        try {
        	formcontent = BeanHelper.getProperties(form);
        } catch (Exception e) {
            log.error(e,e);
        }
        
        Date sdate = (Date)request.getAttribute("sdate");
        
        BizLogger logService = new BizLogger();
        log.info("========##=====提交数据(业务日志)："+formcontent);
        logService.log(loginUser,curFunction,"业务日志",formcontent,sdate);
        
    }
    
    public final void doStart(HttpServletRequest request, ActionForm form){
        Date sdate = new Date(System.currentTimeMillis());
        request.setAttribute("sdate",sdate);
    }

    /**
     * 带有错误信息转发
     * @param request
     * @param tag
     * @return
     */
    public ActionForward errorForward(HttpServletRequest request, String tag) {
        return setQueryInfo(
            request,
            null,
            tag,
            0,
            0,
            0,
            GlobalNames.PAGE_SIZE,
            null,
            null);
    }

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The optional ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * 
     * @exception Exception
     *                if the application business logic throws an exception
     */
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {

        // Acquire the request parameter specified by our mapping
        String parameter = mapping.getParameter();
        if (parameter == null) {
            String message =
                messages.getMessage("dispatch.handler", mapping.getPath());
            log.error(message);
            response.sendError(
                response.SC_INTERNAL_SERVER_ERROR,
                message);
            return (null);
        }
        String name = request.getParameter(parameter);

        // 不分派到execute或perform(同Struts的DispatchAction)，否则execute递归调用自己直至栈溢出
        if ("execute".equals(name) || "perform".equals(name)) {
            String message =
                messages.getMessage("dispatch.recursive", mapping.getPath());
            log.error(message);
            response.sendError(
                response.SC_INTERNAL_SERVER_ERROR,
                message);
            return (null);
        }

        // Delegate to the correct handler
        return (dispatchMethod(mapping, form, request, response, name));
    }

    /**
     * Return the <code>Method</code> to dispatch to.
     * 
     * @param name
     *            The name of the method to call
     * 
     * @exception NoSuchMethodException
     *                if the method doesn't exist
     */
    protected Method getMethod(String name) throws NoSuchMethodException {

        synchronized (methods) {
            Method method = (Method) methods.get(name);
            if (method == null) {
                method = clazz.getMethod(name, types);
                methods.put(name, method);
            }
            return (method);
        }

    }
    
    /**
     * 获取查询serviece
     * @param hqlInfo
     * @return
     */
    protected CommonQueryBS getPageQueryService(HQLInfo hqlInfo){
    	String serviceName = "CommonQueryBS";
    	if(hqlInfo.isSql()){
    		serviceName = "CommonSQLQueryBS";
    	}
    	return (CommonQueryBS) BusinessServiceFactory.getService(servlet.getServletContext(), serviceName);
    }

    /**
     * 获取业务服务，默认返回null
     */
    protected BusinessService getService() {
        return null;
    }

    /**
     * 获取业务服务
     * 
     * @param clazz
     * @return
     * @throws LeafException
     */
    public Object getService(Class clazz) throws LeafException {
        return getService(clazz.getName());
    }
    /**
     * 获取业务服务
     * 
     * @param name
     * @return
     * @throws LeafException
     */
    public Object getService(String name) throws LeafException {
        return BusinessServiceFactory.getService(
            servlet.getServletContext(),
            name);
    }

    /**
     * 根据请求参数stringData进行分页查询
     * 
     * @param request
     * @param sameSql
     * @return
     */
    public ActionForward go2Page(HttpServletRequest request, boolean sameSql)
        throws Exception {
        String[] ret = null;

        String str = request.getParameter("stringData");
        if (str != null)
            ret = str.split(";", -1);
        return queryPage(request, sameSql, ret);
    }

    public ActionForward go2QueryPage(HttpServletRequest request)
        throws Exception {
        return go2Page(request, true);
    }
    
    /**
     * 核心的分页查询
     * 
     * @param request
     * @param sameSql
     * @param ret
     * @return
     * @throws Exception
     */
    private ActionForward queryPage(
        HttpServletRequest request,
        boolean sameSql,
        String[] ret)
        throws Exception {

        String tag = "";
        HQLInfo hqlInfo = null;
        Collection col = null;
        int rowCount = 0;
        int pageCount = 0;
        int CurPageNo = 0;
        int pageSize = GlobalNames.PAGE_SIZE;
        String ctxData = "";

        if (ret != null) {
            hqlInfo = ActionUtil.getHQLInfoByKey(request, ret[0]);
            tag = checkQueryForward(request, ret[0], ret[1]);
            rowCount = Integer.parseInt(ret[2]);
            pageCount = Integer.parseInt(ret[3]);
            CurPageNo = Integer.parseInt(ret[4]);
            pageSize = Integer.parseInt(ret[5]);
            ctxData = ret[6];

            String toPage = request.getParameter("toPage");
            CommonQueryBS cc =
                getPageQueryService(hqlInfo);
            int pcurPageNo = 1;
            if (sameSql)
                pcurPageNo = CurPageNo;
            else {
                if (toPage == null || "".equals(toPage.trim()))
                    pcurPageNo = CurPageNo;
                else {
                    try {
                        pcurPageNo = Integer.parseInt(toPage);
                    } catch (NumberFormatException e) {
                        this.saveSuccessfulMsg(request, "输入页面不正确！");
                        pcurPageNo = 1;
                    }
                }
            }

            pcurPageNo = (pcurPageNo <= 0) ? 1 : pcurPageNo;

            try {
                rowCount = cc.getCount(hqlInfo);
                pageCount =
                    rowCount / pageSize + (rowCount % pageSize > 0 ? 1 : 0);
                pcurPageNo = pcurPageNo > pageCount ? pageCount : pcurPageNo;
                col = cc.commonQuery(hqlInfo, pcurPageNo - 1, pageSize);
            } catch (BusinessException e) {
                this.saveErrors(request, e);
            } catch (Exception e) {
                this.saveErrors(request, e);
            }

            return setQueryInfo(
                request,
                hqlInfo,
                tag,
                rowCount,
                pageCount,
                pcurPageNo - 1,
                pageSize,
                col,
                ctxData);
        } else
            return null;
    }

    public ActionForward returnJsonText(
        HttpServletRequest request,
        HttpServletResponse response,
        Object obj) {
        return ActionUtil.returnJsonText(request, response, obj);
    }

    public void saveErrors(HttpServletRequest request, Exception ex) {
        Exception[] errors = null;
        if (ex != null)
            errors = new Exception[] { ex };
        if (errors == null)
            request.removeAttribute(GlobalNames.EXCEPTION_KEY);
        else {
            logErrors(request, errors, null);
            request.setAttribute(GlobalNames.EXCEPTION_KEY, errors);
        }
    }

    /**
     * @param request
     * @param ex
     * @param title
     */
    public void saveErrors(
        HttpServletRequest request,
        Exception ex,
        String title) {
        Exception[] errors = { ex };
        String[] ts = { title };

        if (ex == null)
            request.removeAttribute(GlobalNames.EXCEPTION_KEY);
        else {
            logErrors(request, errors, ts);
            request.setAttribute(GlobalNames.EXCEPTION_KEY, ts);
        }
    }

    /**
     * 记录错误日志
     * @param request
     * @param errors
     */
    public void saveErrors(HttpServletRequest request, Exception[] errors) {

        if (errors == null)
            request.removeAttribute(GlobalNames.EXCEPTION_KEY);
        else {
            logErrors(request, errors, null);
            request.setAttribute(GlobalNames.EXCEPTION_KEY, errors);
        }
    }

    /**
     * 保存错误信息,此错误信息表示一次提交返回多个异常，如导入文件时多行，或多条数据时
     * 
     * @param request -
     *            the servlet request we are processing
     * @param errors -
     *            Exceptions
     * @param titles -
     *            error titles
     *  
     */
    public void saveErrors(
        HttpServletRequest request,
        Exception[] errors,
        String[] titles) {

        if (titles == null)
            request.removeAttribute(GlobalNames.EXCEPTION_KEY);
        else {
            logErrors(request, errors, titles);
            request.setAttribute(GlobalNames.EXCEPTION_KEY, titles);
        }

    }

    /**
     * Log the specified error messages.
     * 
     * @param request -
     *            the request we are processing
     * @param errors -
     *            the exceptions to log
     * @param titles -
     *            the titles for messages (if any)
     */
    private void
            logErrors(HttpServletRequest request, Exception[] errors, String[] titles) {

        if (errors == null)
            return;

        String[] errStr = new String[errors.length];
        //得到当前用户
        IUser user =
            (IUser) request.getSession().getAttribute(
                GlobalNames.CURRENT_USER);

        if (user == null)
            return;

        StringBuffer smsg = new StringBuffer("[");
        for (int i = 0; i < errors.length; i++) {
            log.error(errors[i], errors[i]);
            smsg.append(errors[i].getMessage()).append(",");
        }
        smsg.append("]");
        log.info(new StringBuffer("begin save log :\n").append(smsg).toString());

        if (titles != null) {
            for (int i = 0; i < errors.length; i++)
                errStr[i] = new StringBuffer().append(titles[i]).append(": ").
                        append(errors[i].toString()).toString();
        } else {
            for (int i = 0; i < errors.length; i++) {
                errStr[i] = errors[i].toString();
                if (errors[i].getCause() != null) {
                    errStr[i] = new StringBuffer().append(errStr[i]).
                            append(":  ").append(
                            errors[i].getCause().toString()).toString();
                }
            }
        }
        //记录操作日志
        for (int i = 0; i < errStr.length; i++)
            sysLog.doLog(user,errStr[i]);
    }

    /**
     * @param request -
     *            the request we are processing
     * @param message -
     *            the corresponding message for the request
     */
    public void saveSuccessfulMsg(HttpServletRequest request, String message) {

        if (message == null) {
            request.removeAttribute(GlobalNames.EXCEPTION_KEY);
        } else {
            String[] s = { message };
            request.setAttribute(GlobalNames.EXCEPTION_KEY, s);
        }
    }

    /**
     * 保存分页查询信息并转发
     * 
     * @param request
     * @param hqlInfo
     * @param tag
     * @param rowCount
     * @param pageCount
     * @param CurPageNo
     * @param pageSize
     * @param col
     * @param ctxData
     * @return
     */
    protected ActionForward setQueryInfo(HttpServletRequest request,
            HQLInfo hqlInfo, String tag,
            int rowCount, int pageCount,
            int CurPageNo, int pageSize,
            Collection col, String ctxData) {

        QueryInfo qi = new QueryInfo();
        qi.setHqlKey(ActionUtil.getKeyByHQLInfo(request, hqlInfo));
        qi.setHqlInfo(hqlInfo);
        qi.setForward(tag);
        qi.setRowCount(rowCount);
        qi.setPageCount(pageCount);
        qi.setCurPageNo(CurPageNo);
        qi.setPageSize(pageSize);

        // errorForward passes no query info
        if (hqlInfo != null) {
            qi.setRudeFields(ActionUtil.getRudeFields(hqlInfo.getHql()));
            qi.setQueryFields(ActionUtil.getQueryFields(hqlInfo.getHql()));
        }
        qi.setOtherInfo(ctxData);

        if (hqlInfo != null)
            ActionUtil.setOrderState(request, hqlInfo.getHql());
        setReqParam(request);

        request.setAttribute(
            (String) request.getAttribute("pageQueryData"),
            qi);
        request.setAttribute(
            (String) request.getAttribute("dataMember"),
            col);
        return new ActionForward(tag);
    }

    /**
     * 记下程序为分页查询(hqlKey)写入的结果页：客户端带回的分页信息只能转发到这个页面
     */
    protected void saveQueryForward(HttpServletRequest request, String hqlKey, String path) {
        Map forwards = (Map) request.getSession().getAttribute("queryForwards");
        if (forwards == null) {
            forwards = new HashMap();
            request.getSession().setAttribute("queryForwards", forwards);
        }
        forwards.put(hqlKey, path);
    }

    /**
     * 客户端带回的分页信息中的结果页：须是程序为该查询记下的页面(saveQueryForward)
     */
    protected String checkQueryForward(HttpServletRequest request, String hqlKey, String path) {
        Map forwards = (Map) request.getSession().getAttribute("queryForwards");
        if (path != null && (forwards == null || !path.equals(forwards.get(hqlKey))))
            throw new LeafException("分页信息中的页面不正确!");
        return path;
    }

    protected void setReqParam(HttpServletRequest request) {
        String pdataName =
            (String) request.getAttribute("dataMember");
        if (pdataName == null || ("".endsWith(pdataName)))
            pdataName =
                request.getParameter("dataMember");
        if (pdataName == null || ("".endsWith(pdataName)))
            pdataName = GlobalNames.QUERY_DATA;
        request.setAttribute(
            "dataMember",
            pdataName);

        pdataName =
            (String) request.getAttribute(
                "pageQueryData");
        if (pdataName == null || ("".endsWith(pdataName)))
            pdataName =
                request.getParameter("pageQueryData");
        if (pdataName == null || ("".endsWith(pdataName)))
            pdataName = "queryinfo";
        request.setAttribute(
            "pageQueryData",
            pdataName);
    }

    /**
     * Handle any call to an unspecified method. This method should be
     * overridden by subclasses to implement default behavior.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The optional ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * 
     * @exception Exception
     *                if an error occurs during application processing
     */
    protected ActionForward unspecified(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {

        String message =
            messages.getMessage(
                "dispatch.parameter",
                mapping.getPath(),
                mapping.getParameter());
        log.error(message);
        response.sendError(
            response.SC_BAD_REQUEST,
            message);
        return (null);
    }

    /**
     * 
     * <p>
     * Description: 分页查询
     * 每页多少记录从GlobalNames中读取
     * 当前页为第一页
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartHQLPageQuery(HQLInfo hqlInfo, HttpServletRequest request){
    	return smartHQLPageQuery(hqlInfo, GlobalNames.SMARTTABLE_QUERY_MARK, GlobalNames.PAGE_SIZE, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 每页多少记录从GlobalNames中读取
     * 当前页为第一页 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartHQLPageQuery(HQLInfo hqlInfo,String queryMark, HttpServletRequest request){
    	return smartHQLPageQuery(hqlInfo, queryMark, GlobalNames.PAGE_SIZE, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 当前页为第一页 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartHQLPageQuery(HQLInfo hqlInfo, int perPageSize,HttpServletRequest request){
    	return smartHQLPageQuery(hqlInfo, GlobalNames.SMARTTABLE_QUERY_MARK, perPageSize, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 当前页为第一页 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartHQLPageQuery(HQLInfo hqlInfo,String queryMark,int perPageSize, HttpServletRequest request){
    	return smartHQLPageQuery(hqlInfo, queryMark, perPageSize, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartHQLPageQuery(HQLInfo hqlInfo,String queryMark,int perPageSize,int curPageNo, HttpServletRequest request){
    	hqlInfo.setType(2);
        IPageQuery query = new HQLPageQuery(hqlInfo);
        request.getSession().setAttribute(query.hashCode()+"", query);
        PageQueryUtil.pageQuery(query, queryMark, true, curPageNo, perPageSize, request);
        return query;
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 每页多少记录从GlobalNames中读取
     * 当前页为第一页 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartSQLPageQuery(HQLInfo hqlInfo, HttpServletRequest request){
    	return smartSQLPageQuery(hqlInfo, GlobalNames.SMARTTABLE_QUERY_MARK, GlobalNames.PAGE_SIZE, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 当前页为第一页 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartSQLPageQuery(HQLInfo hqlInfo, int perPageSize,HttpServletRequest request){
    	return smartSQLPageQuery(hqlInfo, GlobalNames.SMARTTABLE_QUERY_MARK, perPageSize, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 每页多少记录从GlobalNames中读取
     * 当前页为第一页 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartSQLPageQuery(HQLInfo hqlInfo,String queryMark, HttpServletRequest request){
    	return smartSQLPageQuery(hqlInfo, queryMark, GlobalNames.PAGE_SIZE, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 当前页为第一页 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartSQLPageQuery(HQLInfo hqlInfo,String queryMark,int perPageSize, HttpServletRequest request){
    	return smartSQLPageQuery(hqlInfo, queryMark, perPageSize, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * </p>
     * @param request
     * @return IPageQuery
     * 
     * 返回查询对象
     */
    protected IPageQuery smartSQLPageQuery(HQLInfo hqlInfo,String queryMark,int perPageSize,int curPageNo, HttpServletRequest request){
    	hqlInfo.setType(1);
        IPageQuery query = new SQLPageQuery(hqlInfo);
        request.getSession().setAttribute(query.hashCode()+"", query);
        PageQueryUtil.pageQuery(query, queryMark, true, curPageNo, perPageSize, request);
        return query;
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 每页多少记录从GlobalNames中读取
     * 当前页为第一页 
     * </p>
     * @param request
     */
    protected void smartCustomPageQuery(IPageQuery query, HttpServletRequest request){
    	smartCustomPageQuery(query, GlobalNames.SMARTTABLE_QUERY_MARK, GlobalNames.PAGE_SIZE, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 当前页为第一页 
     * </p>
     * @param request
     */
    protected void smartCustomPageQuery(IPageQuery query, int perPageSize,HttpServletRequest request){
    	smartCustomPageQuery(query, GlobalNames.SMARTTABLE_QUERY_MARK, perPageSize, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 每页多少记录从GlobalNames中读取
     * 当前页为第一页 
     * </p>
     * @param request
     */
    protected void smartCustomPageQuery(IPageQuery query,String queryMark, HttpServletRequest request){
    	smartCustomPageQuery(query, queryMark, GlobalNames.PAGE_SIZE, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * 当前页为第一页 
     * </p>
     * @param request
     */
    protected void smartCustomPageQuery(IPageQuery query,String queryMark,int perPageSize, HttpServletRequest request){
    	smartCustomPageQuery(query, queryMark, perPageSize, 1, request);
    }
    
    /**
     * 
     * <p>
     * Description: 分页查询 
     * </p>
     * @param request
     */
    protected void smartCustomPageQuery(IPageQuery query,String queryMark,int perPageSize,int curPageNo, HttpServletRequest request){
    	request.getSession().setAttribute(query.hashCode()+"", query);
        PageQueryUtil.pageQuery(query, queryMark, true, curPageNo, perPageSize, request);
        
    }
    
    /**
     * 
     * <p>
     * Description: 返回查询页面
     * </p>
     * @param request
     * @return
     * 
     * 返回值
     */
    public ActionForward returnQuery(ActionMapping mapping, ActionForm form, HttpServletRequest req,HttpServletResponse resp){
    	
    	String forwardName = req.getParameter("smartForward");
    	ActionForward forward = null;
    	if(forwardName != null && !"".equals(forwardName)){
    		if(forwardName.endsWith(".jsp")){
    			// 只转发到本Action映射中配置的页面
    			ForwardConfig[] fcs = mapping.findForwardConfigs();
    			for(int i = 0; i < fcs.length; i++)
    				if(forwardName.equals(fcs[i].getPath()))
    					forward = new ActionForward(forwardName);
    		}else{
    			forward = mapping.findForward(forwardName);
    		}
    	}
    	returnQuery(req);
    	return forward;
    }
    
    /**
     * 
     * <p>
     * Description: 返回查询页面
     * </p>
     * @param request
     */
    public void returnQuery(HttpServletRequest request){
    	
    	PageInfo pageInfo = null;
    	String queryMark = request.getParameter("queryMark");
    	if(queryMark != null && !"".equals(queryMark)){
    		pageInfo = (PageInfo)(request.getAttribute(queryMark));
    	}
        
        String queryName = null;
        if(pageInfo == null){
        	queryName = request.getParameter("queryName");
        	if(queryName == null || "".equals(queryName)){
        		throw new LeafException("未找到可返回的SmartPageQuery查询!");
        	}else{
        		PageQueryHelper.createPageInfo(request, queryName);
        	}
        }else{
        	queryName = pageInfo.queryName;
        }
        IPageQuery query = (IPageQuery) (request.getSession().getAttribute(queryName));
        if(query != null){
        	PageQueryUtil.returnQuery(query, request);
        }
    }
    
    public boolean returnQuery(HttpServletRequest req,String param,String value){
    	 String pageAction = req.getParameter(param);
     	 if(pageAction != null && pageAction.equals(value)){
     		returnQuery(req);
     		return true;
     	 }
     	return false;
    }
    
    /**
     * 
     * <p>
     * Description: 翻页
     * </p>
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * 
     * 返回值
     */
    public ActionForward turnToPage(ActionMapping mapping, ActionForm form,HttpServletRequest request,
        HttpServletResponse response){
        
        PageInfo pageInfo = null;
        String queryMark = request.getParameter("queryMark");
        if(queryMark != null && !"".equals(queryMark)){
        	pageInfo = (PageInfo)(request.getAttribute(queryMark));
        }
        
        String queryName = null;
        if(pageInfo == null){
        	queryName = request.getParameter("queryName");
        	if(queryName == null || "".equals(queryName)){
        		throw new LeafException("未找到可翻页的SmartPageQuery查询!");
        	}else{
        		pageInfo = PageQueryHelper.createPageInfo(request, queryName);
        	}
        }else{
        	queryName = pageInfo.queryName;
        }
        IPageQuery query = (IPageQuery) (request.getSession().getAttribute(queryName));
        if(query == null){
            throw new LeafException("未找到分页查询query对象!");
        }
        
        PageQueryUtil.turnToPage(query, pageInfo, request, response);
        
        return null;
    }
    
    /**
     * 
     * <p>
     * Description: 导出当前页数据
     * </p>
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     * 
     * 返回值
     */
    public ActionForward exportCurPageData(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception{
        String queryName = request.getParameter("queryName");
        IPageQuery query = (IPageQuery) (request.getSession().getAttribute(queryName));
        if(query == null){
            return null;
        }
        
        String headNames = request.getParameter("headNames");
        PageInfo pageInfo = PageQueryHelper.createPageInfo(request, queryName);
        pageInfo.headNames = headNames;

        PageQueryUtil.exportCurPageData(query, pageInfo, request, response);
        
        return null;
    }
    
    /**
     * 
     * <p>
     * Description: 导出所有数据
     * </p>
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     * 
     * 返回值
     */
    public ActionForward exportAllData(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception{
        String queryName = request.getParameter("queryName");
        IPageQuery query = (IPageQuery) (request.getSession().getAttribute(queryName));
        if(query == null){
            return null;
        }
        
        String headNames = request.getParameter("headNames");
        PageInfo pageInfo = PageQueryHelper.createPageInfo(request, queryName);
        pageInfo.headNames = headNames;
        
        PageQueryUtil.exportAllData(query, pageInfo, request, response);
        
        return null;
    }
    
    /**
     * 
     * <p>
     * Description: 根据列排序
     * </p>
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     * 
     * 返回值
     */
    public ActionForward sortByColumn(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception{
        
        String queryName = request.getParameter("queryName");
        ISortedPageQuery query = null;
        try{
            query = (ISortedPageQuery) (request.getSession().getAttribute(queryName));
        }catch(ClassCastException e){
            return this.xmlForward(request, response, "该查询不支持排序!");
        }
        if(query == null){
            return null;
        }
        
        PageInfo pageInfo = PageQueryHelper.createPageInfo(request, queryName);
        
        PageQueryUtil.sortByColumn(query, pageInfo, request, response);
        
        return null;
    }
    
    protected ActionForward xmlForward(HttpServletRequest request,HttpServletResponse reponse, 
    		String msg) throws Exception{
        this.saveSuccessfulMsg(request, msg);
        return this.turnToPage(null, null, request, reponse);
    }
}
