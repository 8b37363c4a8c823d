/*
 * Loads service implementation classes by name, creates each one once, and keeps them in a map
 * keyed by configured id or by class name. init must run first to set the configuration and build
 * the map, and getService calls it with a new BusinessConfiguration when that has not happened.
 * Each name is tried with the suffixes in turn until a non-interface class loads. createService
 * then wraps that class in an AOP proxy when the configuration supplies a weaver.
 */
package com.eltevan.commons;

import com.eltevan.leaf.aop.IAopClassWeaver;
import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.internal.configuration.BusinessConfiguration;
import com.eltevan.leaf.internal.configuration.ServiceConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * 
 * 
 * 功能描述:
 * 服务缓存：按类名加载服务实现类，创建实例并缓存。可能的服务来源： 
 * 1、 自己做模块的POJO 
 * 2、 组件POJO实例 
 * 3、 EJB 业务服务组件
 * 
 * @see Service
 * @see ServiceFactory
 */
public class ServiceCache implements IPublished, Serializable
{
	private static final long serialVersionUID = 8541809624702948537L;

	/**
	 * The suffixes are tried in this order, so an interface name such as CommonQueryBS resolves to
	 * CommonQueryBSImp, because the bare name loads as an interface and is passed over.
	 */
	private static final String[] suffixes =
	{ "", "Imp", "Impl" };

	/**
	 * The map is created by init; its keys are configured ids or, for lookups outside the
	 * configuration, the requested class name.
	 */
	private HashMap cache;
	private final Logger logger = Logger.getLogger(getClass());

	private final ClassLoader classLoader = getClass().getClassLoader();

	private BusinessConfiguration configuration;

	/**
	 * createService: 通过给定的类，实例化出一个对应的对象。如结合AOP的支持创建代理，则创建代理。
	 * 
	 * @param clazz
	 * @return
	 */
	public Object createService(Class clazz)
	{
		try
		{
			IAopClassWeaver aopClassWeaver = configuration.getAopClassWeaver();
			// Without a weaver the class is built through its no-argument constructor, so it needs
			// an accessible one.
			if (aopClassWeaver != null)
				return aopClassWeaver.createProxy(clazz);
			else
			{
                logger.info("创建服务：AOP事务支持不可用...");
				return clazz.newInstance();
			}
		}
		catch (Exception e)
		{
            throw new LeafException("创建服务对象失败："+e.getMessage(), e);
		}
	}

	/**
	 * 获得服务实例
	 * 
	 * @param clazz
	 * @return Object 返回值只可能是POJO实例或EJB实例。
	 */
	public Object getService(Class clazz)
	{
		return getService(clazz.getName());
	}

	/**
	 * 获得服务实例
	 * 
	 * @param name
	 * @return Object 返回一个POJO实例或EJB实例。
	 */
	public Object getService(String name)
	{
		// The first lookup made without a prior init loads the default configuration and
		// pre-caches every configured service before the lookup itself.
		if (configuration == null)
		{
			try
			{
				this.init(new BusinessConfiguration());
			}
			catch (Exception e)
			{
				throw new LeafException(e);
			}
		}
        logger.debug("loading Interface Class from Cache ...");
		Object service = cache.get(name);
		if (service == null)
		{
			// On a miss the class is created and cached under the same name, so later calls return
			// that same instance.
			return cacheService(name, name);
		}
		return service;
	}

	/**
	 * 
	 * 初始化别名及服务组件；按配置缓存所有服务组件
	 */
	public void init(BusinessConfiguration configuration)
	{
		this.configuration = configuration;
		cache = new HashMap();
		Iterator it = configuration.getAllConfig();
		ServiceConfig config = null;
		while (it.hasNext())
		{
			config = (ServiceConfig) it.next();
			String interfaceClassName;
			// Type "1" marks an EJB entry; any other value takes the POJO class name.
			boolean isEJB = config.getType().equals("1");
			if (isEJB)
			{
				interfaceClassName = config.getEJB();
			}
			else
			{
				interfaceClassName = config.getPOJO();
			}
			String id = config.getId();
			try
			{
				cacheService(interfaceClassName, id);

			}
			catch (Exception e)
			{
				// A failing service is logged and skipped so the others still load. A later
				// getService by its id then misses and tries the id as a class name.
				logger.error("加载服务" + id + ":" + interfaceClassName + "失败！", e);
			}
		}
	}

	/**
	 * 将interfaceId作为接口的别名进行缓存，用于分离接口和实现类
	 * 
	 * @param interfaceClassName
	 * @param interfaceId
	 * @return Object
	 */
	private Object cacheService(String interfaceClassName, String interfaceId)
	{
        logger.info("初始化服务缓存"+interfaceId+":"+interfaceClassName);
		Object service = instantiateService(interfaceClassName);
		// The id, not the class name, is the key, so looking a service up by its id and by its
		// class name gives two separate instances.
		cache.put(interfaceId, service);
		return service;
	}

	/**
	 * 根据类名创建服务
	 * 
	 * @param className
	 * @return Object 服务类的实例
	 */
	private Object instantiateService(String className)
	{
		Class result = null;
		for (int i = 0; i < suffixes.length; i++)
		{
			String classNameToTest = className.concat(suffixes[i]);
			try
			{
				Class clazz = classLoader.loadClass(classNameToTest);
				// Interfaces are passed over, as is a ClassNotFoundException, so the loop goes on
				// to the next suffix.
				if (!clazz.isInterface())
				{
					result = clazz;
					break;
				}
			}
			catch (ClassNotFoundException e)
			{
				// 忽略
			}
		}
		if (result == null)
		{
            StringBuffer sb = new StringBuffer();
            sb.append("类加载失败：不存在任何以").append(className).append("类附加后缀\"");
            for (int i = 0; i < suffixes.length; i++)
            {
                sb.append(suffixes[i]).append(",");
            }
            sb.append("\"为类名的类！");
            throw new LeafException(sb.toString());
		}
		return createService(result);
	}
}
