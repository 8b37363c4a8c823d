/*
 * Renders a page title bar as an HTML table: an arrow image, the title optionally preceded by a
 * menu navigation path, and an optional close image. When actionURL is set, the path comes from
 * MenuHelper.getNavigation for the entry in the session's function list whose location equals that
 * URL. Otherwise the path is read from the NAVIGATION attribute. All output is written in
 * doStartTag, before the tag body.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.util.MenuHelper;
import com.eltevan.leaf.sys.ISysfunction;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.ResponseUtils;

/**
 * 显示页面的标题,标题格式:菜单路径+名称
*/
public class TitleTag extends TagSupport implements IPublished {
	private static final long serialVersionUID = 5482786326463933252L;
	protected String title;
    /**
     * Compared with "true" exactly, so any other value, including "True" or null, hides the close
     * image.
     */
    protected String isShowCloseButton="false";//是否显示关闭窗口的按钮,true显示,flase不显示
    protected String closeJs;//关闭窗口的JS脚本
    protected String actionURL;//该页面的action路径,如果定义这个属性,就找这个action的权限的导航路径,没有定义,只显示title的值
    /**
     * 显示标题{@inheritDoc}
     */
    public int doStartTag() throws JspException {
    	StringBuffer strBuffer=new StringBuffer();
    	strBuffer
         .append("<TABLE class=navigation>\n\t\t")
         .append("<TR>\n\t\t\t")
         .append("<TD><img src='")
         .append(TagUtil.getContextPath(pageContext))
         .append("/images/new_image/arrow5.gif'><nobr>&nbsp;");
        if (actionURL!=null){
        	HttpServletRequest request=(HttpServletRequest)pageContext.getRequest();
        	// getSession(false) does not create a session, so the function list must already be
        	// stored in it under FUNCTION_LIST.
        	HttpSession session=request.getSession(false);
        	List<ISysfunction> functionlist=(List<ISysfunction>)session.getAttribute(GlobalNames.FUNCTION_LIST);//功能列表
        	Iterator<ISysfunction> fi=functionlist.iterator();
        	boolean found=false;
        	// The loop does not stop at a match, so each entry whose location equals actionURL
        	// appends its own navigation and title.
        	while (fi.hasNext()){ // 是否有对该Action的操作权限
        		ISysfunction function=fi.next();
        		if (actionURL.equals(function.getLocation())) {    // 功能号在用户功能权限列表中存在
        			found=true;
        			String navigation=MenuHelper.getNavigation(request, function.getFunctionid());
        			if (navigation!=null && (!"".equals(navigation))){
        				strBuffer.append(navigation).append("：   ").append(getTitle());
        			}else{
        				strBuffer.append(getTitle());
        			}
        		}
            }
        	if (!found){ // 不是用户的功能时只显示标题
        		strBuffer.append(getTitle());
        	}
        }else {
            // findAttribute looks in page, request, session and application scope in turn. A null
            // or empty result shows only the title.
            String navigation= (String) pageContext.findAttribute(GlobalNames.NAVIGATION);
            if (navigation!= null && (!"".equals(navigation))){
            	strBuffer.append(navigation).append("：   ").append(getTitle());
            }else{
            	strBuffer.append(getTitle());
            }
        }
        strBuffer.append("</nobr></TD>");
        if ("true".equals(isShowCloseButton)){
        	strBuffer.append("<td width='50%'></td><td><img src='")
	        .append(TagUtil.getContextPath(pageContext)).append("/images/out.gif' onclick='");
        	// Without closeJs the image calls closeWindow(). A ';' follows either script inside
        	// the onclick attribute.
        	if (closeJs==null){
        		strBuffer.append("closeWindow()");
        	}else{
        		strBuffer.append(closeJs);
        	}
        strBuffer.append(";' style='cursor:hand;'></td>");
        }
        strBuffer.append("\n\t\t</TR>\n</TABLE>");
        ResponseUtils.write(pageContext, strBuffer.toString());
        // EVAL_BODY_INCLUDE lets the tag body appear after the title table in the page.
        return TagSupport.EVAL_BODY_INCLUDE;
    }

    /**
     * {@inheritDoc}
     */
    public void release() {
        // Only title is cleared. actionURL, closeJs and isShowCloseButton keep their values if the
        // container reuses this instance.
        super.release();
        title=null;
    }
	public String getActionURL() {
		return actionURL;
	}
	
	public String getCloseJs() {
		return closeJs;
	}
	/**
	 * @return 返回 isShowCloseButton。
	 */
	public String getIsShowCloseButton() {
		return isShowCloseButton;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * @param actionURL 要设置的 actionURL。
	 */
	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}
	
	/**
	 * @param closeJs 要设置的 closeJs。
	 */
	public void setCloseJs(String closeJs) {
		this.closeJs = closeJs;
	}	
	/**
	 * @param isShowCloseButton 要设置的 isShowCloseButton。
	 */
	public void setIsShowCloseButton(String isShowCloseButton) {
		this.isShowCloseButton = isShowCloseButton;
	}
	
	/**
     * @param title The title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
