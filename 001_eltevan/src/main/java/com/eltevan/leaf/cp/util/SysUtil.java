/*
 * Reads the logged-in user and their function list from the HTTP session, and keeps a per-thread
 * copy of the current user for code that has no request at hand.
 */
package com.eltevan.leaf.cp.util;

import com.eltevan.commons.GlobalNames;
import com.eltevan.commons.IPublished;
import com.eltevan.cp.sysmanager.entity.SysUser;
import com.eltevan.leaf.CurrentUser;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SysUtil implements IPublished {
    
    /**
     * Each thread sees only the value it set itself, and that value stays until the same thread
     * sets another.
     */
    private static final ThreadLocal currentUserHolder = new ThreadLocal();

    public static CurrentUser getCacheCurrentUser(){
        return (CurrentUser) currentUserHolder.get();
    }
    
    /**
     * getSession() creates a session if none exists, so these getters return null rather than
     * fail.
     */
    public static CurrentUser getCurrentUser(HttpServletRequest request) {
        return (CurrentUser) request.getSession()
                .getAttribute(GlobalNames.CURRENT_USER);
    }
    public static List getCurUserFunctions(HttpServletRequest request) {
        return (List) request.getSession().getAttribute(
                GlobalNames.FUNCTION_LIST);
    }
    
    /**
     * Returns null when the session has no current user or that user carries no SysUser.
     */
    public static String getCurUserID(HttpServletRequest request){
        CurrentUser currentUser = (CurrentUser) request.getSession().getAttribute(GlobalNames.CURRENT_USER);
        if (currentUser != null) {
            SysUser sysUser = currentUser.getUser();
            if (sysUser != null){
                return sysUser.getUserid();
            }
        }        
        return null;
    }
    public static void setCacheCurrentUser(CurrentUser cu){
        currentUserHolder.set(cu);
    }
}
