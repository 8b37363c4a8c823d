package com.eltevan.leaf.action;

import com.eltevan.leaf.CommonSQLQueryAction;

/**
 * 使用SQL语句实现通用的分页查询
 */
public class SqlPageQueryAction extends CommonSQLQueryAction {
}
