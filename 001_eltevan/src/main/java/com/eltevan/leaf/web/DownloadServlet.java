/*
 * Serves downloads in two ways. It first looks up a stored file by `fileid` through `LobUtil`. If
 * that yields no data, it serves content chosen by `type`: an Excel workbook from the request or
 * session, text or CSV held in a request attribute, or a file read from the reports or upload
 * folder under the web app. Each branch that serves content sets headers through `HttpHelper`,
 * writes the body, closes the stream and returns.
 */
package com.eltevan.leaf.web;

import com.eltevan.apps.common.LobUtil;
import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.leaf.lob.FilerepositoryDTO;
import com.eltevan.leaf.web.util.HttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 文件下载功能
 * 
 * 
 */
public class DownloadServlet extends HttpServlet implements IPublished {
	private static final long serialVersionUID = -7457526594787391106L;
	private static final Logger LOG = Logger
			.getLogger(DownloadServlet.class);

	/**
	 * Destroy the servlet
	 */
	public void destroy() {
	}

	/**
	 * Initialize the servlet
	 * 
	 */
	public void init() throws ServletException {
	}

	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Any later `setHeader` call for `Cache-Control` replaces a value of that name set here.
		HttpHelper.disableDynaPageCache(req, resp);
		// For `fileid` the request parameter wins over the request attribute.
		String fileid = req.getParameter("fileid");
		if (fileid == null)
			fileid = (String) req.getAttribute("fileid");
LOG.info(new StringBuffer("检查文件下载，属性fileid的值为：").append(fileid).toString());
		// A blank or whitespace-only id skips the lookup and goes straight to type handling.
		if (StringUtils.isNotBlank(fileid)) {
			final FilerepositoryDTO dto = LobUtil.retriveFile(fileid);
			byte[] data = LobUtil.getFileData(dto);
LOG.info(new StringBuffer("取得文件数据：").append(data).toString());
			// Null or empty data is not an error here; control falls through to the `type`-based
			// branches.
			if (data != null && data.length > 0) {
LOG.info(new StringBuffer("文件数据长度为：").append(data.length).toString());
				HttpHelper.setResponseContent(resp, dto.getFiletype(), dto
						.getFilename());
				resp.setHeader("Cache-Control", "cache, must-revalidate");
				final ServletOutputStream out = resp.getOutputStream();
				out.write(data);
				out.flush();
				out.close();
				return;
			}
		}
		// Every exception from the branches below, including a missing workbook or source string,
		// is wrapped in a `ServletException`.
		try {
		// For `type` and `name` the attribute wins over the parameter, the reverse of `fileid`.
		String type = (String) req.getAttribute("type");
		if (type == null) {
		    type = req.getParameter("type");
		}
		if (type == null) {
		    // With no type the response is left empty.
		    return;
		}
		String fileName = (String) req.getAttribute("name");
		if (fileName == null) {
			fileName = req.getParameter("name");
			if (fileName == null) {
			    fileName = "file";
			}
		}
		if (type.equals("excel")) {
			HSSFWorkbook workbook = (HSSFWorkbook) req
					.getAttribute("excelData");
			if (workbook == null) {
				final HttpSession session = req.getSession();
				workbook = (HSSFWorkbook) session.getAttribute("excelData");
				// The session copy is removed once read, so a second request finds no workbook
				// there.
				session.removeAttribute("excelData");
			}

			HttpHelper.setResponseContent(resp,
					"application/vnd.ms-excel", fileName + ".xls");
			resp.setHeader("Cache-Control", "cache, must-revalidate");
			final ServletOutputStream out = resp.getOutputStream();
			workbook.write(out);
			out.flush();
			out.close();
			return;
		}
		if (type.equals("txt")) {
			final String source = (String) req
					.getAttribute(GlobalNames.LOG_DATA);
			HttpHelper.setResponseContent(resp, "text/plain",
					fileName);
			final ServletOutputStream out = resp.getOutputStream();
			out.write(source.getBytes(GlobalNames.DEFAULT_ENCODING));
			out.flush();
			out.close();
			return;
		}
		if (type.equals("csv")) {
			final String source = (String) req
					.getAttribute(GlobalNames.LOG_DATA);
			HttpHelper.setResponseContent(resp,
					"application/vnd.ms-excel", fileName);
			resp.setHeader("Cache-Control", "cache, must-revalidate");
			final ServletOutputStream out = resp.getOutputStream();
			out.write(source.getBytes(GlobalNames.DEFAULT_ENCODING));
			out.flush();
			out.close();
			return;
		}

		// 文件名不得跳出目标目录
		if (fileName.indexOf("..") != -1) {
			// Names containing ".." are refused before being joined to a folder path; the excel,
			// txt and csv branches never read from disk, so they need no such check.
			return;
		}

		// If `type` matches none of report, photo or word, the path stays empty and opening it
		// throws, which ends up as a `ServletException`.
		final StringBuffer buff = new StringBuffer(256);
		if (type.equals("report")) {
			buff.append(getServletContext().getRealPath(""));
			buff.append(File.separatorChar);
			buff.append("reports");
			buff.append(File.separatorChar);
			buff.append(fileName);
			// For example, name "monthly" reads `<webroot>/reports/monthly.xml` and is offered as
			// monthly.xml.
			buff.append(".xml");
			HttpHelper.setResponseContent(resp,
					"application/octet-stream", fileName + ".xml");
		}
		//upload文件夹下文件
		if (type.equals("photo")) {
			buff.append(getServletContext().getRealPath(
					GlobalNames.UPLOAD_FILE_PATH));
			buff.append(File.separatorChar);
			buff.append(fileName);
			HttpHelper.setResponseContent(resp,
					"application/octet-stream", null);

		}
		if (type.equals("word")) {
			buff.append(getServletContext().getRealPath(
					GlobalNames.UPLOAD_FILE_PATH));
			buff.append(File.separatorChar);
			buff.append(fileName);
			// The ".doc" suffix goes only on the offered name; the file on disk is read without
			// it.
			HttpHelper.setResponseContent(resp,
					"application/vnd.ms-word", fileName + ".doc");
		}

		final FileInputStream in = new FileInputStream(buff.toString());
		final ServletOutputStream out = resp.getOutputStream();
		int b;
		// Copies one byte per call until `read` returns -1 at end of file.
		while ((b = in.read()) != -1) {
			out.write(b);
		}
		in.close();
		out.flush();
		out.close();
		} catch (Exception e) {
			// The cause's message is added to the text so it shows in the servlet error.
			throw new ServletException("文件下载出错：" + e.getMessage(), e);
		}
	}
}
