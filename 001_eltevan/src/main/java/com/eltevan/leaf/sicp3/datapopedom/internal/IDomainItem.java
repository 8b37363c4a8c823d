/*
 * Declares three access levels as the ints 0, 1 and 2, and methods that take a StringBuffer and a
 * column name and return nothing, so any output must go into the buffer.
 */
package com.eltevan.leaf.sicp3.datapopedom.internal;

import com.eltevan.commons.IPublished;

public abstract interface IDomainItem extends IPublished
{
	final public static int NOACCESS = 0;
	final public static int READONLY = 1;
	final public static int READWRITE = 2;

	public abstract void getRWTerm( StringBuffer buf, String columnName );

	public abstract void getReadonlyTerm( StringBuffer buf, String columnName );

	public abstract void getWriteTerm( StringBuffer buf, String columnName );

	public abstract void getRWTerm( StringBuffer buf, String columnName, String prefix );
}
