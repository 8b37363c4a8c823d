package com.eltevan.commons;

/**
 * 标记接口：对外公开的类。
 */
public interface IPublished {
}
