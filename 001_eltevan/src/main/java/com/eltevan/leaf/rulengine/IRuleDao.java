package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;

import java.util.List;

/**
 * Data access used by rules, returning single string results. params are the values of the
 * statement's ? placeholders, in order.
 */
public interface IRuleDao extends IPublished
{
    public String executeSQL( String sql, List params );

	public String executeProcedure(String procName, List params);
}
