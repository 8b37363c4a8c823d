/*
 * Reports the outcome of an exchange as a numeric code and an optional text message, both
 * serializable and printable.
 */
package com.eltevan.leaf.protocol;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 交换消息结果报告。
 */
public class ResponseStatus implements Serializable {
    
    private static final long serialVersionUID = 3576759244673383337L;
    /**
     * Defaults to 0 until setCode runs; this class gives no meaning to particular values.
     */
    private int code;                                                               //返回结果代码
    private String message = null;                                                  //结果文字消息

    public int getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    
    /**
     * Prints code and message; a null message shows as ToStringBuilder's null marker.
     */
    public String toString(){
        return new ToStringBuilder(this)
            .append("code", code)
            .append("message", message)
            .toString();
    }
}
