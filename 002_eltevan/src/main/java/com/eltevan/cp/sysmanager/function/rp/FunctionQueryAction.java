/*
 * Builds a filtered, ordered query over permission entries from the search form and hands it to
 * the shared query support in CommonQueryAction. The form is copied into a FunctionDTO, which
 * supplies the values of the six named HQL parameters. The result goes to the "list" forward.
 */
package com.eltevan.cp.sysmanager.function.rp;

import com.eltevan.cp.sysmanager.function.bp.FunctionDTO;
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

public class FunctionQueryAction extends CommonQueryAction {

    public ActionForward query(ActionMapping mapping, ActionForm actionForm, HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        // 查询
        ActionForward af = mapping.findForward("list");

        FunctionForm funForm = (FunctionForm) actionForm;
        FunctionDTO fd = new FunctionDTO();
        BeanHelper.copyProperties(funForm, fd);

        // "(1 = 1)" lets every condition that follows begin with "and".
        StringBuffer hqlBF = new StringBuffer("select sf from SysFunction sf where (1 = 1) ");

        // HQL "like" adds no wildcards, so any pattern has to be in the value itself.
        hqlBF.append(" and sf.functionid like :functionid and sf.title like :title and sf.parent = :parent and sf.type = :type ");
        hqlBF.append(" and sf.log = :log and sf.owner like :owner order by sf.functionid");

        // paraNames and types are parallel arrays matched by position; both must list the same six
        // parameters as the HQL.
        String[] paraNames = { "functionid", "title", "parent", "type", "log", "owner" };
        Type[] types = { Hibernate.STRING, Hibernate.STRING, Hibernate.STRING, Hibernate.STRING, Hibernate.STRING,
                Hibernate.STRING };

        HQLInfo hi = QueryFactory.getHQLInfo(hqlBF.toString(), paraNames, types, fd);

        init(req, af, hi);

        // This runs after init, once the query has been handed over with the list forward.
        checkQueryResult(req);

        return af;
    }
}
