/*
 * Common base type for configuration classes, holding no state or behavior.
 */
package com.eltevan.leaf.internal.configuration;

/**
 * 配置类的基类<br>
 * 
 * 
 */
public class BaseConfiguration {
	
	/**
	 * no actions
	 */
	public BaseConfiguration() {
		super();
	}

}
