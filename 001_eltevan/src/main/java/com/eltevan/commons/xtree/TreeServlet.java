package com.eltevan.commons.xtree;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.CurrentUser;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TreeServlet extends HttpServlet implements IPublished {

	private static final long serialVersionUID = -2672292117309378999L;

	private static final String XML_CONTENT_TYPE = "text/xml";

	private static final String footer = null;

	/**
	 * Constructor of the object.
	 */
	public TreeServlet() {
		super();
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
	}

	/**
	 * The doGet method of the servlet.
	 * <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String key = request.getParameter("key");

		String treeOpt = request.getParameter("tree");

		String extraOpt = request.getParameter("condition");

		String isShowAll = request.getParameter("isShowAll");

		String maskFunction = request.getParameter("mask");

		String contextPath = request.getContextPath();

		CurrentUser cu = (CurrentUser) request.getSession().getAttribute(GlobalNames.CURRENT_USER);
				

		if (key == null) {
			key = "";
		}
		
		response.setContentType(XML_CONTENT_TYPE);
		PrintWriter out = response.getWriter();
		ServletContext context = getServletContext();
		if (treeOpt.equals("sysf")) { // 树根


			SysFunctionFactory sfFactory = (SysFunctionFactory) context.getAttribute("SysFunctionFactory");

			out.println(sfFactory.getSysfListDocument(key, extraOpt, contextPath));

		} else if (treeOpt.equals("group")) {
			
			out.println(new GroupTreeBuilder().getTree(key, extraOpt, contextPath));

		} else if (treeOpt.equals("region")) {

			out.println(new RegionFactory().getRegionListDocument(key, extraOpt, contextPath, cu,maskFunction,isShowAll));

		}

		if (footer != null) {
			out.println(footer);
		}

	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		doGet(request, response);

	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occurs
	 */
	public void init() throws ServletException {

	}

}
