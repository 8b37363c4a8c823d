/*
 * A unit of work whose execute method runs it and returns its result.
 */
package com.eltevan.leaf;

import com.eltevan.commons.IPublished;

/**
 * 功能描述: 可在事务中执行的命令。
 */
public interface ICommand extends IPublished {
	Object execute();
}
