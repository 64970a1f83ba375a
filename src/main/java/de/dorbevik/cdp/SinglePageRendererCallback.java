/*
 * Finishes single page setup once the renderer is delivered: it builds the single page adapter
 * from the activity's data holder, attaches it to the activity's pager and moves to the page given
 * at construction. Two seconds later it lays a navigation tutorial image over the main layout,
 * picked by the data holder's orientation, and hands dismissal to TutorialDismissListener, which
 * shares the same Handler and preferences. The tutorial comes back on each such callback until the
 * navigation_tutorial key exists in the tutorial preferences.
 */
package de.dorbevik.cdp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.artifex.mupdfdemo.MuPDFCore;

import de.dorbevik.cdp.singlepagelogic.SinglePageDocumentPagerAdapter;

final class SinglePageRendererCallback implements MuPDFCore.ExecuteMethodInBackgroundTaskWithRenderer {
	private final CDPDocumentViwerMainActivity activity;



	@Override
	public final void executeMEthodWithMuPDFCoreInUIThread(Object... args) {

		/*
		 * The renderer is ready: attach the single page adapter and jump to
		 * the requested page.
		 */
		activity.singlePageAdapter = new SinglePageDocumentPagerAdapter( activity.getFragmentManager(), activity.getData(), activity);
		// Writes activity.singlePageAdapter and sets the pager's adapter, so the activity must
		// already have run setContentView and assigned viewPager before this callback runs.
		activity.viewPager.setAdapter(activity.singlePageAdapter);
		activity.singlePageAdapter.notifyDataSetChanged();
		activity.singlePageAdapter.setPDFPage(pageIndex, activity.viewPager );
		

		/* this is time to show the tutorial */
		final Handler tutorialHandler = new Handler();
		// Runs two seconds after the adapter is attached; the same Handler goes to
		// TutorialDismissListener, which uses it to remove the overlay after its fade.
		tutorialHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				SharedPreferences prefs = activity.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
				if (prefs == null) {
					Log.e(activity.logTag, "Shared Preference not available!");
					return;
				}

				/*
				 * Show the Tutorial for the navigation only once
				 */
				if (!prefs.contains("navigation_tutorial")) {

					// We need to show the tutorial
					final ImageView tutorialView = new ImageView(activity);
					tutorialView.setScaleType(ImageView.ScaleType.CENTER_CROP); // center_crop
					if (activity.getData().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
						tutorialView.setImageResource(R.drawable.tutorial_navigation);
					} else {
						tutorialView.setImageResource(R.drawable.tutorial_navigation_portrait);
					}
					tutorialView.setAlpha(1.0f);
					tutorialView.setClickable(true);
					final RelativeLayout mainLayout = (RelativeLayout) activity.findViewById(R.id.activityMainLayout);
					if (mainLayout == null) {
						Log.e(activity.logTag, "no Layout found");
					} else {
						mainLayout.addView(tutorialView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

						tutorialView.bringToFront();
						Animation showAnimation = new AlphaAnimation(0.01F, 1F);
						showAnimation.setDuration(500L);
						showAnimation.setInterpolator(new DecelerateInterpolator());
						tutorialView.setOnClickListener(new TutorialDismissListener(activity, tutorialHandler, mainLayout, prefs));
						tutorialView.startAnimation(showAnimation);
					}
				}

			}
		}, 2000);

	}

	@Override
	public Object executeMethodWithMuPDFCore(MuPDFCore core) {
		// never called here
		return null;
	}

	SinglePageRendererCallback(CDPDocumentViwerMainActivity activity, int page) {
		this.activity = activity;
		pageIndex = page;
	}

	/**
	 * Page handed to setPDFPage; it is 0 when nothing was saved.
	 */
	final int pageIndex;
}
