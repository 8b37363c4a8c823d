/*
 * Holds one service entry from ServiceConfig.xml. Digester fills it through its setters, and
 * BusinessConfiguration stores it as a map value and takes its key from one of its fields.
 */
package com.eltevan.leaf.internal.configuration;

import com.eltevan.commons.IPublished;

import java.io.Serializable;

/**
 * service配置项
 * 
 * 
 */

public class ServiceConfig implements IPublished, Serializable{
	
	private static final long serialVersionUID = -163672508491353551L;
	
	private String id; // 服务名
    private String pojoname; //服务实例类
    private String ejbname;
    private String type; // 服务类型
    private String desc; // 此服务的描述信息
    private String jndiname;
    
    public ServiceConfig() {
    	super();
    }
    
    /**
     * jndiname is not set by this constructor and stays null.
     */
    public ServiceConfig(
	    String id,
	    String POJO,
	    String EJB,
	    String type,
	    String desc) {
        super();
        this.id = id;
        this.pojoname = POJO;
        this.type = type;
        this.desc = desc;
        this.ejbname = EJB;
    }

    public String getDesc() {
        return desc;
    }

    public String getEJB() {
        return ejbname;
    }

    public String getId() {
        return id;
    }

    public String getJNDI() {
        return jndiname;
    }
    
    public String getPOJO() {
        return pojoname;
    }

    public String getType() {
        return type;
    }

    /**
     * The desc, id, POJO and type setters trim, so they throw NullPointerException on null. The
     * EJB and JNDI setters store the value as given.
     */
    public void setDesc(String desc) {
        this.desc = desc.trim();
    }

    public void setEJB(String EJB) {
        this.ejbname = EJB;
    }

    public void setId(String id) {
        this.id = id.trim();
    }

    public void setJNDI(String JNDI) {
        this.jndiname = JNDI;
    }
    
    public void setPOJO(String POJO) {
        this.pojoname = POJO.trim();
    }

    public void setType(String type) {
        this.type = type.trim();
    }

	public String getPojoname() {
		return pojoname;
	}

	/**
	 * pojoname, ejbname and jndiname each have a second setter pair writing the same field. Of
	 * these, only setPOJO trims, so whitespace kept through setPojoname changes the pojoname key
	 * in BusinessConfiguration.
	 */
	public void setPojoname(String pojoname) {
		this.pojoname = pojoname;
	}

	public String getEjbname() {
		return ejbname;
	}

	public void setEjbname(String ejbname) {
		this.ejbname = ejbname;
	}

	public String getJndiname() {
		return jndiname;
	}

	public void setJndiname(String jndiname) {
		this.jndiname = jndiname;
	}

    
}
