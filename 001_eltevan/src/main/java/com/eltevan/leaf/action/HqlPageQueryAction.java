package com.eltevan.leaf.action;

import com.eltevan.leaf.CommonQueryAction;

/**
 * 使用HQL语句实现通用的分页查询
 */
public class HqlPageQueryAction extends CommonQueryAction {
}
