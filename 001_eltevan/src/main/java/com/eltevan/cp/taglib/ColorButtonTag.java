/*
 * Writes a table row of image-styled link buttons, each paired with a keyboard shortcut script
 * built by ShortcutKeyUtil. Buttons come from the attribute named by buttonMeta. It may be a Map
 * of label to click script, or a List of ITagButton filtered by TagUtil.hasRight. Wizard mode
 * first adds previous and next buttons. Shortcut scripts of Map buttons build up in the page
 * attribute multiBs, so a later Map-driven tag on the same page emits them again ahead of its own.
 * Shortcuts for buttons drawn elsewhere come from the Map attributes named in
 * associatedButtonMeta.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.web.support.ui.ITagButton;
import com.eltevan.leaf.web.util.LeafTagUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.codec.binary.Base64;
import org.apache.struts.taglib.html.ButtonTag;
import org.apache.struts.util.ResponseUtils;

/**
 * 标题上的按钮标签，统一管理,配合ShortcutKeyUtil为按钮增加快捷键.
 */
public class ColorButtonTag extends ButtonTag implements IPublished
{
   private static final long serialVersionUID = 1854654642132544042L;
   private String buttonMeta;
   private boolean wizard = false;// 向导标识，false 为普通按钮，true 为向导按钮
   /**
    * Only "first" and "last" are told apart, in any case. Any other value renders both the
    * previous and the next button.
    */
   private String position = "mid"; //向导按钮位置，缺省（除头尾页外）为中间
   private String panelWidth = "100%"; //panel宽度
   /**
    * Comma-separated attribute names of Maps whose buttons get shortcut scripts here, but no
    * rendered button.
    */
   private String associatedButtonMeta = null;//公用按钮,第二套按钮组
   
   public ColorButtonTag()
   {
      super();
   }
   
   public int doEndTag() throws JspException
   {
      return EVAL_PAGE;
   }
   
   public int doStartTag() throws JspException
   {
	  // multiBs is page-scoped, so the same StringBuffer is shared by every ColorButtonTag on the
	  // page and grows with each Map-driven tag.
	  StringBuffer multiBs = new StringBuffer();
      if (pageContext.getAttribute("multiBs") != null)
      {
    	 multiBs = (StringBuffer) pageContext.getAttribute("multiBs");
      }
      
      StringBuffer strbuf = new StringBuffer();
      strbuf.append(ShortcutKeyUtil.shortcutIncludes(pageContext));
      strbuf.append(" <table width='")
            .append(panelWidth)
            .append("' class='tableInputColorButton'><tr>");
      StringBuffer allShortcutScripts = new StringBuffer("");
      
      String name = null, label = null, click = null, functionid = null;
      // findAttribute searches the page, request, session and application scopes. A null or
      // another type adds no meta buttons, only wizard buttons and associated shortcuts.
      Object meta = pageContext.findAttribute(getButtonMeta());
      if (isWizard())
      {
         WizardURL wizardUrl = (WizardURL) pageContext
               .findAttribute(GlobalNames.WIZARD_URL);
         String toPrevWizard = "";
         // The previous-page URL is held Base64-encoded in the WizardURL and is decoded into a
         // location.href script. Without a WizardURL the previous button gets an empty click.
         if (wizardUrl != null)
         {
            Base64 bas = new Base64();
            toPrevWizard = new StringBuffer("location.href=\"").append(
                  new String(bas.decode(wizardUrl.previous().getBytes())))
                  .append("\"").toString();
         }
         if ("first".equalsIgnoreCase(getPosition()))
         {
            strbuf.append(renderButton("next", "下一步[N]", "nextWizard()"));
            
            allShortcutScripts.append(ShortcutKeyUtil.shortcutScript(
                  "下一步[N]", "nextWizard()"));
            
            // On the first wizard page the stored wizard URL is removed from session scope.
            pageContext.removeAttribute(GlobalNames.WIZARD_URL,
                  PageContext.SESSION_SCOPE);
         }
         else if ("last".equalsIgnoreCase(getPosition()))
         {
            strbuf.append(renderButton("previous", "上一步[P]", toPrevWizard));
            
            allShortcutScripts.append(ShortcutKeyUtil.shortcutScript(
                  "上一步[P]", toPrevWizard)); 
         }
         else
         {
            strbuf.append(renderButton("previous", "上一步[P]", toPrevWizard));
            allShortcutScripts.append(ShortcutKeyUtil.shortcutScript(
                  "上一步[P]", toPrevWizard));
            
            strbuf.append(renderButton("next", "下一步[N]", "nextWizard()"));
            allShortcutScripts.append(ShortcutKeyUtil.shortcutScript(
                  "下一步[N]", "nextWizard()")); 
         }
      }
      if (meta instanceof Map)
      {            
    	  // Scripts gathered by earlier tags on this page come first, so the emitted shortcut
    	  // block covers every Map button rendered so far.
    	  allShortcutScripts.append(multiBs);	//先加上相同table的shortcutscript,后面继续添加同一table的shortcutscript
    	  Map buttons = (Map) meta;
          Iterator iter = buttons.values().iterator();
          if (buttons.keySet().size() != 0)
          {
    	  	// A spacer cell takes the space left over at ten percent per button. With 3 buttons
    	  	// freeBlank is 7, and the appended "0" makes the width "70%".
    	  	int freeBlank = 10 - buttons.keySet().size();
    	  	strbuf.append("<td width='").append(freeBlank).append("0%'></td>");
          }
          for (Iterator keys = buttons.keySet().iterator(); keys.hasNext();)
          {
            name = ""; // 无效属性
            label = (String) keys.next();
            // Labels and clicks are read from two iterators over one map. This relies on keySet
            // and values iterating in the same order.
            click = (String) iter.next();
            
            strbuf.append(renderButton(name, label, click));
            // append changes the shared buffer in place. Storing it below also registers a buffer
            // that was created fresh.
            multiBs = multiBs.append(ShortcutKeyUtil.shortcutScript(label,click));	//同一table的按钮快捷键累积到multiBs
            
            allShortcutScripts.append(ShortcutKeyUtil.shortcutScript(label,click));
          }
          pageContext.setAttribute("multiBs",multiBs);
      }
      else if (meta instanceof List)
      {
         List ls = (List) meta;
         int i, n = ls.size();
         for (i = 0; i < n; i++)
         {
            ITagButton button = (ITagButton) ls.get(i);
            name = button.getName(); // 无效属性
            label = button.getLabel();
            click = button.getClick();
            functionid = button.getFunctionid();
            
            // A button whose functionid the user has no right to is neither drawn nor given a
            // shortcut.
            if (TagUtil.hasRight(pageContext,functionid))
            {
            	strbuf.append(renderButton(name, label, click));
            	allShortcutScripts.append(ShortcutKeyUtil.shortcutScript(label,click));
            }
         }
      }
      // Associated shortcuts are added after all drawn buttons, and every script follows the
      // closing table markup.
      allShortcutScripts.append(this.generateAssociatedShortCut());
      strbuf.append("</td></tr></table></td></tr></table>");
      strbuf.append(allShortcutScripts.toString());
      ResponseUtils.write(pageContext, strbuf.toString());
      return Tag.EVAL_BODY_INCLUDE;
   }
   
   /**
    * Each name is looked up as given, without trimming, and must resolve to a Map of label to
    * click script. Names that resolve to null are skipped. The result is script text only.
    */
   protected String generateAssociatedShortCut(){
	   StringBuffer strbuf = new StringBuffer();
	   String associatedMeta = this.getAssociatedButtonMeta();
	   if (associatedMeta != null) {
		   String[] metaNames = associatedMeta.split(",");
		   if (metaNames.length > 0) {
			   for (int i=0;i<metaNames.length;i++) {
				   Map buttons = (Map)pageContext.findAttribute(metaNames[i]);
				   if (buttons != null) {						   
					   Iterator iter = buttons.values().iterator();
					   for (String key : (Set<String>)buttons.keySet()) {
						   String click = (String)iter.next();
						   strbuf.append(ShortcutKeyUtil.shortcutScript(key,click));			    		
					   }
				   }
		   		}
		   }
	   }
	   return strbuf.toString();
   }
   public String getAssociatedButtonMeta(){
	   return this.associatedButtonMeta;
   }
   
   public String getButtonMeta()
   {
      return this.buttonMeta;
   }
   
   public String getPanelWidth()
   {
      return panelWidth;
   }
   
   public String getPosition()
   {
      return position;
   }
   
   public boolean isWizard()
   {
      return wizard;
   }
   
   public void release()
   {
      super.release();
   }
   
   /**
    * The passed name is always overwritten from the label. For label "下一步[N]", the text is "下一步"
    * and the shortcut letter is "N". A label with no "[" or starting with "[" is shown whole, with
    * no letter. Only the single character after "[" is taken.
    */
   protected String renderButton(String name, String label, String click)
   {
      String shortcut = "";
      String normal = ""; //button的blur图片
      String over = ""; //button的focus图片

      normal = LeafTagUtils.calcWebURI((HttpServletRequest) pageContext
            .getRequest(), "/images/right-hei.gif");
      over = LeafTagUtils.calcWebURI((HttpServletRequest) pageContext
            .getRequest(), "/images/right-red.gif");

		int indexOfShortcut = label.indexOf("[");
      if (indexOfShortcut == 0 || indexOfShortcut==-1)
      {
         name = label;
      }
      else
      {
         name = label.substring(0, indexOfShortcut);
         shortcut = label.substring(indexOfShortcut + 1, indexOfShortcut + 2);
      }
      StringBuffer strbuf = new StringBuffer(
            "<td align='right'><a href='#' onclick='").append(click).append(
            "' >");
      // Hovering swaps the background of the shortcut cell from the normal image to the over
      // image, and leaving swaps it back.
      strbuf
            .append("<table align='right' onMouseOver=\"this.tBodies[0].rows[0].cells[1].style.backgroundImage='url(")
            .append(over)
            .append(
                  ")';this.tBodies[0].style.cursor='pointer';\" onMouseOut=\"this.tBodies[0].rows[0].cells[1].style.backgroundImage='url(")
            .append(normal).append(")';").append("\"> ");
      strbuf.append("<tr><td class='colorButtonText' ><nobr>").append(name)
            .append("</nobr></td>").append(
                  "<td class='colorButtonShortcut'>").append(shortcut).append(
                  "</td></tr></table>").append("</a></td>");
      return strbuf.toString();
   }
   
   public void setAssociatedButtonMeta(String associatedButtonMeta){
	   this.associatedButtonMeta = associatedButtonMeta;
   }
   
   public void setButtonMeta(String buttonMeta)
   {
      this.buttonMeta = buttonMeta;
   }
   
   public void setPanelWidth(String panelWidth)
   {
      this.panelWidth = panelWidth;
   }
   
   public void setPosition(String position)
   {
      this.position = position;
   }
   
   public void setWizard(boolean wizard)
   {
      this.wizard = wizard;
   }
}
