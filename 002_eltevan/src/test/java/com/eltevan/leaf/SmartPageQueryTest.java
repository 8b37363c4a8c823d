/*
 * Checks a paged HQL query end to end. Three SysFunction rows register the test action's methods,
 * and seven Code rows of type SMART are the data. After the Hibernate session is closed, a
 * logged-on admin runs the query, turns to page two and exports that page as an Excel workbook.
 */
package com.eltevan.leaf;

import static org.junit.Assert.*;

import com.eltevan.WebHarness.Browser;
import com.eltevan.cp.sysmanager.entity.Code;
import com.eltevan.cp.sysmanager.entity.SysFunction;
import com.eltevan.leaf.pagequery.PageInfo;
import com.eltevan.leaf.persistence.HibernateHelper;

import java.io.ByteArrayInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;

/** A smart page query through PageQueryUtil: no screen uses one, so a test action starts it */
public class SmartPageQueryTest {

	public static class SmartQueryAction extends BizDispatchAction {
		public ActionForward query(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) throws Exception {
			// Three rows per page, starting on page 1; the PageInfo lands in the request attribute
			// "smart", and its queryName is printed so later calls can name the same query.
			smartHQLPageQuery(new HQLInfo("select c.aaa102, c.aaa103, current_date() from Code c where c.aaa100 = 'SMART' order by c.aaa102"), "smart", 3, 1, request);
			response.getWriter().print(((PageInfo) request.getAttribute("smart")).queryName);
			return null;
		}
	}

	@Test
	public void turnToPageTwoAndExport() throws Exception {
		new Browser();
		IPersistence p = Platform.getPersistence();
		String[] methods = { "query", "turnToPage", "exportCurPageData" };
		for (int i = 0; i < methods.length; i++) {
			SysFunction f = new SysFunction();
			f.setFunctionid("99" + i);
			f.setType("2");
			f.setParent("0107");
			f.setTitle("智能查询");
			f.setLocation("/smartQuery.do?method=" + methods[i]);
			p.saveObj(f);
		}
		for (int i = 0; i < 7; i++) {
			Code c = new Code();
			c.setAaa100("SMART");
			c.setAaa102("s" + i);
			c.setAaa103("智能" + i);
			p.saveObj(c);
		}
		HibernateHelper.closeSession();

		Browser b = new Browser();
		b.logon("admin", "admin");
		String queryName = b.get("/smartQuery.do?method=query").body.trim();
		// Ordered by aaa102, rows s0 to s6 split into pages of three, so page 2 holds s3, s4 and
		// s5: 智能2 and 智能6 must be absent.
		b.get("/smartQuery.do?method=turnToPage&queryName=" + queryName + "&toPage=2");
		assertTrue(b.body, b.body.contains("智能3") && b.body.contains("智能5") && !b.body.contains("智能2")
				&& !b.body.contains("智能6"));
		// Each headNames entry pairs a result column with its heading; the unaliased
		// current_date() column is given as 2.
		b.get("/smartQuery.do?method=exportCurPageData&queryName=" + queryName + "&headNames=aaa102:代码值,aaa103:代码名称,2:日期");
		HSSFWorkbook xls = new HSSFWorkbook(new ByteArrayInputStream(b.bytes));
		// Row 0 holds the headings, so row 1 is the first data row; a last row number of 3 means
		// the headings plus three rows.
		assertEquals("智能3", xls.getSheetAt(0).getRow(1).getCell((short) 1).getStringCellValue());
		assertEquals(3, xls.getSheetAt(0).getLastRowNum());
		// the DateConverter that LeafApplicationListener registers writes the date
		assertTrue(xls.getSheetAt(0).getRow(1).getCell((short) 2).getStringCellValue().matches("\\d{4}-\\d\\d-\\d\\d 00:00:00"));
	}
}
