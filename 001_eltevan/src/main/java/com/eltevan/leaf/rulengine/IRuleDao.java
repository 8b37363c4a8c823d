package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;

/**
 * Data access used by rules, returning single string results.
 */
public interface IRuleDao extends IPublished
{
    public String executeSQL( String sql );

	public String executeProcedure(String procName);
}
