package com.eltevan.commons;

/**
 * 业务服务接口
 * 
 * 特点： 1、 可用来描述服务的层命名和规则 
 * 2、 可用来据此规定服务的设计和编程规范 
 * 3、 一般不负责具体服务的实现，具体实现交给服务类
 * 
 * 
 */

public interface Service extends IPublished {
}
