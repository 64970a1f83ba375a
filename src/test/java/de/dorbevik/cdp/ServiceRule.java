package de.dorbevik.cdp;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.IOException;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import de.dorbevik.cdp.standin.AppHost;
import de.dorbevik.cdp.standin.RestServiceStandIn;
import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;

/**
 * Starts the REST service stand-in for a test and points the app at it. It also starts the app
 * the way a user does.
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

	/**
	 * Launches the app and waits until the issue grid is filled.
	 */
	public AppHost launchGrid() {
		AppHost host = new AppHost(IssuesGridViewActivity.class);
		View status = host.activity().findViewById(R.id.app_status);
		assertTrue(host.runUntil(() -> status.getVisibility() == View.GONE));
		return host;
	}

	/**
	 * Downloads the named free issue and opens it from its detail view. The bundled tutorial
	 * counts as seen, so the issue's own documents come first.
	 */
	public AppHost openDownloadedIssue(String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences(IssuesGridViewActivity.SHARED_TUTORIAL_FLAG, Context.MODE_PRIVATE)
				.edit().putBoolean(IssuesGridViewActivity.SHARED_TUTORIAL_FLAG, true).commit();
		AppHost host = launchGrid();
		host.tap("OK");
		host.tap(name);
		host.tap("Herunterladen");
		assertTrue(host.runUntil(() -> "Ausgabe bereit zum anschauen".equals(host.latestToast())));
		host.tap(name);
		host.tap("Ausgabe anschauen");
		assertTrue(host.runUntil(() -> host.activity() instanceof CDPDocumentViwerMainActivity));
		return host;
	}
}
