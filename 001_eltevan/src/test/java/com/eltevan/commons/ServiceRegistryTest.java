package com.eltevan.commons;

import static org.junit.Assert.*;

import com.eltevan.leaf.exception.LeafException;
import com.eltevan.leaf.internal.configuration.BusinessConfiguration;

import org.junit.Test;

/** ServiceConfig.xml read by BusinessConfiguration, services resolved by ServiceCache */
public class ServiceRegistryTest {

	public interface EchoBS {
	}

	public static class EchoBSImp implements EchoBS {
	}

	public interface OtherBS {
	}

	public static class OtherBSImpl implements OtherBS {
	}

	private ServiceCache load() throws Exception {
		ServiceCache cache = new ServiceCache();
		cache.init(new BusinessConfiguration(getClass().getResourceAsStream("/ServiceConfig.xml")));
		return cache;
	}

	@Test
	public void servicesResolveByIdThroughTheSuffixes() throws Exception {
		ServiceCache cache = load();
		Object echo = cache.getService("EchoBS");
		assertTrue(echo instanceof EchoBSImp);
		assertSame(echo, cache.getService("EchoBS"));
		assertTrue(cache.getService("OtherBS") instanceof OtherBSImpl);
		// a class name not configured is loaded as it is and cached under that name
		assertTrue(cache.getService(EchoBSImp.class) instanceof EchoBSImp);
	}

	@Test
	public void aServiceThatCannotBeLoadedIsRefused() throws Exception {
		ServiceCache cache = load();
		try {
			cache.getService("Missing");
			fail();
		} catch (LeafException expected) {
		}
	}
}
