package com.eltevan.commons;

/**
 * 
 * 功能描述: 服务工厂接口。
 */

public interface ServiceFactory extends IPublished
{
}
