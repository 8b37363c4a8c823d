/*
 * Builds the paged code-list query from the CodeListForm and hands it to the inherited init, which
 * prepares the list forward that is returned.
 */
package com.eltevan.cp.sysmanager.codelist.rp;

import com.eltevan.cp.sysmanager.codelist.bp.CodeListDTO;
import com.eltevan.leaf.CommonQueryAction;
import com.eltevan.leaf.HQLInfo;
import com.eltevan.leaf.QueryFactory;
import com.eltevan.leaf.util.BeanHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Hibernate;
import org.hibernate.type.Type;

public class CodeListQueryAction extends CommonQueryAction {
	public ActionForward query(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		ActionForward af = mapping.findForward("list");
		CodeListForm clForm = (CodeListForm) actionForm;
		// 将CodeListForm转成DTO
		CodeListDTO dto = new CodeListDTO();
		BeanHelper.copyProperties(clForm, dto);
		StringBuffer hqlBF = new StringBuffer(
				"from Code code where (1 = 1) ");
		hqlBF
				.append(" and code.aaa100 = :aaa100 and code.aaa101 = :aaa101  and code.aaa102 = :aaa102 and code.aaa103 like :aaa103 ");
		// Results are sorted by code type aaa100, then by code value aaa102.
		hqlBF.append(" order by code.aaa100,code.aaa102");
		String[] paraNames = { "aaa100", "aaa101", "aaa102", "aaa103" };
		Type[] types = { Hibernate.STRING, Hibernate.STRING, Hibernate.STRING,
				Hibernate.STRING };

		// The DTO copied from the form is passed along as the source of the parameter values.
		HQLInfo hi = QueryFactory.getHQLInfo(hqlBF.toString(), paraNames,
				types, dto);
		init(req, af, hi);
		return af;
	}

}
