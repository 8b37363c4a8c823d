/*
 * Tests service lookup in ServiceCache. A cache initialised from ServiceConfig.xml must refuse a
 * service it cannot load with a LeafException. A cache that was never initialised must still
 * resolve a class name to an instance of that class.
 */
package com.eltevan.commons;

import static org.junit.Assert.*;

import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.internal.configuration.BusinessConfiguration;

import org.junit.Test;

/** ServiceConfig.xml read by BusinessConfiguration, a service that ServiceCache cannot load */
public class ServiceRegistryTest {

	@Test
	public void aServiceThatCannotBeLoadedIsRefused() throws Exception {
		ServiceCache cache = new ServiceCache();
		cache.init(new BusinessConfiguration(getClass().getResourceAsStream("/ServiceConfig.xml")));
		try {
			cache.getService("Missing");
			fail();
		} catch (LeafException expected) {
		}
	}

	@Test
	public void aCacheWithoutInitReadsServiceConfigFromTheClassPath() {
		// The lookup key is a fully qualified class name, and the returned object must be an
		// instance of that class.
		assertTrue(new ServiceCache().getService("java.util.ArrayList") instanceof java.util.ArrayList);
	}
}
