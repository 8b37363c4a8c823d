/*
 * Keeps the login count in a single LoginCounter object stored as a servlet context attribute
 * under LOGIN_COUNTER. initLoginCounter must run first, after LeafCache holds the context;
 * otherwise every other method throws LeafException.
 */
package com.eltevan.leaf.webcontroller;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.cache.LeafCache;
import com.eltevan.leaf.exception.LeafException;

import java.io.Serializable;

/**
 * 会话统计工具类，提供会话管理的专门功能，主要用于登录用户统计。<br>
 * 
 */
public class SessionUtil implements IPublished {
    private static final String LOGIN_COUNTER_ATTR = "LOGIN_COUNTER";

    /**
     * 计数器类。
     * 
     * 
     */
    static class LoginCounter implements Serializable {
        private static final long serialVersionUID = 1L;
        private int count;

        /**
         * The count has no lower bound; if removals outnumber additions, it goes below zero.
         */
        private int decrement() {
            count--;
            return count;
        }

        private int getCount() {
            return count;
        }

        private int increment() {
            count++;
            return count;

        }
    }

    /**
     * 计数器计数减值。
     */
    public static void decCount() {
        getCounter().decrement();
    }

    /**
     * 获取当前登录用户数。
     * 
     * @return 当前登录用户数。
     */
    public static int getCurrentLoginCount() {
        return getCounter().getCount();
    }

    /**
     * 获取计数器的缓存数据。
     * 
     * @return 计数器。
     */
    private static LoginCounter getCounter() {
        // Relies on LeafCache already holding the servlet context, which LeafApplicationListener
        // sets at startup.
        LoginCounter counter = (LoginCounter) LeafCache.getAppContext()
            .getAttribute(LOGIN_COUNTER_ATTR);
        if (counter == null) {
            throw new LeafException("在线用户统计功能没有正确初始化，可能是web.xml中的"
                    + LeafSessionAttributeListener.class.getSimpleName()
                    + "配置不正确！");
        }
        return counter;
    }

    /**
     * 计数器计数加值。
     */
    public static void incCount() {
        getCounter().increment();
    }

    /**
     * 初始化计数器。
     * 
     */
    public static void initLoginCounter() {
        // Replaces any counter already stored, which resets the count to zero.
        LeafCache.getAppContext().setAttribute(LOGIN_COUNTER_ATTR,
            new LoginCounter());
    }
}
