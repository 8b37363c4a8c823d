/*
 * Turns a symbol and its arguments into text; SymbolException treats a null result as no
 * translation.
 */
package com.eltevan.leaf.i18n;

import com.eltevan.commons.IPublished;

/**
 * 功能描述: 把消息符号转换成消息文本。
 */
public interface ISymbolMessage extends IPublished {
	String getMessage(String messageSymbol, Object[] arguments);
}
