/*
 * Carries a message symbol plus its arguments and resolves the text only when asked, through one
 * static ISymbolMessage shared by every instance.
 */
package com.eltevan.leaf.exception;

import com.eltevan.leaf.i18n.ISymbolMessage;

/**
 * 功能描述: 以消息符号(如数据库错误码)表示的异常，消息文本由全局的消息转换器给出。
 */
public class SymbolException extends LeafException {
	private static final long serialVersionUID = 1L;

	private static ISymbolMessage messageConverter;

	private final String symbol;

	private final Object[] arguments;

	public SymbolException(String symbol, Object[] arguments) {
		// The symbol doubles as the superclass message, which is the fallback for getMessage.
		super(symbol);
		this.symbol = symbol;
		this.arguments = arguments;
	}

	public static void setMessageConverter(ISymbolMessage converter) {
		messageConverter = converter;
	}

	/** 有转换器且能转换时返回转换后的消息，否则返回符号本身 */
	public String getMessage() {
		// Reading the static field into a local once means the null check and the call use the
		// same converter, even if another thread replaces it in between.
		ISymbolMessage converter = messageConverter;
		String message = converter == null ? null : converter.getMessage(symbol, arguments);
		return message == null ? symbol : message;
	}
}
