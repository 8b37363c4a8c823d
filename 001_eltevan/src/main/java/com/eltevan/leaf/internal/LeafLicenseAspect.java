/*
 * Runs a license check before a filter's init and before each request that the filter handles,
 * through one shared instance returned by aspectOf. Both entry points call checkLicense, which
 * asks the License for its units. Since getUnits always throws InvalidLicenseException, each check
 * logs that message at fatal level and rethrows it as a ServletException wrapping the original.
 */
package com.eltevan.leaf.internal;

import com.eltevan.leaf.exception.InvalidLicenseException;
import com.eltevan.leaf.license.LicenseInfo;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;
import org.aspectj.runtime.internal.CFlowCounter;

/**
 * 功能描述: 平台的许可检查(织入后的方面)：过滤器初始化时和每个请求处理前检查使用许可。
 * 本系统不带许可，检查总是拒绝(抛出ServletException)。
 */
public class LeafLicenseAspect {
	private static final Logger licenseLogger = Logger.getLogger("com.eltevan.license");

	private static final LeafLicenseAspect ajc$perSingletonInstance = new LeafLicenseAspect();

	/** 过滤器init的嵌套计数(!cflowbelow)，由调用方维护 */
	public static final CFlowCounter ajc$cflowCounter$0 = new CFlowCounter();

	private final LicenseInfo.License license = new LicenseInfo.License();

	public static LeafLicenseAspect aspectOf() {
		return ajc$perSingletonInstance;
	}

	/** 过滤器初始化前的许可检查 */
	public void ajc$before$com_eltevan_leaf_internal_LeafLicenseAspect$2$5ca491bd(FilterConfig filterConfig)
			throws ServletException {
		checkLicense();
	}

	/** 每个请求处理前的许可检查 */
	public void ajc$before$com_eltevan_leaf_internal_LeafLicenseAspect$3$9bf2b8e1(ServletRequest request,
			ServletResponse response) throws ServletException {
		checkLicense();
	}

	/**
	 * Only InvalidLicenseException is caught and converted; any other runtime exception from
	 * getUnits passes through unchanged.
	 */
	private void checkLicense() throws ServletException {
		try {
			license.getUnits();
		} catch (InvalidLicenseException e) {
			licenseLogger.fatal(e.getMessage());
			throw new ServletException(e.getMessage(), e);
		}
	}
}
