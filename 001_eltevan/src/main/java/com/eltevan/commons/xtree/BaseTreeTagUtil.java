/*
 * Writes the opening and closing of the script block in which a tree menu is defined. outputHead
 * opens the script element and points each webFXTreeConfig icon at an image under the context
 * path. The caller then prints its own tree script and finishes with ouputTail. The two calls must
 * be paired, since only ouputTail closes the element.
 */
package com.eltevan.commons.xtree;

import com.eltevan.commons.IPublished;
import com.eltevan.cp.taglib.TagUtil;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class BaseTreeTagUtil implements IPublished {




	public static void ouputTail(JspWriter out) throws IOException {

		out.print("</script>");

	}

	public static void outputHead(JspWriter out, PageContext page, String imgDir) throws IOException {

		StringBuffer buf = new StringBuffer();

		String contextPath = TagUtil.getContextPath(page);

		buf.append("<script type=\"text/javascript\">");

		// A null or empty imgDir falls back to /images/xp/. Any value given must end with a slash,
		// because the file names are appended straight after it.
		if(imgDir==null||"".equals(imgDir))
		{

	      imgDir="/images/xp/";

		}
		// With context path /app and the default directory, rootIcon becomes
		// /app/images/xp/folder.png.
		buf.append("webFXTreeConfig.rootIcon\t\t= \"").append(contextPath).append(imgDir).append("folder.png\";");
		buf.append("webFXTreeConfig.openRootIcon\t\t= \"").append(contextPath).append(imgDir).append("openfolder.png\";");
		buf.append("webFXTreeConfig.folderIcon\t\t= \"").append(contextPath).append(imgDir).append("folder.png\";");
		buf.append("webFXTreeConfig.openFolderIcon\t\t= \"").append(contextPath).append(imgDir).append("openfolder.png\";");
		buf.append("webFXTreeConfig.fileIcon\t\t= \"").append(contextPath).append(imgDir).append("file.png\";");
		buf.append("webFXTreeConfig.lMinusIcon\t\t= \"").append(contextPath).append(imgDir).append("Lminus.png\";");
		buf.append("webFXTreeConfig.lPlusIcon\t\t= \"").append(contextPath).append(imgDir).append("Lplus.png\";");
		buf.append("webFXTreeConfig.tMinusIcon\t\t= \"").append(contextPath).append(imgDir).append("Tminus.png\";");
		buf.append("webFXTreeConfig.tPlusIcon\t\t= \"").append(contextPath).append(imgDir).append("Tplus.png\";");
		buf.append("webFXTreeConfig.iIcon\t\t= \"").append(contextPath).append(imgDir).append("I.png\";");
		buf.append("webFXTreeConfig.lIcon\t\t= \"").append(contextPath).append(imgDir).append("L.png\";");
		buf.append("webFXTreeConfig.tIcon\t\t= \"").append(contextPath).append(imgDir).append("T.png\";");
		buf.append("webFXTreeConfig.blankIcon\t\t= \"").append(contextPath).append(imgDir).append("blank.png\";");

		out.print(buf.toString());

	}


	/**
	 * The constructor is protected, so instances come only from subclasses or this package.
	 */
	protected BaseTreeTagUtil()
	{

	}

}
