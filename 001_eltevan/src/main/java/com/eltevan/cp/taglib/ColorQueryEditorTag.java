/*
 * Renders a query section as a title table, then a post form. Its fields come from a Collection of
 * ITagEditor in the attribute named by editorMeta. Hidden inputs come from a Map named by
 * hiddenMeta. Query and reset buttons follow, with Q and R shortcut scripts. FormBean supplies the
 * form name for the action. The form id, "queryForm" unless formId is set, ties together the
 * submit check, both buttons and the reset shortcut. Editors are laid out columSum columns per
 * row. renderCell draws each label cell plus a picker or renderEditor's input.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.util.CodeListUtil;
import com.eltevan.leaf.web.support.ui.ITagEditor;
import com.eltevan.leaf.web.util.LeafTagUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Renders a query form built from editor meta data, with colored
 * query / reset buttons and their shortcut keys.
 */
public class ColorQueryEditorTag extends QuickSelectTag implements IPublished
{
   private static final long serialVersionUID = 2399597221619064374L;
   private String topic = "";
   private String action;
   private String editorMeta;
   /** the form name, for calling submit / reset */
   private String formName = "";
   /** the hidden meta name, for keep hiddenfield value passed from parent page */
   private String hiddenMeta = "";
   
   private String bottonvalign = ""; //定制查询按钮 上下对齐的属性值
   private String formId; //表单id,缺省为queryForm，如果设置值而且值不为空 ，则指定为那个值!
   /**
    * Zero, the int default when the attribute is not given, is replaced by 2 in doStartTag.
    */
   private int columSum ; //每行几列，默认2列		
   private boolean notitle; //是否有标题
   /**
    * When true, the query button and the Q shortcut call ajaxAction as a function name, with "()"
    * appended, instead of submitting the form.
    */
   private boolean doAjax = false;
   private String ajaxAction = "";
   
   /**
    * 输出标题、查询表单、隐藏域以及查询/重置按钮。
    * 
    * @throws JspException 如果渲染编辑框失败
    * @return 必定是{@link Tag#EVAL_BODY_INCLUDE}
    */
   public int doStartTag() throws JspException
   {
      // The field itself is changed, so a reused instance keeps 2 after the first use.
      if (columSum == 0)
      {
      	columSum = 2;
      }
      
      // initFormBean runs before the name is read. formName is also passed to renderEditor for
      // formatted inputs.
      FormBean formbean = new FormBean(pageContext,action);
      formbean.initFormBean();
      formName=formbean.getFormBeanName();
      StringBuffer strbuf = new StringBuffer();
      strbuf.append(ShortcutKeyUtil.shortcutIncludes(pageContext));
      strbuf.append("<TABLE class='tableTitle'>\n\t<TR>\n\t\t<TD>");
      
			strbuf.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append(topic).append("&nbsp;&nbsp;&nbsp;");
      
			strbuf.append("</TD>\n\t\t</TR>\n</TABLE>");

      HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
      // The action path becomes the mapped action URL and then goes through encodeURL, which may
      // append the session id.
      String myAction = response.encodeURL(RequestUtils.getActionMappingURL(action,pageContext));
      strbuf.append("<TABLE class='tableInput'>");
      // A missing attribute leaves c null, and the loop below then throws a NullPointerException.
      Collection c =(Collection)pageContext.findAttribute(getEditorMeta());
      strbuf.append("<form name ='").append(formName).append("' action='").append(myAction).append("' method='post' id='");
      String resultFormId="";
      // resultFormId is the form's id, addressed by the submit check, the query and reset buttons
      // and the reset shortcut.
      if((formId!=null)&&(!"".equals(formId)))//指定formId并且formId不为空
      {
        resultFormId = formId;
      	strbuf.append(formId);
      }
      else
      {
      	resultFormId = "queryForm";
      	strbuf.append("queryForm");
      }
      // onsubmit returns checkValue's result, so false stops the submission. The form is reached
      // by id through document.all.
      strbuf.append("' onsubmit=\"return checkValue(document.all.").append(resultFormId).append(")\">");
      
      // tmp counts the columns used in the current row. Each editor takes getWidth() columns, and
      // the row closes when tmp reaches or passes columSum, e.g. with 2 columns either widths 1+1,
      // a single 2, or 1+2.
      int tmp = 0;
      for (Iterator iter = c.iterator(); iter.hasNext(); )
      {
        if(tmp==0)
        {
          strbuf.append("<tr >");
        }

        ITagEditor atEditor = (ITagEditor) iter.next();
        strbuf.append(renderCell(atEditor));
        tmp = tmp + Integer.parseInt(atEditor.getWidth());
        if(tmp >=columSum)//一行结束
        {
          strbuf.append("</tr>");
          tmp = 0;
        }
      }
      //出现在一行编辑框数目不为column数目的时候话,在渲染最后空余的td
      if (tmp!=0)
      {
        // Pads a short last row with one empty label/value pair per missing column. For example,
        // columSum 3 with a single width-1 editor adds two pairs. A row that reached or passed
        // columSum has already reset tmp to 0, so the loop only runs while tmp is below columSum
        // and always ends.
        for (;tmp!=columSum;tmp++)
        {
          strbuf.append("<td  height='0' align='right' nowrap><br></td><td width='16%' height='0' align='center' >&nbsp;&nbsp;</td>");
        }
        strbuf.append("</tr>");
      }
    
      strbuf.append("\n</table>\n");
      
      // hiddenMeta defaults to "", so hidden fields are written only when it is set.
      if (!"".equals(this.hiddenMeta.trim()))
      {
        Map hiddenMap = (Map) pageContext.findAttribute(getHiddenMeta());
        for (String key:(Set<String>)hiddenMap.keySet())
        {
          String value = (String)hiddenMap.get(key);
          if (value==null)
          {
            value="";
          }
          // A null or empty map value falls back to the current form property of the same key. The
          // parent page can therefore pass either a fixed value or leave it to the bean. Values
          // are HTML-filtered, but keys are written as they are.
          if ("".equals(value))
          {
            value = TagUtil.getPropertyValue(pageContext,key);
          }
          strbuf.append("\n<input type='hidden' value=\"").append(ResponseUtils.filter(value)).append("\" name='").append(key).append("'/>");
        }
      }
     
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			// The same two images drive the hover effect of both the query and the reset button.
			String  normal = LeafTagUtils.calcWebURI(request,"/images/right-hei.gif"); //button的blur图片	
			String over = LeafTagUtils.calcWebURI(request,"/images/right-red.gif"); //button的focus图片
			strbuf.append("<table width='50%' class='tableInputColorButton'><tr><td width='80%'></td><td>");
      if (doAjax)
      {
      	strbuf.append("<a href='#' onclick='").append(ajaxAction).append("()' ");
      }
      else
      {
      	// The query link fires the form's onsubmit handler, which runs checkValue, and submits
      	// only if that returns true.
      	strbuf.append("<a href='#' onclick='javascript:if (document.all.").append(resultFormId).append(".fireEvent(\"onsubmit\")) document.all.").append(resultFormId).append(".submit();'");
      }
			strbuf.append("><table onMouseOver=\"this.tBodies[0].rows[0].cells[1].style.backgroundImage='url(")
			.append(over)
			.append(")';this.tBodies[0].style.cursor='pointer';\" onMouseOut=\"this.tBodies[0].rows[0].cells[1].style.backgroundImage='url(")
			.append(normal)
    	.append(")';\" >")
			.append("<tr><td class='colorButtonText'>")
		  .append("查 询")
		  .append("</td><td class='colorButtonShortcut'>")
		  .append("Q")    	
		  .append("</td></tr></table></a></td>");
		  
    	// resetForm receives the form object, because the bare id is a global reference in
    	// browsers that support document.all.
    	strbuf.append("<td><a href='#' onclick='resetForm(");
    	
		strbuf.append(resultFormId).append(")'>")
		.append("<table onMouseOver=\"this.tBodies[0].rows[0].cells[1].style.backgroundImage='url(")
		.append(over)
		.append(")';this.tBodies[0].style.cursor='pointer';\" onMouseOut=\"this.tBodies[0].rows[0].cells[1].style.backgroundImage='url(")
		.append(normal).append(")';\">")
		.append("<tr><td class='colorButtonText'>")
		.append("重 置")
		.append("</td><td class='colorButtonShortcut'>")
		.append("R")    	
		.append("</td></tr></table></a>");
    	
    	strbuf.append("</td></tr></form></table>");

    if (doAjax)
    {
    	strbuf.append(ShortcutKeyUtil.shortcutScript("查询[Q]", ajaxAction + "()"));
    }
    else
    {
    	// Without Ajax the Q shortcut is registered by the common query type, with an empty
    	// script.
    	strbuf.append(ShortcutKeyUtil.shortcutScriptOfType("查询[Q]", "", ShortcutKeyUtil.TYPE_COMMON_QUERY));
    }
    // The R shortcut uses the same resetForm call as the reset button.
    strbuf.append(ShortcutKeyUtil.shortcutScript("重置[R]", "resetForm(" + resultFormId + ")"));
    
      ResponseUtils.write(pageContext, strbuf.toString());
      return Tag.EVAL_BODY_INCLUDE;
   }
   
   /**
    * @return Returns the action.
    */
   public String getAction()
   {
      return action;
   }
   
   /**
    * @return Returns the ajaxAction.
    */
   public String getAjaxAction()
   {
		return ajaxAction;
	}
   
	/**
	 * @param ajaxAction The ajaxAction to set.
	 */
	public void setAjaxAction(String ajaxAction)
	{
		this.ajaxAction = ajaxAction;
	}

	/**
	 * @return Returns the bottonvalign.
	 */
	public String getBottonvalign()
	{
		return bottonvalign;
	}
	
	/**
	 * @param bottonvalign The bottonvalign to set.
	 */
	public void setBottonvalign(String bottonvalign)
	{
		this.bottonvalign = bottonvalign;
	}
	
	public int getColumSum()
	{
		return columSum;
	}
	
	public void setColumSum(int i)
	{
		columSum = i;
	}
	
	/**
	 * @return Returns the editorMeta.
	 */
	public String getEditorMeta()
	{
		return editorMeta;
	}
	
	/**
	 * @return Returns the formId.
	 */
	public String getFormId() 
	{
		return formId; 
	} 
	
	/** 
	 * @param formId The formId to set. 
	 */
	public void setFormId(String formId) 
	{ 
	  this.formId = formId; 
	} 
	
	/**
	 * @return Returns the hiddenMeta.
	 */
	public String getHiddenMeta()
	{
		return hiddenMeta;
	}
	
	/**
	 * A disabled editor becomes a hidden input carrying the value, plus a label. The label shows
	 * the code-list text for that value, or the filtered raw value when there is no code list.
	 * Otherwise, a code list from CodeListUtil gives a select with quick-select support. Without
	 * one, the type picks the input: "text", "textbutton", or any other type passed on to
	 * renderFormatInput. mask is null for every editor here.
	 */
	private String renderEditor(ITagEditor atEditor) throws JspException
	{
	  String type = atEditor.getType();
	  String name = atEditor.getCode();
	  String required = atEditor.getRequired();
	  String label = atEditor.getLabel();
	  String value = TagUtil.getPropertyValue(pageContext,name);
	  String buttonclick = atEditor.getButtonClick();
	  int maxLength = atEditor.getMaxlength();
	  String mask = null;
	  
	  String dataMeta = atEditor.getDataMeta();
	  
	  TreeMap codes = CodeListUtil.getBizCode(pageContext,dataMeta,name);
	  
	  if (atEditor.isDisable())
	  {
	  	StringBuffer sb = new StringBuffer();
	    sb.append("<input type = 'hidden' name='")
	    .append(name)
	    .append("' value=\"")
	    .append(ResponseUtils.filter(value))
	    .append("\" />");
	    sb.append("<label>");
	    if(codes!=null)
	    {
	  	  sb.append(codes.get(value));
	    }
	    else
	    {
	  	  sb.append(ResponseUtils.filter(value));
	    }
	    sb.append("</label>");
	    return sb.toString();
	  }
	  
	  if(codes!=null)
	  {
	    // quickSelectSupportJSP output is placed ahead of the select.
	    StringBuffer sb = new StringBuffer(String.valueOf(quickSelectSupportJSP((HttpServletRequest) pageContext
	        .getRequest())));
	    sb.append(TagUtil.renderSelect(codes, name, label, required, value, name + "quickselect", prepareEventHandlers(),atEditor.getSelectorEmptyText()));
	    return sb.toString();
	  }
	  else 
	  {
	    if(type.equalsIgnoreCase("text"))
	    {
	      return TagUtil.renderText(name, label, required, value, mask, maxLength);
	    }
	    else if(type.equalsIgnoreCase("textbutton"))
	    {
	      return TagUtil.renderTextButton(name, label, required, value, mask, maxLength, buttonclick);
	    }
	    else
	    {
	      return TagUtil.renderFormatInput(name, label, required, value, mask, maxLength,
	          type, true,formName);
	    }
	  }
	}
	
  /**
   * @return Returns the topic.
   */
  public String getTopic()
  {
      return topic;
  }
  
  /**
   * @return Returns the doAjax.
   */
  public boolean isDoAjax()
  {
		return doAjax;
	}

	/**
	 * @param doAjax The doAjax to set.
	 */
	public void setDoAjax(boolean doAjax)
	{
		this.doAjax = doAjax;
	}

	/**
	 * @return Returns the notitle.
	 */
	public boolean isNotitle()
	{
		return notitle;
	}
	
	/**
	 * @param notitle The notitle to set.
	 */
	public void setNotitle(boolean notitle)
	{
		this.notitle = notitle;
	}
	
	/**
	 * The label cell shows a red asterisk when required is "true". The value cell spans width*2-1
	 * columns, so an editor of width w fills w label/value pairs. Width 2 gives colspan 3, which
	 * with its own label cell makes four cells.
	 */
	private String renderCell(ITagEditor atEditor) throws JspException
	{
	StringBuffer sb = new StringBuffer("<td  width='12%' height='0' align='right' nowrap>");
	if (atEditor.getRequired().equalsIgnoreCase("true"))
	{
		sb.append("<font color='#FF0000'>*</font>");
	}
	sb.append(atEditor.getLabel());
	sb.append("<br></td><td width='21%' height='0' align='center' colspan='");
	sb.append(Integer.parseInt(atEditor.getWidth())*2-1);
	sb.append("'>");
	
	//没有dataMeta时，区划和工种使用树形选择组件
	if(atEditor.getDataMeta()==null )
	{
		if ("aaa020".equalsIgnoreCase(atEditor.getCode())){
		//区划
			String aaa020 = TagUtil.getPropertyValue(pageContext,"aaa020");
			String aaa021 = TagUtil.getPropertyValue(pageContext,"aaa021");
			sb.append("<input type='text' name='aaa021' style='cursor: hand' class='text' required='");
			sb.append(atEditor.getRequired());
			sb.append("' label='");
			sb.append(atEditor.getLabel());
			sb.append("' value='");
			sb.append(ResponseUtils.filter(aaa021));
			sb.append("' onclick=\"setRegionTree(this,eval(this.form.aaa021),");
			sb.append("eval(this.form.aaa020))\" readonly='true'/>");
			sb.append("<input type='hidden' name='aaa020' value='");
			sb.append(ResponseUtils.filter(aaa020));
			sb.append("'/></td>");
			return sb.toString();
		}
		else if ("aca111".equalsIgnoreCase(atEditor.getCode())){
		//工种
			String code = TagUtil.getPropertyValue(pageContext,"aca111");
			String name = TagUtil.getPropertyValue(pageContext,"aca112");
			sb.append("<input type='text' name='aca112' style='cursor: hand' class='text' required='");
			sb.append(atEditor.getRequired());
			sb.append("' label='");
			sb.append(atEditor.getLabel());
			sb.append("' value='");
			sb.append(ResponseUtils.filter(name));
			sb.append("' onclick=\"setWorkTypeTree(this,eval(this.form.aca112),");
			sb.append("eval(this.form.aca111))\" readonly='true'/>");
			sb.append("<input type='hidden' name='aca111' value='");
			sb.append(ResponseUtils.filter(code));
			sb.append("'/></td>");
			return sb.toString();
		}
	}
	// Every other editor, including these two codes when dataMeta is set, goes through
	// renderEditor.
	sb.append(renderEditor(atEditor));
	sb.append("</td>");
	return sb.toString();
	}
	/**
	 * Only topic is cleared; every other attribute keeps its value until it is set again.
	 */
	public void release()
  {
      super.release();
      topic = null;
  }

  /**
   * @param action The action to set.
   */
  public void setAction(String action)
  {
      this.action = action;
      
  }

  /**
   * @param editorMeta The editorMeta to set.
   */
  public void setEditorMeta(String editorMeta)
  {
      this.editorMeta = editorMeta;
  }

  /**
   * @param hiddenMeta The hiddenMeta to set.
   */
  public void setHiddenMeta(String hiddenMeta)
  {
      this.hiddenMeta = hiddenMeta;
  }

  /**
   * @param topic The topic to set.
   */
  public void setTopic(String topic)
  {
      this.topic = topic;
  }

}
