/*
 * Tracks live HTTP session ids in a shared set and compares their count with the license's units
 * value each time a session is created or destroyed, setting a static availability flag. The
 * request filter reads that flag through isServiceAvailable. When the flag is false, the filter
 * invalidates the caller's session, which (for a registered listener) fires sessionDestroyed here
 * and recounts, so the flag can turn true again.
 */
package com.eltevan.cp.webcontroller;

import com.eltevan.commons.IPublished;
import com.eltevan.leaf.exception.InvalidLicenseException;
import com.eltevan.leaf.license.LicenseInfo;

import java.util.Collection;
import java.util.HashSet;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class HttpServiceListener implements HttpSessionListener,IPublished {
	
	private static  final Logger licenseLogger = Logger.getLogger("com.eltevan.license");
	/**
	 * Shared by every listener instance and touched only through the synchronized static methods,
	 * which lock on the class.
	 */
	private static Collection sessionIds = new HashSet();
	private static boolean serviceAvailable = true;
	private LicenseInfo.License license;
	
	private synchronized static void addSession(String id){
		sessionIds.add(id);
	}
	
	private synchronized static int sessionCount(){
		return sessionIds.size();
	}
	
	public static boolean isServiceAvailable(){
		return serviceAvailable;
	}
	
	private synchronized static void removeSession(String id){
		sessionIds.remove(id);	
	}
	
	private synchronized static void setServiceAvailable(boolean value){
		serviceAvailable = value;
	}
	
	private void checkSessionLimit(HttpSession session){
		try{
			String units = license.getUnits();
			if(!"no limit".equalsIgnoreCase(units)){
				int limit = Integer.parseInt(units);
				int currentSessionCount = sessionCount();
				// With units "5", a sixth session disables service and logs a fatal message, a
				// fifth only clears the flag without logging, and four or fewer set it available
				// again. Units other than "no limit" (any case) must parse as an integer.
				if(currentSessionCount > limit){
					disableService(session,"服务不可用：用户数已达到license限制！");
				}else if(currentSessionCount == limit){
						setServiceAvailable(false);
				}else{
					setServiceAvailable(true);
				}
			}else{
				setServiceAvailable(true);
			}
		}catch(InvalidLicenseException ex){
			disableService(session,ex.getMessage());
		}
			
	}
	
	private void disableService(HttpSession session,String message){
		setServiceAvailable(false);
		licenseLogger.fatal(message);

	}
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionCreated(HttpSessionEvent arg0)  {
		HttpSession session = arg0.getSession();
		licenseLogger.debug(new StringBuffer("Created session ").append(session.getId()).toString());
		
		// The session is counted before the license check, so its id is in the set even when
		// service is then disabled.
		addSession(session.getId());
		
		if(license == null){
			disableService(session,"license not found, please check your configration or contact with vendorco !");
		}else{
			checkSessionLimit(arg0.getSession());
		}
		return;		
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent arg0) {
		removeSession(arg0.getSession().getId());
		checkSessionLimit(arg0.getSession());
		return;
	}

}
