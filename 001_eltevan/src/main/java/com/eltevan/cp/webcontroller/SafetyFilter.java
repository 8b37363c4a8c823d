/*
 * Decides, for each request, whether to pass it down the filter chain, forward it to a page or
 * redirect it. doFilter lets logged-in common-query Excel exports straight through, stops
 * everything while the service is unavailable, passes ignored and free URLs, and hands logon
 * requests to performLogon. Every other request needs a session holding FUNCTION_LIST. In that
 * case logoff, relogon, session cleanup and submenu requests are handled in place, and the rest go
 * to checkFunctionAccess. checkFunctionAccess matches the requested function against the user's
 * function list and records the matched function, wizard state, form-clear flag and navigation in
 * the session. performLogon stores CURRENT_USER and FUNCTION_LIST in a fresh session, and later
 * requests depend on both.
 */
package com.eltevan.cp.webcontroller;

import com.eltevan.commons.GlobalNames;
import com.eltevan.cp.security.SecurityUtil;
import com.eltevan.cp.sysmanager.entity.SysGroup;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
import com.eltevan.cp.sysmanager.user.bp.UserBS;
import com.eltevan.cp.sysmanager.user.bp.UserBSImp;
import com.eltevan.cp.taglib.WizardURL;
import com.eltevan.cp.tree.Trees;
import com.eltevan.cp.util.MenuHelper;
import com.eltevan.cp.util.SysManagerUtil;
import com.eltevan.leaf.CurrentUser;
import com.eltevan.leaf.exception.BusinessException;
import com.eltevan.leaf.util.LeafHttpUtil;
import com.eltevan.leaf.verifycode.internal.VerfyCodeUtil;
import com.eltevan.leaf.webcontroller.AbstractSafetyFilter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * logger, sysLog, servCtx, logonVerfycodeRequired, doError and the URL checks used here are
 * inherited from AbstractSafetyFilter; this class supplies the request dispatch and two hook
 * methods.
 */
public class SafetyFilter extends AbstractSafetyFilter {

	/**
	 * Returning false makes performLogon fail after the new session already holds the user and
	 * function list, so doFilter redirects to the logon dialog with that session still in place.
	 */
	protected boolean afterLogonProcess(HttpServletRequest request) {
	  ///登录时需要进行处理的东西可以放在这里。
	  ///处理成功，以后可以继续处理，返回true。否则登录到此为止。返回false。
	  
	  return true;
	}
	/**
	 * Called from checkFunctionAccess only after the matching function, wizard, form-clear flag
	 * and navigation have been stored, just before the search loop stops.
	 */
	protected void afterValidateAccessProcess(HttpServletRequest request) {
	  ///权限校验通过后需要进行处理的东西可以放在这里。
	}
  public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws java.io.IOException,
			javax.servlet.ServletException {
	// The order of checks matters: the Excel shortcut runs before the availability check and
	// logging, and the logon branch runs before a session is required, because a logon request has
	// no session yet.
	HttpServletRequest req = (HttpServletRequest) request;
	HttpServletResponse res = (HttpServletResponse) response;
    // 已登录用户的通用查询Excel导出请求直接放行
    if ("commonQuery".equals(req.getParameter("method"))
        && ("expExcel".equals(req.getParameter("pageQueryAction")) ||"expExcelAll".equals(req.getParameter("pageQueryAction")))
        && req.getSession(false) != null && req.getSession(false).getAttribute(GlobalNames.FUNCTION_LIST) != null) 
    {
      chain.doFilter(request, response);
      return;
    }
  	
	// requestStr, the servlet path, is compared with the action constants, while requestReal is
	// what the free-request and permission checks use.
	String context = req.getContextPath();
	String requestStr 	= req.getServletPath();
	String requestFull 	= LeafHttpUtil.getRequestResource(req);
	String requestReal 	= LeafHttpUtil.calcReqFunction(req);
	
	logger.info(new StringBuffer("\n\tProcess request : ").append(context).append(requestFull).toString());
	
   ///如果系统失效了，销毁session并结束处理
   if(!HttpServiceListener.isServiceAvailable()){
     // No response is written and the chain is not called, so the client gets an empty reply.
     HttpSession oldSession = req.getSession(false);
     if (oldSession != null) {
       oldSession.invalidate();
     }
     return;
   }
	
	// Ignored and free URLs pass before any session check, so they work without logging in.
	if(isUrlShouldIgnore(requestStr) || isFreeRequests(requestReal)){
		chain.doFilter(request, response);
		return;
	}
	
	//* 如果是登陆请求
	//*******************************
	if (GlobalNames.LOGON_ACTION.equals(requestStr)) {
	  boolean	authSucc=performLogon(req);
	  if(authSucc){
	    // On success the request is forwarded rather than redirected, so the browser still shows
	    // the logon action URL.
	    servCtx.getRequestDispatcher(GlobalNames.INDEX_PAGE).forward(req, res);  ////跳转到主界面
	  }else{
	    res.sendRedirect(res.encodeRedirectURL(context + GlobalNames.LOGON_DIALOG_PAGE));
	  }
	  return;
	}
	// getSession(false) avoids creating an empty session for an anonymous request. A session
	// without FUNCTION_LIST, such as one left behind by a failed logon, is rejected the same way.
	HttpSession session = req.getSession(false);
    ////session超时
    if (session == null) {
      sysLog.error("Session超时，取到的Session为null！");
      doError(req, "没有登录或超时，请重新登录！");
      res.sendRedirect(res.encodeRedirectURL(context + GlobalNames.RELOGON_PAGE));
      return;
    }
    List        funcList = (List)session.getAttribute(GlobalNames.FUNCTION_LIST);
    if (funcList == null) {
        sysLog.error("Session超时，取到的FUNCTION_LIST为null！");
        doError(req, "没有登录或超时，请重新登录！");
        res.sendRedirect(res.encodeRedirectURL(context + GlobalNames.RELOGON_PAGE));
        return;
    }
    
    ///如果是退出请求
    //*******************************
    if (GlobalNames.LOGOFF_ACTION.equals(requestStr)) {
        // The relogon branch below does exactly the same thing: it logs the logoff for
        // CURRENT_USER, invalidates the session and redirects to the relogon page.
        sysLog.doLogoffLog((CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER));
        ////销毁session
      if (session != null) {
          session.invalidate();
      }
      res.sendRedirect(res.encodeRedirectURL(context + GlobalNames.RELOGON_PAGE));
      return;
    }
    ///如果是重登(即退出)请求
    //*******************************
    if (GlobalNames.RELOGON_ACTION.equals(requestStr)) {
        sysLog.doLogoffLog((CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER));

      if (session != null) {
          session.invalidate();
      }
      res.sendRedirect(res.encodeRedirectURL(context + GlobalNames.RELOGON_PAGE));
      return;
    }
    
    //  清空session中元素
    //*******************************
    if(GlobalNames.CLEAN_SESSION_ACTION.equals(requestStr)){
      if(session != null){
        // For example, name=a,b removes the session attributes a and b. Nothing is written to the
        // response.
        String names = request.getParameter("name");
        if(names!=null){
          String[] ns = names.split(",");
          int l = ns.length;
          for(int i = 0; i < l; i++){
            session.removeAttribute(ns[i]);
          }
        }
      }
      return;
    }
    
    ///打开子菜单
    //*******************************
    if (GlobalNames.MENU_ACTION.equals(requestStr)) {
    /**取出指定菜单*/
        String menuName = req.getParameter(GlobalNames.MENU_NAME);
        // MENU_XML is replaced with the subtree of MENU_TREE named by MENU_NAME. On failure the
        // error is logged and reported, but the menu page is still forwarded to.
        try {
          // 构建页面的菜单字符串
         Trees menuTree = (Trees)req.getSession().getAttribute(GlobalNames.MENU_TREE);
          req.getSession().setAttribute(GlobalNames.MENU_XML,
          		  MenuHelper.getSubTree(menuTree,menuName));
        } catch (Exception ex) {
          logger.error(ex, ex);
          doError(req, "创建菜单出错！");
          sysLog.info(new StringBuffer("======##=====创建菜单失败：").append(ex.toString()).toString());
        }
        servCtx.getRequestDispatcher(GlobalNames.MENU_PAGE).forward(req, res);////跳转到菜单界面
        return;
    }    
    
    ///否则，校验功能访问权限
    //*******************************
    if(checkFunctionAccess(req,funcList,requestReal)){///如果有权限进行操作
      chain.doFilter(request,response);
    }else{///如果没有权限进行操作
      res.sendRedirect(res.encodeRedirectURL(context + GlobalNames.MAIN_PAGE)); 
    }
    return;
	
  }
  /////////////////////////////////////////
  /**
   * 处理登录验证，
   * @param request
   * @return   true 权限验证成功！    false 验证失败。
   */
  private boolean performLogon(HttpServletRequest request){
	  // The verification code is checked before any user lookup. While the check is switched off,
	  // every logon only logs a warning.
	  if(! logonVerfycodeRequired){
		  sysLog.warn("登录图形码校验功能已被关闭，校验码信息将被忽略。若要打开登录图形码校验功能，请修改web.xml文件。");
	  }
	 if(logonVerfycodeRequired && !VerfyCodeUtil.isVerfyCodeValid(request,true)){
		doError(request, "验证码错误！");
	    return false;
	 }

    String username = request.getParameter(GlobalNames.USERNAME);
	String  passwd = request.getParameter(GlobalNames.PASSWD);
    UserBS bs = new UserBSImp();
    String regionName = "";
    SysUser user = null;
    SysGroup group = null;
    CurrentUser ucs = null;
    List funcList = null;
    
    HttpSession session = request.getSession(true);
    try {
      user = bs.findByUsername(username);
      if(user==null){
        doError(request, "用户名或密码不对！");
        return false;
      }
      String userid=user.getUserid();
      if(user==null&&SysManagerUtil.isAdmin(userid)){
        user = new SysUser();
        user.setUsername(GlobalNames.SUPER_USERS[0]);
        user.setPasswd(SecurityUtil.doMD5(GlobalNames.SUPER_USERS[0]));
        doError(request, "系统中没有用户数据或没有超级用户的数据，请检查！");
      }
      if(user==null){
        doError(request, "用户名或密码不对！");
        return false;
      }
      // A missing password becomes "" and a supplied one is trimmed, so " abc " is compared as
      // "abc" by exact equality with the stored passwd.
      if(passwd==null){
        passwd = "";
      }else{
        passwd = passwd.trim();
      }
      if(!passwd.equals(user.getPasswd())){
        doError(request, "用户名或密码不对！");
        return false;
      }
      // A null list fails the logon, but an empty list passes and leaves the user with only free
      // requests.
      funcList = bs.findFunctionListByUserid(userid);
      if(funcList==null){
        doError(request, "没有访问权限列表！");
        return false;
      }

    } catch (BusinessException ex) {
      logger.error(ex, ex);
      doError(request, ex.getMessage());
      return false;
    }
    
    ucs = new CurrentUser();
    regionName = bs.findRegionname(user.getRegionid());

    ///记录该用户为当前用户
    ucs.setUser(user);
    ucs.setGroup(group);
    ucs.setRegionid(user.getRegionid());
    ucs.setRegionname(regionName);
    ucs.setIp(request.getRemoteAddr());

    /// session：登录成功后换用新会话，不沿用登录前的会话(防止会话固定)
    session.invalidate();
    session = request.getSession(true);
    session.setAttribute(GlobalNames.CURRENT_USER, ucs);
    
    /// 功能列表
    session.setAttribute(GlobalNames.FUNCTION_LIST, funcList);
    
    // The hook runs after the new session holds the user and function list, so a false result
    // leaves both in the session.
    if(! afterLogonProcess(request)){
    	return false;
    }
    // 日志记录登录
    sysLog.doLogonLog(ucs);
    
    /**生成全局的菜单树并保存到session中*/
    try {
      // A menu-building failure is only logged and reported; the logon still succeeds.
      MenuHelper.makeCommonTree(request,funcList);
    } catch (Exception ex) {
      logger.error(ex, ex);
      doError(request, "创建菜单出错！");
      sysLog.info(new StringBuffer("=======##====创建菜单失败：").append(ex.toString()).toString());
    }
    return true;	 
  }
  
  private boolean checkFunctionAccess(HttpServletRequest req,List funcList,String functionName){
	  
	// For commonQuery and goBack requests that carry no callback flag, access is granted without
	// any lookup. For example, method=commonQuery&actionUri=?method=list&isCallBack=true on
	// servlet path /user.do becomes the function name "/user.do?method=list", which must then
	// match a location exactly.
	String subProcess = req.getParameter(GlobalNames.METHOD);
	String actionUri = req.getParameter("actionUri");
	boolean callBack = false;
	if (subProcess != null
	    && ("commonQuery".equals(subProcess) || "goBack".equals(subProcess))) {
	  // 通用查询(查询时默认可以访问)；表格回调转向actionUri的功能：与直接请求一样校验权限
	  if (actionUri == null || !"true".equalsIgnoreCase(req.getParameter("isCallBack")) && !"true".equalsIgnoreCase(req.getParameter("isCallBackReq"))) {
	    return true;
	  }
	  callBack = true;
	  actionUri = actionUri.trim();
	  functionName = actionUri.startsWith("?") ? req.getServletPath() + actionUri : actionUri;
	}
	  
    sysLog.info(new StringBuffer("========##=====request function : ").append(functionName).toString());
    //默认就存在的功能，不用权限
	if(isFreeRequests(functionName)){
	  return true;
	}
    boolean childFuncFlag = false;
    // A linear scan in which the first exact match on location wins. Comparison is plain string
    // equality, so query strings must match character for character.
    for (Iterator it = funcList.iterator(); it.hasNext(); ) {

        FunctionDTO ufb = (FunctionDTO) it.next();
        if (functionName.equals(ufb.getLocation())) {
        	
          childFuncFlag = true;
          ///记录当前的功能号
          CurrentUser ucs = (CurrentUser) req.getSession().getAttribute(GlobalNames.CURRENT_USER);
          ucs.setCurFunction(ufb);
          
    	  ///计算WizardURL
    	  doWizard(req);
          
          ///设置表单清除开关
          if(GlobalNames.MENU_LEAF.equals(ufb.getType())){
        	  req.getSession().setAttribute(GlobalNames.CAN_CLEAR_FORM, "true");
          }else{
        	  req.getSession().setAttribute(GlobalNames.CAN_CLEAR_FORM, "false");
          }
          
          //根据functionid构造导航条菜单，放入session
          String navigation = MenuHelper.getNavigation(
             req, ufb.getFunctionid());
          // A null navigation leaves any NAVIGATION attribute from an earlier request unchanged.
          if (navigation == null) {
            navigation = "";
          }
          else{
            req.getSession().setAttribute(GlobalNames.NAVIGATION, navigation);
          }
          
          this.afterValidateAccessProcess(req);
          
          break;
        }
    }
    // An unmatched callback is still let through, with HAS_FUNCTION_RIGHT set to "1" on the
    // request, so the query itself produces the answer instead of a redirect.
    if (!childFuncFlag && callBack) {
    	// 没有权限的回调由分页查询在表格XML中答复
    	req.setAttribute("HAS_FUNCTION_RIGHT", "1");
    	return true;
    }
    if (!childFuncFlag) {
    	doError(req, new StringBuffer("没有访问权限！").append(functionName).toString());
        return false;
    }
    return true;
  }
  /**
   * Each NEXT_WIZARD parameter is appended to the session's WizardURL, or starts a new one when
   * none exists. Without that parameter the session is not touched.
   */
  public void doWizard(HttpServletRequest request) {
	  String next = request.getParameter(GlobalNames.NEXT_WIZARD);
	  if (next != null) {
	    WizardURL wu = (WizardURL) request.getSession().getAttribute(GlobalNames.WIZARD_URL);
	    if (wu != null) { ///已经存在向导，下一步才有意义
	      wu.addURL(next);
	    }
	    else {
	      wu = new WizardURL(next);   ///未存在向导，从下一步开始才有意义
	      request.getSession().setAttribute(GlobalNames.WIZARD_URL, wu);
	    }
	  }
  }
}
