package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.IPersistence;
import com.eltevan.leaf.Platform;
import com.eltevan.leaf.op.HBUtil;
import com.eltevan.leaf.op.ICSProcessor;
import com.eltevan.leaf.op.IPSProcessor;
import com.eltevan.leaf.op.IRSProcessor;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Rule data access backed by the platform persistence, which is fetched once when the object is
 * created.
 */
public class DefaultRuleDao implements IRuleDao, IPublished
{
	private final IPersistence persistence = Platform.getPersistence();
	
    /**
     * Returns the first column of the first row as a string; null for no result set or no rows,
     * and any further rows are ignored. params are bound in order, a
     * BigDecimal as a number and the rest as text.
     */
    public String executeSQL(String sql, final List params)
    {
    	IPSProcessor binder = new IPSProcessor()
		{
			public void process(PreparedStatement ps) throws SQLException
			{
				bind(ps, params, 1);
			}
		};
    	IRSProcessor processor = new IRSProcessor()
		{
			public Object process(ResultSet rs) throws SQLException
			{
				if (null!=rs && rs.next() )
				{
					return rs.getString(1);
				}
				return null;
			}

		};
		return (String)persistence.executeSQLQuery(sql, binder, processor);
    }
    
    /**
     * The procedure's first parameter must be a VARCHAR output parameter; params are bound from
     * the second parameter on.
     */
    public String executeProcedure(String procName, final List params)
    {
    	ICSProcessor inProcessor = new ICSProcessor()
    	{
			public Object process(CallableStatement stmt) throws SQLException
			{
				stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
				bind(stmt, params, 2);
				return null;
			}
    	};
    	ICSProcessor outProcessor = new ICSProcessor()
    	{
			public Object process(CallableStatement stmt) throws SQLException
			{
				return stmt.getString(1);
			}   		
    	};
    	return (String)HBUtil.callProcedure(procName, inProcessor, outProcessor);
    }

    /**
     * Binds params in order from index first on: a BigDecimal as a number, the rest as text.
     */
    private static void bind(PreparedStatement ps, List params, int first) throws SQLException
    {
    	for (int i = 0; i < params.size(); i++)
    		if (params.get(i) instanceof BigDecimal)
    			ps.setBigDecimal(first + i, (BigDecimal) params.get(i));
    		else
    			ps.setString(first + i, (String) params.get(i));
    }

}
