/*
 * Writes every session creation and destruction event to standard output, using the event's
 * toString(). It keeps no state of its own.
 */
package com.eltevan.leaf.webcontroller;

import com.eltevan.commons.IPublished;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * <p>
 * 描述：打印会话的创建和销毁事件。<br>
 * </p>
 */

public class LeafSessionListener implements HttpSessionListener, IPublished {

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionCreated(HttpSessionEvent event) {
        System.out.println(event);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionDestroyed(HttpSessionEvent event) {
        System.out.println(event);
    }

}
