/*
 * Holds the settings of one rule: its id, calculation type, name, data type, value, return type,
 * and the names of its result, temporary and error fields. It also carries a free-form attribute
 * map for extra values. The getters and setters only read and write their fields, and toString
 * prints every named field but not the attribute map.
 */
package com.eltevan.leaf.rulengine;

import com.eltevan.commons.IPublished;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BaseRuleItem implements IPublished
{
	private static final long serialVersionUID = 2201598334952536111L;

	/**
	 * A HashMap, so keys may be any object, including null, and access is not synchronized.
	 */
	protected Map attributes = new HashMap();
    
    private Object ruleId;
    private String calcType; //计算类型
    private String ruleName; //规则名称
    private String dataType; //数据类型
    private String ruleValue;//规则值
    private String returnType;//返回类型
    
    private String resultName;  //返回结果字段名
    private String paramName;   //临时字段
    private String errMsg;      //返回错误信息字段

    public Object getRuleid( )
    {
        return ruleId;
    }

    public void setRuleid( Object ruleId )
    {
        this.ruleId = ruleId;
    }

    public String getCalctype( )
    {
        return calcType;
    }

    public void setCalctype( String calcType )
    {
        this.calcType = calcType;
    }

    public String getRulename( )
    {
        return ruleName;
    }

    public void setRulename( String ruleName )
    {
        this.ruleName = ruleName;
    }

    public String getDatatype( )
    {
        return dataType;
    }

    public void setDatatype( String dataType )
    {
        this.dataType = dataType;
    }

    public String getRulevalue( )
    {
        return ruleValue;
    }

    public void setRulevalue( String ruleValue )
    {
        this.ruleValue = ruleValue;
    }

    public String getReturntype( )
    {
        return returnType;
    }

    public void setReturntype( String returnType )
    {
        this.returnType = returnType;
    }

    /**
     * Returns null both when the name is absent and when it maps to null.
     */
    public Object getAttribute( Object name )
    {
        return attributes.get( name );
    }
    
    /**
     * Returns the value previously stored under the name, or null if there was none.
     */
    public Object setAttribute( Object name, Object value )
    {
        return attributes.put( name, value );
    }

    public String toString( )
    {
        // paramName is printed under the label "tempdataid", not under its own name.
        return new ToStringBuilder( this ).append( "calctype", this.calcType )
                .append( "datatype", this.dataType ).append( "ruleid", this.ruleId )
                .append( "resultname", this.resultName ).append( "tempdataid", this.paramName )
        		.append( "returntype", this.returnType ).append( "errMsg", this.errMsg )
        		.append( "rulevalue", this.ruleValue ).append( "rulename", this.ruleName ).toString( );
    }

    public String getResultname()
    {
        return resultName;
    }

    public void setResultname( String resultName )
    {
        this.resultName = resultName;
    }

    public String getParamname()
    {
        return paramName;
    }

    public void setParamname( String paramName )
    {
        this.paramName = paramName;
    }

    public String getErrMsg( )
    {
        return errMsg;
    }

    public void setErrMsg( String errMsg )
    {
        this.errMsg = errMsg;
    }
    
}
