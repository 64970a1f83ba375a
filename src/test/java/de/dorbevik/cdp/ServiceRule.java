package de.dorbevik.cdp;

import java.io.File;
import java.io.IOException;

import org.junit.rules.ExternalResource;

import de.dorbevik.cdp.standin.RestServiceStandIn;

/**
 * Starts the REST service stand-in for a test and points the app at it.
 */
public class ServiceRule extends ExternalResource {

	public RestServiceStandIn service;

	@Override
	protected void before() throws IOException {
		service = new RestServiceStandIn(new File("stubs/data"));
		System.setProperty("cdp.service.url", service.start());
	}

	@Override
	protected void after() {
		service.stop();
	}
}
