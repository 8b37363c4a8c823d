/*
 * Models a SOAP message as a header and a body, each holding a flat map of values, and converts
 * between those maps and ordinary beans. Beans are read through a commons-beanutils BeanMap and
 * reduced to simple values: java.lang and java.math types plus a fixed list of date, time and
 * currency classes. The body also keeps collection properties, as lists of such maps. Going back,
 * values are copied into new bean instances with BeanHelper, and failures to create a bean become
 * SoapEncodingException. The body also carries a fault code, a fault string and a fault flag.
 */
package com.eltevan.leaf.interfaces.soap;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.interfaces.soap.internal.encoding.SoapEncodingException;
import com.eltevan.leaf.util.BeanHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SoapMessage implements IPublished, Serializable {
	private static final long serialVersionUID = 1477025897655014016L;
	private SoapHeader header;
	private SoapBody body;

	private final static boolean isSimpleValue(Object value)
	{
		// Null is never simple, so null properties are dropped by every caller.
		if(value==null) return false;
		String className = value.getClass().getName();
		
		// The runtime class name must match a listed name exactly, so subclasses of Date do not
		// count. The comma appended to the name stops a partial name such as java.util.D from
		// matching inside the list.
		if(className.startsWith("java.lang") || className.startsWith("java.math")
				||"java.util.Date,java.sql.Date,java.sql.Time,java.sql.Timestamp,java.util.Currency,java.util.GregorianCalendar,".indexOf(className+",")>=0)
			return true;
		else
			return false;
	}
	/**
	 * Nested beans, collections and nulls are dropped. BeanMap exposes getClass as "class", and
	 * java.lang.Class passes the simple test, so it has to be removed here.
	 */
	private final static Map extractSimpleProperties(Object source)
	{
		Map sourceproperties = new BeanMap(source);
		Map properties = new HashMap();
		for(Iterator it = sourceproperties.keySet().iterator();it.hasNext();)
		{
			Object key = it.next();
			Object value = sourceproperties.get(key);
			if(isSimpleValue(value))
				properties.put(key, value);
		}
		properties.remove("class");
		return properties;
	}

	public SoapBody getBody() {
		return body;
	}
	
	public SoapHeader getHeader() {
		return header;
	}

	public void setBody(SoapBody body) {
		this.body = body;
	}
	
	public void setHeader(SoapHeader header) {
		this.header = header;
	}
	
	public String toString() {
        return new ToStringBuilder(this)
            .append("body", this.body)
            .append("header", this.header)
            .toString();
    }
	public static class SoapHeader implements Serializable {
		private static final long serialVersionUID = -564821415830783156L;
		private Map dataMap;
		
		public static SoapHeader fromObject(Object source) {
			// An existing SoapHeader is returned as is, not copied.
			if(source instanceof SoapHeader) return (SoapHeader) source;
			
			return new SoapHeader(extractSimpleProperties(source));
		}
		
		public SoapHeader() {
			this.dataMap = new HashMap();
		}
		
		public SoapHeader(Map dataMap) {
			this.dataMap = dataMap;
		}
		public Object getData(Object key) {
			return dataMap.get(key);
		}

		public Map getDataMap() {
			return dataMap;
		}

		public void copyPropertiesTo(Object dest) {
			BeanHelper.copyProperties(dataMap,dest);
		}

		public Object putData(Object key, Object value) {
			
			return dataMap.put(key, value);
		}
		public void setDataMap(Map dataMap) {
			this.dataMap = dataMap;
		}
		/**
		 * beanClass needs an accessible no-argument constructor. Only instantiation errors are
		 * wrapped; anything BeanHelper throws during the copy passes through.
		 */
		public Object toBean(Class beanClass) {
			Object result ;
			try {
				result = beanClass.newInstance();
			} catch (Exception e) {
				throw new SoapEncodingException(e);
			}
			copyPropertiesTo(result);
			return result;
		}
		
		public String toString() {
	        return new ToStringBuilder(this)
	            .append("dataMap", this.dataMap)
	            .toString();
	    }
	}
	/**
	 * The fault fields are set only through their setters; fromObject and putData never touch
	 * them.
	 */
	public static class SoapBody implements Serializable {
		private static final long serialVersionUID = -6735939859034464167L;
		private Map dataMap;
		private String faultCode;
		private String faultString;
		private boolean faultFlag;

		/**
		 * Works like extractSimpleProperties, but a collection property becomes a list with one
		 * simple-property map per element. For example, a bean with name "a" and items [x, y]
		 * yields {name=a, items=[props of x, props of y]}.
		 */
		public static SoapBody fromObject(Object source) {
			if(source instanceof SoapBody) return (SoapBody) source;
			Map sourceproperties = new BeanMap(source);
			Map properties = new HashMap();
			for(Iterator it = sourceproperties.keySet().iterator();it.hasNext();)
			{
				Object key = it.next();
				Object value = sourceproperties.get(key);
				if(isSimpleValue(value))
				{
					properties.put(key, value);
				}else if(value!=null&&value instanceof Collection)
				{
					Collection values = (Collection) value;
					List beans = new ArrayList();
					for(Iterator vi = values.iterator();vi.hasNext();)
					{
						Object data = vi.next();
						beans.add(extractSimpleProperties(data));
					}
					
					properties.put(key,beans);
				}
			}
			// "class" passes the simple test, so it is removed explicitly, as in
			// extractSimpleProperties.
			properties.remove("class");
			return new SoapBody(properties);
		}
		
		public SoapBody() {
			this.dataMap = new HashMap();
		}
		
		public SoapBody(Map dataMap) {
			this.dataMap = dataMap;
		}
		public Object getData(Object key) {
			return dataMap.get(key);
		}
		/**
		 * Returns null when the key is missing or its value is not a collection. Null elements are
		 * skipped, and every other element is copied into a new beanClass instance. Any failure
		 * throws SoapEncodingException and no partial list is returned.
		 */
		public List getBeanList(Object key,Class beanClass)
		{
			Object value = dataMap.get(key);
			if(value!=null&&value instanceof Collection)
			{
				List result = new ArrayList();
				try {
					for(Iterator it = ((Collection)value).iterator();it.hasNext();)
					{
						Object data = it.next();
						if(data != null)
						{
							Object bean = beanClass.newInstance();
							BeanHelper.copyProperties(data, bean);
							result.add(bean);
						}
					}
				} catch (Exception e) {
					throw new SoapEncodingException(e);
				}
				return result;
			}
			return null;
		
		}

		public Map getDataMap() {
			return dataMap;
		}
		public String getFaultCode() {
			return faultCode;
		}

		public String getFaultString() {
			return faultString;
		}

		public boolean isFaultFlag() {
			return faultFlag;
		}

		public void copyPropertiesTo(Object dest) {
			// Works on a copy, so dataMap is unchanged. Collection entries are removed, so only
			// simple values reach dest; getBeanList reads the collections.
			Map map = new HashMap(dataMap);
			for(Iterator it = map.keySet().iterator();it.hasNext();)
			{
				Object key = it.next();
				if(!isSimpleValue(map.get(key)))
				{
					it.remove();
				}
			}
			BeanHelper.copyProperties(map,dest);
		}

		/**
		 * Follows the same rules as fromObject, one value at a time. Anything else, such as null
		 * or a nested bean, is not stored: null is returned and any earlier value under the key
		 * stays.
		 */
		public Object putData(Object key, Object value) {
			if(isSimpleValue(value))
			{
				return dataMap.put(key, value);
			}else if(value!=null && value instanceof Collection)
			{
				Collection values = (Collection) value;
				List beans = new ArrayList();
				for(Iterator vi = values.iterator();vi.hasNext();)
				{
					Object data = vi.next();
					beans.add(extractSimpleProperties(data));
				}
				
				return dataMap.put(key,beans);
			}else
			{
				return null;
			}
		}
		public void setDataMap(Map dataMap) {
			this.dataMap = dataMap;
		}
		public void setFaultCode(String faultCode) {
			this.faultCode = faultCode;
		}

		public void setFaultFlag(boolean faultFlag) {
			this.faultFlag = faultFlag;
		}

		public void setFaultString(String faultString) {
			this.faultString = faultString;
		}

		public String toString() {
	        return new ToStringBuilder(this)
	            .append("faultcode", this.faultCode)
	            .append("faultstring", this.faultString)
	            .append("faultFlag", this.faultFlag)
	            .append("dataMap", this.dataMap)
	            .toString();
	    }
	}
}
