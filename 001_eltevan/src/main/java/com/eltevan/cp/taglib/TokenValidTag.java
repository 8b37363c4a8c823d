/*
 * Writes a hidden input named GlobalNames.TOKEN_KEY. Its value is the token already held in the
 * form bean property of that name, or a new MD5 hex token computed from the session when that
 * property is empty.
 */
package com.eltevan.cp.taglib;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.ResponseUtils;

/**
 * 生成Token标记代码<br>
*/
public class TokenValidTag extends TagSupport implements IPublished{
	private static final long serialVersionUID = -2837870265437124019L;

	/**
     * 输出保存Token的隐藏域
     * 
     */
    public int doStartTag() throws JspException {
        StringBuffer results=new StringBuffer();
        String tokenValue=TagUtil.getPropertyValue(pageContext, GlobalNames.TOKEN_KEY);
        // getPropertyValue returns "" instead of null for a missing value. "".endsWith(tokenValue)
        // is true only when tokenValue is empty.
        if (tokenValue==null || "".endsWith(tokenValue))
        {//Token没有设置时,重新生成
            tokenValue=generateTokenByStruts(pageContext);
        }
        results.append("<input name='")
        .append(GlobalNames.TOKEN_KEY)
        .append("' type='hidden' value='")
        .append(tokenValue).append("' >");
        ResponseUtils.write(pageContext, results.toString());
        return TagSupport.EVAL_BODY_INCLUDE;
    }
    protected String generateTokenByStruts(PageContext pageContext) {
        HttpSession session = pageContext.getSession();

        try {
            byte id[] = session.getId().getBytes();
            // The digest mixes the session id with the current time in milliseconds as decimal
            // text. Two calls in one session give the same token only within the same millisecond.
            byte now[] = (new Long(System.currentTimeMillis())).toString().getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(id);
            md.update(now);
            byte[] bs=md.digest();
            String token = "";
            for (int i=0; i<bs.length; i++){  
            	// OR-ing with 0xffffff00 makes toHexString return eight characters, so
            	// substring(6) keeps two digits including a leading zero: byte 0x0a gives
            	// ffffff0a, then 0a. The 16 digest bytes make 32 characters.
            	int bt=(bs[i]&0xff) | 0xffffff00;
            	token += Integer.toHexString(bt).substring(6);
            }                
            return token;
        }catch (IllegalStateException e) {
            return (null);
        } catch (NoSuchAlgorithmException e) {
            return (null);
        }
    }

}
