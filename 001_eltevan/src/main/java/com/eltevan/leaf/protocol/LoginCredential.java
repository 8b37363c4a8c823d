/*
 * Holds the values exchanged after login (user, signature and its type, name, password, function,
 * session and product type) as a serializable bean whose fields are set and read through plain
 * accessors.
 */
package com.eltevan.leaf.protocol;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 登录证书，登录后产生的用以后面交换的凭证，封装有登录交换所使用的相关信息。
 */
public class LoginCredential implements Serializable{
    
    /**
     * Set explicitly, so deserialization does not depend on the default identifier the JVM
     * computes from the class shape.
     */
    private static final long serialVersionUID = 1301805960280694775L;
    private String userID;                                                          //用户号
    private String signature;                                                       //电子签名
    private String signatureType;                                                   //签名方式
    private String usrName;                                                         //用户姓名
    private String password;                                                        //操作密码
    private String functionID;                                                      //功能编号
    private String sessionID;                                                       //会话号
    private String productType;                                                     //终端的名称或产品型号
    
    /**
     * Getters return the fields as stored; each one is null until its setter runs.
     */
    public String getFunctionID() {
        return functionID;
    }
    public String getPassword() {
        return password;
    }
    public String getProductType() {
        return productType;
    }
    public String getSessionID() {
        return sessionID;
    }
    public String getSignature() {
        return signature;
    }
    public String getSignatureType() {
        return signatureType;
    }
    public String getUserID() {
        return userID;
    }
    public String getUsrName() {
        return usrName;
    }
    
    /**
     * Setters store the value as given with no check, so a null argument is kept.
     */
    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setProductType(String productType) {
        this.productType = productType;
    }
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
    }
    public void setUserID(String userID) {
        this.userID = userID;
    }
    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }
    
    /**
     * Lists all eight fields by name, in declaration order, via ToStringBuilder; unset fields
     * print as its null marker.
     */
    public String toString(){
        return new ToStringBuilder(this)
        .append("userID", userID)
        .append("signature", signature)
        .append("signatureType", signatureType)
        .append("usrName", usrName)
        .append("password", password)
        .append("functionID", functionID)
        .append("sessionID", sessionID)
        .append("productType", productType)
        .toString();
    }
}
