/*
 * Gates every web request by servlet path. Requests are handled in this order: a service-down
 * check, then ignored or free URLs, then logon, then session checks, then the logoff, relogon,
 * clean-session and menu actions, and finally a check of the requested function against the user's
 * function list. logon is the only place that stores CURRENT_USER and FUNCTION_LIST in the
 * session, so every later branch relies on a prior successful logon. checkFunctionAccess also
 * records the matched function, wizard URLs, navigation and form-clearing flags in the session for
 * downstream pages.
 */
package com.eltevan.cp.webcontroller;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.entity.Sysdatapopedom;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.cp.sysmanager.user.bp.UserBS;
import com.eltevan.cp.sysmanager.user.bp.UserBSImp;
import com.eltevan.cp.taglib.WizardURL;
import com.eltevan.cp.tree.Trees;
import com.eltevan.cp.util.MenuHelper;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.LeafHttpUtil;
import com.eltevan.leaf.verifycode.internal.VerfyCodeUtil;
import com.eltevan.leaf.webcontroller.AbstractSafetyFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Sicp3SafetyFilter extends AbstractSafetyFilter {
    /**
     * Hook run after logon has filled the new session. Returning false makes logon fail even
     * though the session already holds the user and function list. Here it always allows logon.
     */
    protected boolean afterLogonProcess(HttpServletRequest request) {
        return true;
    }

    /**
     * Hook run once a requested function matches an entry in the user's function list. Here it
     * does nothing.
     */
    protected void afterValidateAccessProcess(HttpServletRequest request) {
    }
    
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException{
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        String contextPath = request.getContextPath();
        String servletPath = request.getServletPath();
        // reqResURL is used only in the log line; reqFunction is the value matched against
        // function locations.
        String reqResURL = LeafHttpUtil.getRequestResource(request);
        String reqFunction = LeafHttpUtil.calcReqFunction(request);
        logger.info(new StringBuffer("\n\tProcess request : ").append(contextPath)
                .append(reqResURL).toString());
        
        // While the service is unavailable, the session is dropped and the method returns without
        // calling the chain or writing to the response.
        if(!HttpServiceListener.isServiceAvailable()){
            HttpSession session = request.getSession(false);
            if(session != null){
                session.invalidate();
            }
            return;
        }
        
        // 跳过无需控制的访问
        if (isUrlShouldIgnore(servletPath) || isFreeRequests(reqFunction)) {
            // These pass before any session check, so they work for users who are not logged in.
            chain.doFilter(servletRequest, servletResponse);
            return;
        }
        if(GlobalNames.LOGON_ACTION.equals(servletPath)){
            boolean logonSuccess = logon(request);
            if(logonSuccess){
                // On success the index page is reached by a server-side forward, so the browser
                // keeps the logon URL. On failure the browser is redirected to the logon dialog.
                servCtx.getRequestDispatcher(GlobalNames.INDEX_PAGE).forward(request, response);
            }else{
                response.sendRedirect(response.encodeRedirectURL(contextPath + GlobalNames.LOGON_DIALOG_PAGE));
            }
            return;
        }
        
        // getSession(false) never creates a session. A missing session and a session without
        // FUNCTION_LIST both count as not logged in, because only a successful logon stores that
        // list.
        HttpSession session = request.getSession(false);
        if (session == null) {
            sysLog.error("Session超时，取到的Session为null！");
            doError(request, "没有登录或超时，请重新登录！");
            response.sendRedirect(response.encodeRedirectURL(contextPath + GlobalNames.RELOGON_PAGE));
            return;
        }
        List functionList = (List) session.getAttribute(GlobalNames.FUNCTION_LIST);
        if (functionList == null) {
            sysLog.error("Session超时，取到的FUNCTION_LIST为null！");
            doError(request, "没有登录或超时，请重新登录！");
            response.sendRedirect(response.encodeRedirectURL(contextPath + GlobalNames.RELOGON_PAGE));
            return;
        }
        
        // Logoff and relogon behave identically: log the logoff, invalidate the session, and
        // redirect to the relogon page.
        if (GlobalNames.LOGOFF_ACTION.equals(servletPath)) {
            sysLog.doLogoffLog((CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER));
            if(session != null){
                session.invalidate();
            }
            response.sendRedirect(response.encodeRedirectURL(contextPath + GlobalNames.RELOGON_PAGE));
            return;
        }
        

        if (GlobalNames.RELOGON_ACTION.equals(servletPath)) {
            sysLog.doLogoffLog((CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER));
            if(session != null){
                session.invalidate();
            }
            response.sendRedirect(response.encodeRedirectURL(contextPath + GlobalNames.RELOGON_PAGE));
            return;
        }

        // Removes the session attributes named in the comma-separated "name" parameter, for
        // example "a,b" removes "a" and "b". Names are not trimmed, so "a, b" removes " b". The
        // method returns without writing a response body.
        if (GlobalNames.CLEAN_SESSION_ACTION.equals(servletPath)) {
            if(session != null){
                String name = servletRequest.getParameter("name");
                if(name != null){
                    String[] names = name.split(",");
                    int i=0;
                    for(;i<names.length;i++){
                        session.removeAttribute(names[i]);
                    }
                }
            }
            return;
        }
        
        // Stores the subtree of the session MENU_TREE under the requested parent as MENU_XML. If
        // building it throws, MENU_XML keeps its earlier value, and the menu page is forwarded to
        // either way.
        if (GlobalNames.MENU_ACTION.equals(servletPath)) {
            String parentMenu = request.getParameter(GlobalNames.MENU_NAME);
            try {
                Trees menuTree = (Trees) request.getSession().getAttribute(GlobalNames.MENU_TREE);
                request.getSession().setAttribute(GlobalNames.MENU_XML, MenuHelper.getSubTree(menuTree, parentMenu));
            } catch (Exception e) {
                logger.error(e,e);
                doError(request, "创建菜单出错！");
                sysLog.info(new StringBuffer("======##=====")
                        .append("创建菜单失败：").append(e.toString()).toString());
            }
            servCtx.getRequestDispatcher(GlobalNames.MENU_PAGE).forward(request, response);
            return;
        }
        
        
        // A denied function redirects to the main page; the reason is recorded by doError inside
        // checkFunctionAccess.
        if(!checkFunctionAccess(request, functionList, reqFunction)) {
            //error
            response.sendRedirect(response.encodeRedirectURL(contextPath + GlobalNames.MAIN_PAGE));
            return;
        }
        chain.doFilter(servletRequest, servletResponse);
    }

    private boolean logon(HttpServletRequest request){
        //图形验证码的校验处理 ----------------> START
        if(!logonVerfycodeRequired){
            // This warning is logged on every logon attempt while the check is switched off.
            sysLog.warn("登录图形码校验功能已被关闭，校验码信息将被忽略。若要打开登录图形码校验功能，请修改web.xml文件。");
        }
        if(logonVerfycodeRequired && !VerfyCodeUtil.isVerfyCodeValid(request,true)){
            doError(request, "验证码错误！");
            return false;
        }
        //图形验证码的校验处理 <--------------- END
            
        String username = request.getParameter(GlobalNames.USERNAME);
        String userPwd = request.getParameter(GlobalNames.PASSWD);
        // A missing password becomes an empty string. The trimmed value is later compared as-is
        // with the stored passwd, with no hashing here.
        userPwd = userPwd == null ? "" : userPwd.trim();
        UserBS userBS = new UserBSImp();
        SysUser user = null;
        List functionList = null;
        List dppdRoleList = null;
        List dppdList = null;
        String regionname = null;
        SysGroup group = null;
        // A session is created before any check, so a failed attempt still leaves a session. On
        // success this session is replaced further down.
        HttpSession session = request.getSession(true);
        try {
            user = userBS.findByUsername(username);
            // Unknown usernames and wrong passwords produce the same message.
            if(user == null){
                doError(request,"用户名或密码不对！");
                return false;
            }
            
            String userid = user.getUserid();
            if (user == null && SysManagerUtil.isAdmin(userid)) {
                user = new SysUser();
                user.setUsername(GlobalNames.SUPER_USERS[0]);
                user.setPasswd(SecurityUtil.doMD5(GlobalNames.SUPER_USERS[0]));
                doError(request,"系统中没有用户数据或没有超级用户的数据，请检查！");
            }
            
            if(user == null){
                doError(request,"用户名或密码不对！");
                return false;
            }
            
            if(!userPwd.equals(user.getPasswd())){
                doError(request,"用户名或密码不对！");
                return false;
            }
            
            // A null list fails the logon, but an empty list is accepted, leaving a user who can
            // open only free requests.
            functionList = userBS.findFunctionListByUserid(userid);
            if (functionList == null) {
                doError(request,"没有访问权限列表！");
                return false;
            }
            
            // Admin status is tested here by username, while getDataPopedoms tests it by userid.
            if (SysManagerUtil.isAdmin(user.getUsername())) {
                dppdList = userBS.findAllDPPDRoles();
            } else {
                dppdList = userBS.findDPPDRoleListByUserid(userid);
            }
            
            // dppdList is stored through setDPRoles and this result through setDPRolesRight.
            dppdRoleList = getDataPopedoms(userid);
        } catch (BusinessException e) {
            logger.error(e,e);
            doError(request, e.getMessage());
            return false;
        }
        CurrentUser cuser = new CurrentUser();
        regionname = userBS.findRegionname(user.getRegionid());
        cuser.setUser(user);
        cuser.setGroup(group);
        cuser.setRegionid(user.getRegionid());
        cuser.setRegionname(regionname);
        cuser.setIp(request.getRemoteAddr());
        cuser.setDPRoles(dppdList);
        cuser.setDPRolesRight(dppdRoleList);
        // 登录成功后换用新会话，不沿用登录前的会话(防止会话固定)
        session.invalidate();
        session = request.getSession(true);
        // Both attributes are set on the fresh session before afterLogonProcess and the menu
        // build, which reads functionList.
        session.setAttribute(GlobalNames.CURRENT_USER, cuser);
        session.setAttribute(GlobalNames.FUNCTION_LIST, functionList);
        if(!afterLogonProcess(request)){
            return false;
        }
        sysLog.doLogonLog(cuser);
        try {
            // A failed menu build is logged but does not fail the logon.
            MenuHelper.makeCommonTree(request, functionList);
        } catch (Exception e) {
            logger.error(e,e);
            doError(request, "创建菜单出错！");
            sysLog.info(new StringBuffer("=======##====")
                    .append("创建菜单失败：").append(e.toString()).toString());
        }
        return true;
    }

    private boolean checkFunctionAccess(HttpServletRequest request, List functionList, String reqFunction) {
        // For the commonQuery and goBack methods, a callback is checked against actionUri instead
        // of the requested URL. Without actionUri, or without either callback flag set to "true",
        // these methods are allowed with no check (the condition reads actionUri == null ||
        // (!isCallBack && !isCallBackReq)).
        String method = request.getParameter(GlobalNames.METHOD);
        String actionUri = request.getParameter("actionUri");
        boolean callBack = false;
        if (method != null) {
            if ("commonQuery".equals(method) || "goBack".equals(method)) {
                // 表格(或下拉框)回调转向actionUri的功能：与直接请求一样校验权限、记为当前功能
                if (actionUri == null || !"true".equalsIgnoreCase(request.getParameter("isCallBack")) && !"true".equalsIgnoreCase(request.getParameter("isCallBackReq"))) {
                    return true;
                }
                callBack = true;
                actionUri = actionUri.trim();
                // A relative actionUri is appended to the current servlet path, for example
                // "/user.do" plus "?method=list" gives "/user.do?method=list".
                reqFunction = actionUri.startsWith("?") ? request.getServletPath() + actionUri : actionUri;
            }
        }
        sysLog.info(new StringBuffer("========##=====")
                .append("request function : ").append(reqFunction).toString());
        // Checked again because reqFunction may have been replaced by the callback target.
        if(isFreeRequests(reqFunction)){
            return true;
        }else{
            boolean flag = false;
            // Matching is exact string equality with each location, and only the first match is
            // used.
            for (Object obj : functionList) {
                FunctionDTO dto = (FunctionDTO)obj;
                String functionLocation = dto.getLocation();
                if (reqFunction.equals(functionLocation)) {
                    flag = true;
                    // The CurrentUser stored at logon is expected here; it is set on the session
                    // together with FUNCTION_LIST.
                    CurrentUser user = (CurrentUser)request.getSession().getAttribute(GlobalNames.CURRENT_USER);
                    user.setCurFunction(dto);
                    doWizard(request);
                    // CAN_CLEAR_FORM is "true" only for leaf menu entries and "false" for every
                    // other type.
                    if(GlobalNames.MENU_LEAF.equals(dto.getType()))
                        request.getSession().setAttribute(GlobalNames.CAN_CLEAR_FORM, "true");
                    else
                        request.getSession().setAttribute(GlobalNames.CAN_CLEAR_FORM, "false");
                    // Navigation is stored only when one is found; otherwise NAVIGATION keeps the
                    // value from an earlier request.
                    String navigation = MenuHelper.getNavigation(request, dto.getFunctionid());
                    if(navigation == null)
                        navigation = "";
                    else
                        request.getSession().setAttribute(GlobalNames.NAVIGATION, navigation);
                    afterValidateAccessProcess(request);
                    break;
                }
            }
            // An unauthorised callback is let through and marked with HAS_FUNCTION_RIGHT = "1", so
            // the paged query answers in its grid XML instead of being redirected.
            if (!flag && callBack) {
                // 没有权限的回调由分页查询在表格XML中答复
                request.setAttribute("HAS_FUNCTION_RIGHT", "1");
                return true;
            }
            if (!flag) {
                doError(request, new StringBuffer("没有访问权限！").append(reqFunction).toString());
            }
            return flag;
        }
    }

    /**
     * When NEXT_WIZARD is present, it is appended to the session's WizardURL, or a new WizardURL
     * is created and stored. Without the parameter, nothing changes.
     */
    public void doWizard(HttpServletRequest request) {
        String nextWizard = request.getParameter(GlobalNames.NEXT_WIZARD);
        if (nextWizard != null) {
            WizardURL wzURL = (WizardURL)request.getSession().getAttribute(GlobalNames.WIZARD_URL);
            if (wzURL != null) {
                wzURL.addURL(nextWizard);
            } else {
                wzURL = new WizardURL(nextWizard);
                request.getSession().setAttribute(GlobalNames.WIZARD_URL, wzURL);
            }
        }
    }
    
    /**
     * Admins get an empty list. For other users, each role's map entries are merged without
     * duplicates: removeAll then addAll moves a repeated entry to the end. For example, role A
     * with [m1,m2] and role B with [m2,m3] give [m1,m2,m3]. Duplicate detection depends on the
     * entries' equals.
     */
    private List getDataPopedoms(String userid) {
        List roles = new ArrayList();
        Sysdatapopedom popedom = null;
        List popedomList = new ArrayList();
        // The userid is trimmed only for the admin test; the untrimmed value is passed to the role
        // lookup.
        if (!SysManagerUtil.isAdmin(userid.trim())) {
            UserBS service = new UserBSImp();
            List rels = service.findUPPDRolesByUserid(userid);
            if (rels != null) {
                roles.addAll(rels);
            }

            for (Object role : roles) {
                popedom = (Sysdatapopedom) role;
                List temp = findPopedomMaps(popedom.getPopedomid());
                if (temp != null) {
                    popedomList.removeAll(temp);
                    popedomList.addAll(temp);
                }
            }
        }
        return popedomList;
    }

    private List findPopedomMaps(String popedomid) {
        StringBuffer sb = new StringBuffer(128);
        IPersistence persistence = Platform.getPersistence();
        // The popedomid is placed inside single quotes in the query text, and the query's result
        // list is returned unchanged.
        sb.append(" from Sysdppdommap t where t.popedomid = '").append(popedomid).append("'");
        return persistence.query(sb.toString(), -1);
    }
}
