package com.eltevan.leaf.action;

import com.eltevan.commons.IPublished;
import com.eltevan.commons.actions.ListPageQueryAction;

/**
 * 自定义列表框查询的action 基类
 *  
 */
public abstract class CustomPageQueryAction  extends ListPageQueryAction implements IPublished{
}
