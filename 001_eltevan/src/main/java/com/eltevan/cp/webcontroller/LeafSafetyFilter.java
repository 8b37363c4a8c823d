/*
 * Servlet filter that decides whether each request runs, in a fixed order: the license
 * availability flag from HttpServiceListener, then ignored and free URLs, then the logon action,
 * then a session check, then the logoff, relogon, clean-session and menu actions, and last a match
 * of the requested function against the user's function list. verifyLogon writes the CURRENT_USER
 * and FUNCTION_LIST session attributes that later requests rely on. checkFunctionAccess stores the
 * current function, wizard trail, form-clearing flag and navigation string in the session.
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

public class LeafSafetyFilter extends  com.eltevan.leaf.webcontroller.AbstractSafetyFilter {

	/**
	 * Hook run after a successful logon has filled the session; returning false makes verifyLogon
	 * fail, though the session keeps the stored user and function list.
	 */
	protected boolean afterLogonProcess(HttpServletRequest request) {
		return true;
	}

	protected void afterValidateAccessProcess(HttpServletRequest request) {
	}

	public LeafSafetyFilter() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		
		String context = req.getContextPath();
		String serveletpath = req.getServletPath();      
		String requestUri = LeafHttpUtil.getRequestResource(req);
		// reqfun is the key used both for the free-request test and for matching FunctionDTO
		// locations.
		String reqfun = LeafHttpUtil.calcReqFunction(req);

		logger.info(new StringBuffer().append("\n\tProcess request : ").append(context).append(requestUri).toString());
		// No response is written here and the chain is not called; invalidating the session lets a
		// registered HttpServiceListener lower its count in sessionDestroyed, which may make the
		// service available again.
		if (!HttpServiceListener.isServiceAvailable()) {// 在超过用户数限制的情况下使现有session失效并且不在接受新的请求。
			HttpSession hs = req.getSession(false);
			if (hs != null) {
				hs.invalidate();
			}
			return;
		}

		// This is checked before any session lookup, so these URLs work without logging on.
		if (isUrlShouldIgnore(serveletpath) || isFreeRequests(reqfun)) {	//	URL Pattern指定排除的URL\免费URL
			chain.doFilter(request, response);
			return;
		}

		// Logon is handled before the session check because no session may exist yet; verifyLogon
		// creates one.
		if (com.eltevan.commons.GlobalNames.LOGON_ACTION.equals(serveletpath)) {	//	特殊路径：事件-登录
			if (verifyLogon(req))	
				servCtx.getRequestDispatcher(com.eltevan.commons.GlobalNames.INDEX_PAGE).forward(req, res);
			else
				res.sendRedirect(res.encodeRedirectURL(new StringBuffer().append(context).append(com.eltevan.commons.GlobalNames.LOGON_DIALOG_PAGE).toString()));
			return;
		}
		// 取得Session和session里的用户信息
		HttpSession session = req.getSession(false);
		// getSession(false) avoids creating a session, and so avoids adding to the listener's
		// count, for a request that has none.
		if (session == null) 
		{
			sysLog.error("Session超时，取到的Session为null！");
			doError(req, "没有登录或超时，请重新登录！");
			res.sendRedirect(res.encodeRedirectURL(new StringBuffer().append(context).append(com.eltevan.commons.GlobalNames.RELOGON_PAGE).toString()));
			return;
		}
		// FUNCTION_LIST is set only at the end of a successful verifyLogon, so its absence means
		// the session was never logged on or has lost that attribute.
		List functionlist = (List) session.getAttribute(com.eltevan.commons.GlobalNames.FUNCTION_LIST);
		if (functionlist == null) 
		{
			sysLog.error("Session超时，取到的FUNCTION_LIST为null！");
			doError(req, "没有登录或超时，请重新登录！");
			res.sendRedirect(res.encodeRedirectURL(new StringBuffer().append(context).append(com.eltevan.commons.GlobalNames.RELOGON_PAGE).toString()));
			return;
		}
		
		////下面是一系列的系统请求

		if (com.eltevan.commons.GlobalNames.LOGOFF_ACTION.equals(serveletpath)) {
			// The user is read and logged before invalidate, after which the session's attributes
			// can no longer be read.
			sysLog.doLogoffLog((CurrentUser) session.getAttribute(com.eltevan.commons.GlobalNames.CURRENT_USER));
			if (session != null) {
				session.invalidate();
			}

			res.sendRedirect(res.encodeRedirectURL(new StringBuffer().append(context).append(com.eltevan.commons.GlobalNames.RELOGON_PAGE).toString()));
			return;
		} 
		else if (com.eltevan.commons.GlobalNames.RELOGON_ACTION.equals(serveletpath)) 
		{
			sysLog.doLogoffLog((CurrentUser) session.getAttribute(com.eltevan.commons.GlobalNames.CURRENT_USER));
			if (session != null) {
				session.invalidate();
			}

			res.sendRedirect(res.encodeRedirectURL(new StringBuffer().append(context).append(com.eltevan.commons.GlobalNames.RELOGON_PAGE).toString()));
			
			return;
		}
		else if (com.eltevan.commons.GlobalNames.CLEAN_SESSION_ACTION.equals(serveletpath)) 
		{
			if(session != null)
			{
				// The parameter is a comma-separated list of attribute names, e.g. "a,b" removes a
				// and b. Nothing is written to the response, and removing FUNCTION_LIST this way
				// makes the next request redirect to the relogon page.
				String name = request.getParameter("name");
				if(name != null)
				{
					String[] names = name.split(",");
					for(int i=0;i<names.length;i++)
					{
						session.removeAttribute(names[i]);
					}
				}
			}
			return;
		}
		else if (com.eltevan.commons.GlobalNames.MENU_ACTION.equals(serveletpath)) {	
			String menuName = request.getParameter(com.eltevan.commons.GlobalNames.MENU_NAME);
			
            try{
				// Builds the submenu named by the parameter from the MENU_TREE stored at logon; on
				// any failure the error is recorded and the menu page is still forwarded to.
				Trees tree = (Trees)req.getSession().getAttribute(com.eltevan.commons.GlobalNames.MENU_TREE);
				req.getSession().setAttribute(com.eltevan.commons.GlobalNames.MENU_XML, MenuHelper.getSubTree(tree,menuName));
			}
			catch(Exception e)
			{
				logger.error(e,e);
				doError(req, "创建菜单出错！");
				sysLog.info(new StringBuffer().append("======##=====创建菜单失败：").append(e.toString()).toString());
			}
			
			servCtx.getRequestDispatcher(com.eltevan.commons.GlobalNames.MENU_PAGE).forward(req, res);
			return;
		}

		// On failed access, checkFunctionAccess has already recorded an error message before this
		// redirect to the main page.
		if(!checkFunctionAccess(req, functionlist, reqfun))
			res.sendRedirect(res.encodeRedirectURL(new StringBuffer().append(context).append(com.eltevan.commons.GlobalNames.MAIN_PAGE).toString()));
		else
			chain.doFilter(request, response);
	}

	/**
	 * Checks the verify code, looks up the user, compares the password and loads the function
	 * list. Only after all of these pass does it replace the session, store the logon state and
	 * build the menu tree. It returns false, with an error recorded, on each failure.
	 */
	private boolean verifyLogon(HttpServletRequest request) {
		if(!logonVerfycodeRequired)
		{
			sysLog.warn("登录图形码校验功能已被关闭，校验码信息将被忽略。若要打开登录图形码校验功能，请修改web.xml文件。");
		}
		
		if (logonVerfycodeRequired && !VerfyCodeUtil.isVerfyCodeValid(request, true)) {
			doError(request, "验证码错误！");
			return false;
		}

		String username = request.getParameter(com.eltevan.commons.GlobalNames.USERNAME);
		String pw = request.getParameter(com.eltevan.commons.GlobalNames.PASSWD);

		SysUser user;
		String regionname = "";

		UserBS userBS = new UserBSImp();

		List fl = null;
		SysGroup group = null;
		// The session is created up front, so one exists even for a failed attempt; on success it
		// is invalidated and replaced below.
		HttpSession session = request.getSession(true);
		try {
			//验证用户名及密码
			user = userBS.findByUsername(username);
			
			if(user == null)
			{
				
				doError(request, "用户名或密码不对！");
				return false;
			}
			String userid = user.getUserid();
			
			if (user == null && SysManagerUtil.isAdmin(userid)) {
				user = new SysUser();
				user.setUsername(com.eltevan.commons.GlobalNames.SUPER_USERS[0]);
				user.setPasswd(SecurityUtil.doMD5(com.eltevan.commons.GlobalNames.SUPER_USERS[0]));
				
				doError(request, "系统中没有用户数据或没有超级用户的数据，请检查！");
			}
			if (user == null) {
				doError(request, "用户名或密码不对！");
				return false;
			}
			
			//比较密码是否一致
			if(pw == null)
				pw = "";
			// A missing password becomes empty and surrounding spaces are dropped, so " abc "
			// equals a stored "abc"; the match is exact string equality against the stored value.
			pw = pw.trim();
			if (!pw.equals(user.getPasswd())) 				{
				doError(request, "用户名或密码不对！");
				return false;
			}
			
			//查询用户角色	暂时为功能列表
			fl = userBS.findFunctionListByUserid(userid);
			// An empty list passes; only null is rejected.
			if (fl == null) {
				doError(request, "没有访问权限列表！");
				return false;
			}
			
			
		}catch (BusinessException e) 
		{
			logger.error(e, e);
			doError(request, e.getMessage());
			return false;
		}
	
		//保存登陆状态、功能列表
		CurrentUser currentUser = new CurrentUser();
		regionname = userBS.findRegionname(user.getRegionid());
		
		currentUser.setUser(user);
		currentUser.setGroup(group);
		currentUser.setRegionid(user.getRegionid());
		currentUser.setRegionname(regionname);
		currentUser.setIp(request.getRemoteAddr());
		
		// 登录成功后换用新会话，不沿用登录前的会话(防止会话固定)
		session.invalidate();
		session = request.getSession(true);
		session.setAttribute(com.eltevan.commons.GlobalNames.CURRENT_USER, currentUser);
		session.setAttribute(com.eltevan.commons.GlobalNames.FUNCTION_LIST, fl);
		
		boolean continueflag = afterLogonProcess(request);
		if(!continueflag)
		{
			return false;
		}
		
		sysLog.doLogonLog(currentUser);

		try
		{
			// A menu failure is logged but does not fail the logon.
			MenuHelper.makeCommonTree(request, fl);
		}
		catch(Exception e)
		{
			logger.error(e, e);
			doError(request, "创建菜单出错！");
			sysLog.info(new StringBuffer().append("=======##====创建菜单失败：").append(e.toString()).toString());
		}


		return true;
	}

	/**
	 * For the methods commonQuery and goBack, only membership is checked and no session state
	 * changes. Otherwise the first FunctionDTO whose location equals reqfun becomes the current
	 * function and drives the wizard, form-clearing flag and navigation updates. Returns false,
	 * with an error recorded, when none matches.
	 */
	private boolean checkFunctionAccess(HttpServletRequest request, List fl,
			String reqfun) 
	{
		String method = request.getParameter(com.eltevan.commons.GlobalNames.METHOD);
		if(method != null && ("commonQuery".equals(method) || "goBack".equals(method)))
		{
			if (isFreeRequests(reqfun) || hasFunctionLocation(fl, reqfun))
				return true;
			doError(request, new StringBuffer().append("没有访问权限！").append(reqfun).toString());
			return false;
		}

		sysLog.info(new StringBuffer().append("========##=====request function : ").append(reqfun).toString());
		if (isFreeRequests(reqfun))
			return true;
		boolean flag = false;
		for (Iterator itr = fl.iterator(); itr.hasNext();) {
			FunctionDTO function = (FunctionDTO) itr.next();
			if (reqfun.equals(function.getLocation())) {
				flag = true;
				
				((CurrentUser) request.getSession().getAttribute(com.eltevan.commons.GlobalNames.CURRENT_USER)).setCurFunction(function);
				doWizard(request);
				// MENU_LEAF functions mark the form as clearable with the string "true"; any other
				// type stores "false".
				if(com.eltevan.commons.GlobalNames.MENU_LEAF.equals(function.getType()))
					request.getSession().setAttribute(com.eltevan.commons.GlobalNames.CAN_CLEAR_FORM, "true");
				else
					request.getSession().setAttribute(com.eltevan.commons.GlobalNames.CAN_CLEAR_FORM, "false");
				
				String navstring = MenuHelper.getNavigation(request,function.getFunctionid());
				// A null navigation leaves any NAVIGATION value from an earlier request in the
				// session.
				if(navstring == null)
					navstring = "";
				else
					request.getSession().setAttribute(com.eltevan.commons.GlobalNames.NAVIGATION, navstring);
				afterValidateAccessProcess(request);
				break;
			}
		}
		if (!flag)
			doError(request, new StringBuffer().append("没有访问权限！").append(reqfun).toString());
		return flag;
	}
	
	
	/**
	 * Linear scan by location; an empty list gives false.
	 */
	private boolean hasFunctionLocation(List fl, String reqfun)
	{
		for (Iterator itr = fl.iterator(); itr.hasNext();) {
			FunctionDTO function = (FunctionDTO) itr.next();
			if (reqfun.equals(function.getLocation()))
				return true;
		}
		return false;
	}
	
	/**
	 * Appends the NEXT_WIZARD parameter to the session's WizardURL, creating and storing one on
	 * the first step; does nothing without the parameter.
	 */
	public void doWizard(HttpServletRequest request)
	{
		String nextWizard = request.getParameter(com.eltevan.commons.GlobalNames.NEXT_WIZARD);
		if(nextWizard != null )
		{
			WizardURL wizardUrl = (WizardURL)request.getSession().getAttribute(com.eltevan.commons.GlobalNames.WIZARD_URL);
			if(wizardUrl != null)
			{
				wizardUrl.addURL(nextWizard);
			}
			else
			{
				wizardUrl = new WizardURL(nextWizard);
				request.getSession().setAttribute(com.eltevan.commons.GlobalNames.WIZARD_URL,wizardUrl);
			}
		}
	}
	
}
