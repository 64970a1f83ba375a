/*
 * The README's start: runs the app under Robolectric as its host, against the REST service
 * stand-in, the way a device would. It launches the launcher activity and waits for the issue
 * grid, carries out the user steps given in -Dcdp.do, then prints what the screen shows (its
 * texts, the address each shown WebView has loaded, the latest toast, and each intent handed to
 * another app with its subject) and saves it as target/screen.png. Steps are separated by ";":
 * tap:<text>, menu:<title>, type:<text>, swipe:<dx>, touch:<taps> (at the middle of the screen),
 * touchAt:<x>,<y> (a point of the window, as the screenshot shows it), pinch:<factor>,
 * rotate:land|port, back, wait:<ms>, and service:stop, which takes the service off the network.
 */
package de.dorbevik.cdp.standin;

import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		RestServiceStandIn service = new RestServiceStandIn(new File("stubs/data"));
		System.setProperty("cdp.service.url", service.start());
		try {
			AppHost host = new AppHost(IssuesGridViewActivity.class);
			host.runUntil(() -> host.activity().findViewById(R.id.app_status).getVisibility() == View.GONE);
			host.run(500);
			for (String step : System.getProperty("cdp.do", "").split(";")) {
				String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step.trim();
				String argument = step.substring(verb.length()).replaceFirst("^:", "");
				System.out.println("> " + step);
				switch (verb) {
					case "tap": host.tap(argument); break;
					case "menu": host.menu(argument); break;
					case "type": host.type(argument); break;
					case "swipe": host.swipe(Integer.parseInt(argument)); break;
					case "touch": host.touch(Integer.parseInt(argument)); break;
					case "touchAt": host.touchAt(Float.parseFloat(argument.split(",")[0]), Float.parseFloat(argument.split(",")[1]), 1); break;
					case "pinch": host.pinch(Float.parseFloat(argument)); break;
					case "rotate": host.rotate(argument); break;
					case "back": host.back(); break;
					case "wait": host.run(Long.parseLong(argument)); break;
					case "service": service.stop(); break;
					case "": break;
					default: throw new IllegalArgumentException("unknown step: " + step);
				}
			}
			host.run(500);
			System.out.println("== " + host.activity().getClass().getSimpleName());
			for (String text : host.texts()) {
				System.out.println("  " + text);
			}
			for (String address : host.webAddresses()) {
				System.out.println("web page: " + address);
			}
			System.out.println("toast: " + host.latestToast());
			for (Intent intent : host.otherIntents()) {
				System.out.println("started: " + intent);
				Intent handed = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : intent;
				if (handed != null && handed.hasExtra(Intent.EXTRA_SUBJECT)) {
					System.out.println("  subject: " + handed.getStringExtra(Intent.EXTRA_SUBJECT));
				}
			}
			host.screenshot("target/screen.png");
			System.out.println("screenshot: target/screen.png");
		} finally {
			service.stop();
		}
	}
}
