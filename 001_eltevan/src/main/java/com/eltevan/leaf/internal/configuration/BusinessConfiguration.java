/*
 * Reads ServiceConfig.xml with Commons Digester into a map of ServiceConfig entries, keyed by the
 * attribute that searchby names, and optionally loads an IAopClassWeaver named by aop-weaver.
 * Parsing calls back into setSearchBy, setAopWeaver and addService on this object, so searchBy
 * must already be set when each service element ends. After parsing, getConfig and getAllConfig
 * read the map.
 */
package com.eltevan.leaf.internal.configuration;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.aop.IAopClassWeaver;
import com.eltevan.leaf.exception.LeafException;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

/**
 * 读取ServiceConfig.xml配置文件，取得服务的配置信息
 * 
 * 
 */

public class BusinessConfiguration extends BaseConfiguration implements IPublished, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Used when searchby is absent or empty after parsing.
     */
    private static String defaultSearchBy = "id";
    private final HashMap services;
    private String searchBy;
    private String aopWeaver;
    private IAopClassWeaver aopClassWeaver;
    private final Logger logger = Logger.getLogger(this.getClass());

    public BusinessConfiguration() throws Exception {
        services = new HashMap();
        InputStream inputStream;

        // Looked up by the class loader of this class. A null result is retried and then rejected
        // with LeafException in loadConfig.
        inputStream = this.getClass().getClassLoader().getResourceAsStream("ServiceConfig.xml");

        try {
            loadConfig(inputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public BusinessConfiguration(InputStream in) throws Exception {
        services = new HashMap();
        try {
            loadConfig(in);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public Iterator getAllConfig() {
        return services.values().iterator();
    }

    public IAopClassWeaver getAopClassWeaver() {
        return aopClassWeaver;
    }

    public ServiceConfig getConfig(String id) throws Exception {
        ServiceConfig config = (ServiceConfig) services.get(id);
        if (config == null) {
            String msg = "Can not find the service [" + id + "] configuration in the config files!";
            logger.error(msg);
            throw new Exception(msg);
        }
        return config;
    }

    private void loadConfig(InputStream in) throws Exception {
        if (in == null) {
            in = this.getClass().getClassLoader().getResourceAsStream("ServiceConfig.xml");
        }
        if (in == null) {
            throw new LeafException("在指定路径和类路径下均找不到ServiceConfig.xml!");
        }

        Digester digester = new Digester();
        digester.setValidating(false);
        // This object is the root of the stack, so the rules below call its setters and pass each
        // new ServiceConfig to addService. setProperties copies each service element's attributes
        // to matching ServiceConfig properties.
        digester.push(this);
        digester.addCallMethod("Services/aop-weaver", "setAopWeaver", 0);
        digester.addCallMethod("Services/searchby", "setSearchBy", 0);
        digester.addObjectCreate("Services/service", ServiceConfig.class);
        digester.addSetProperties("Services/service");
        digester.addSetNext("Services/service", "addService");
        digester.parse(in);

        //aop-weaver处理
        if (aopWeaver == null) {
            logger.warn("由于ServiceConfig.xml配置文件中没有配置aop-weaver元素，系统将不会使用AOP功能（如基于AOP的事务管理等功能）！");
        } else {
            //将aopWeaver装载为aopClassWeaver实例
            Object weaver = this.getClass().getClassLoader().loadClass(aopWeaver).newInstance();
            // The instance was built from the aop-weaver class name with newInstance. Load or
            // construction errors propagate as they are, and a class that does not implement
            // IAopClassWeaver is rejected here.
            if (!(weaver instanceof IAopClassWeaver)) {
                throw new LeafException("ServiceConfig.xml配置中的aop-weaver元素没有实现IAopClassWeaver接口！");
            } else {
                aopClassWeaver = (IAopClassWeaver) weaver;
            }

        }

        // The default is applied only after parsing, so services already added used whatever
        // searchBy was then. A null searchBy falls to the id branch in addService.
        if (searchBy == null || "".equals(searchBy)) {
            searchBy = defaultSearchBy;
        }

    }

    public void addService(ServiceConfig serv) {
        String key = null;
        // Keys by the attribute that searchBy chooses, and any unknown value keys by id. A later
        // service with the same key replaces the earlier one, and a missing attribute gives a null
        // key: searchby desc with two services described "order" leaves only the second.
        if ("id".equals(searchBy)) {
            key = serv.getId();
        } else if ("pojoname".equals(searchBy)) {
            key = serv.getPOJO();
        } else if ("ejbname".equals(searchBy)) {
            key = serv.getEJB();
        } else if ("jndiname".equals(searchBy)) {
            key = serv.getJNDI();
        } else if ("desc".equals(searchBy)) {
            key = serv.getDesc();
        } else {
            key = serv.getId();
        }
        services.put(key, serv);
    }

    /**
     * @param searchBy
     *            The searchBy to set.
     */
    public void setSearchBy(String searchBy) {
        this.searchBy = searchBy;
    }

    /**
     * @param aopWeaver
     *            The aopWeaver to set.
     */
    public void setAopWeaver(String aopWeaver) {
        this.aopWeaver = aopWeaver;
    }

}
