package com.eltevan.leaf.action;

import com.eltevan.leaf.BizDispatchAction;

/**
 * 所有通用BizDispatchAction的父类。
 */
public class BizAction extends BizDispatchAction {
}
