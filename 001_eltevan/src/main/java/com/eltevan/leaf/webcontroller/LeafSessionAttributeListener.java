/*
 * Tracks logged-in users by watching the CURRENT_USER session attribute: adding it increments the
 * shared counter and removing it decrements. A replace changes nothing, so logging in again within
 * the same session leaves the count unchanged.
 */
package com.eltevan.leaf.webcontroller;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

/**
 * <p>
 * 描述：按当前用户属性的加入和移除统计登录用户数。<br>
 * </p>
 */
public class LeafSessionAttributeListener implements
    HttpSessionAttributeListener, IPublished {
    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpSessionAttributeListener#attributeAdded(javax.servlet.http.HttpSessionBindingEvent)
     */
    public void attributeAdded(HttpSessionBindingEvent event) {
        // Calling equals on the constant means a null attribute name simply does not match.
        if(GlobalNames.CURRENT_USER.equals(event.getName())){
            SessionUtil.incCount();
        }
    }
    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpSessionAttributeListener#attributeRemoved(javax.servlet.http.HttpSessionBindingEvent)
     */
    public void attributeRemoved(HttpSessionBindingEvent event) {
        if(GlobalNames.CURRENT_USER.equals(event.getName())){
            // Invalidating or timing out a session removes its attributes, which reaches this
            // method and lowers the count.
            SessionUtil.decCount();
        }
    }
    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpSessionAttributeListener#attributeReplaced(javax.servlet.http.HttpSessionBindingEvent)
     */
    public void attributeReplaced(HttpSessionBindingEvent event) {
        // do nothing
    }
}
