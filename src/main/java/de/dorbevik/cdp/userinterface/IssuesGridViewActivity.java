/*
 * Runs the main screen, which shows issues in a grid with a header. In onCreate it finds by tag,
 * or else adds, three fragments with no view: a startup fragment that reports documents bundled
 * locally, a REST fragment that downloads issues, news and device status, and a billing fragment
 * for subscriptions. Downloaded issues arrive in onPostDownload, which merges the local documents
 * into each issue, wraps them into the shared issuesList, builds the header with its search field
 * and the adapter on the first pass, and then restores the earlier grid mode. Grid clicks map
 * positions back into the list for the current mode. Menu items switch modes or open dialogs and
 * web pages, and the dialogs and web fragments report back through the listener interfaces this
 * class implements.
 */
package de.dorbevik.cdp.userinterface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.photos.views.HeaderGridView;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.datamodel.CDPAppNews;
import de.dorbevik.cdp.datamodel.CDPDocument;
import de.dorbevik.cdp.datamodel.CDPIssue;
import de.dorbevik.cdp.datamodel.CDPIssueGridViewAdapterHelperList;
import de.dorbevik.cdp.datamodel.CDPIssueWrapper;
import de.dorbevik.cdp.general.Constants;
import de.dorbevik.cdp.general.IABillingFragment;
import de.dorbevik.cdp.general.RESTFragment;
import de.dorbevik.cdp.general.StartupFragment;
import de.dorbevik.cdp.services.restmodel.SupportID;
import de.dorbevik.cdp.userinterface.dialog.AboDialog;
import de.dorbevik.cdp.userinterface.dialog.DeveloperDialog;
import de.dorbevik.cdp.userinterface.dialog.ImpressumWebFragment;
import de.dorbevik.cdp.userinterface.dialog.SupportDialog;
import de.dorbevik.cdp.userinterface.dialog.SupportFinishedDialog;
import de.dorbevik.cdp.userinterface.dialog.WebFragment;
import de.dorbevik.cdp.userinterface.interfaces.ActivityBackButtonPrestListener;
import de.dorbevik.cdp.userinterface.interfaces.DismissInformListener;
import de.dorbevik.cdp.userinterface.interfaces.OrientationChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the lifecycle, the class holds the listener registries that dialogs and fragments use:
 * dismiss listeners are told to close whenever a menu item is chosen, orientation listeners get
 * the old and new orientation, and a single back-button listener may consume back presses.
 */
public class IssuesGridViewActivity extends Activity implements AdapterView.OnItemClickListener, RESTFragment.IssueRESTDownloadFragmentListener, StartupFragment.LocalBundleUpdateListener, AboDialog.AboDialogListener, DeveloperDialog.DevelopDialogListener, SupportDialog.SupportDialogListener, SupportFinishedDialog.SupportFinishedDialogListener, WebFragment.WebFragmentListener {

    /**
     * Used both as the name of the preferences file and as the key inside it; once the key exists,
     * the tutorial document is no longer placed first.
     */
    public static final String SHARED_TUTORIAL_FLAG = "TUTORIAL_VISITED";
    /**
     * The three mode strings are passed to issuesList.setGridViewMode and compared in onItemClick
     * to decide which list a tapped position indexes; the filtered mode is compared ignoring case.
     */
    public static final String ALL_ISSUES_MODE = "all_issues_mode";
    public static final String FILTERED_ISSUES_MODE = "filtered_issues_mode";
    public static final String MY_ISSUES_MODE = "my_issues_mode";
    /**
     * Set to this in onCreate, so getContext returns the most recently created instance of the
     * activity.
     */
    private static IssuesGridViewActivity activeInstance = null;
    /**
     * Shared by the grid adapter, the search field and the menu handlers; onPostDownload clears
     * and refills it in place, so the adapter it holds stays attached across downloads.
     */
    CDPIssueGridViewAdapterHelperList issuesList = new CDPIssueGridViewAdapterHelperList();
    /**
     * Replaced only by a non-empty value from the developer dialog; onWebViewTriggeredOnFinished
     * reloads issues only while it is non-empty.
     */
    private String bundleId = Constants.BUNDLE_ID;
    private long pendingId = -1;
    private StartupFragment startupFragment;
    private RESTFragment restFragment;
    private IABillingFragment billingFragment;
    /**
     * Starts undefined, so the first orientation change seen in onConfigurationChanged reports
     * ORIENTATION_UNDEFINED as the old value.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private List<OrientationChangedListener> orientationListeners = new ArrayList<OrientationChangedListener>();
    private List<DismissInformListener> dismissListeners = new ArrayList<DismissInformListener>();
    /**
     * Weak reference to the search field built in the grid header; it stays null until the first
     * successful download builds that header, which is why every use checks both the reference and
     * its target.
     */
    private WeakReference<SearchView> searchViewRef;
    private final String logTag = this.getClass().getName() + ": ";
    /**
     * Once this turns false, showTutorialAtFront answers false without checking the preferences
     * again for as long as this instance lives.
     */
    private Boolean showTutorialFlag = true;


    /**
     * Holds only one listener, and the last one set wins; each web fragment shown by this class
     * registers itself here before it is committed.
     */
    private ActivityBackButtonPrestListener backButtonListener;

    /**
     * Shows the web fragment with the account and subscription page.
     */
    private void showAccountWebFragment() {
        // Looks for an existing instance under the same tag that is also used as its back stack
        // name.
        WebFragment currentFrag = (WebFragment)getFragmentManager().findFragmentByTag(WebFragment.getBackStackName());

        // A fragment that is already being removed is treated as absent, so a fresh one is built
        // rather than reusing one on its way out.
        if (currentFrag == null || currentFrag.isRemoving()) {

            // The portrait URL is built on each call from the bundle constant and the REST
            // fragment's UUID, so the REST fragment must already exist when the page loads.
            currentFrag = new WebFragment() {
                @Override
                public final String getURLPortrait() {
                    return "https://subscriptions.example/publisher/add-subscription/"+Constants.BUNDLE_ID+"/"+getRESTFragment().getUUID()+"/userInfo?os=Android";
                }

                @Override
                public final String getURLLandscape() {
                    return null;
                }

                @Override
                public final Boolean handleShouldOverrideURLLoading(WebView view, String url) {
                    return false;
                }
            };
            // Registered before the commit, so a back press while the page is showing goes to the
            // fragment first; see onBackPressed.
            setActivityBackButtonPrestListener(currentFrag);
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.mainWindow, currentFrag, WebFragment.getBackStackName());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Because the page is on the back stack, the default back handling pops it, and so
            // does onOptionsItemSelected, which clears the whole stack before each menu action.
            transaction.addToBackStack(WebFragment.getBackStackName());
            transaction.commit();
        } else {
            // An existing fragment that is not being removed is added again only when it is not
            // visible, so tapping twice does not stack two copies of a visible page.
            if (!currentFrag.isVisible()) {
                final FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.mainWindow, currentFrag, WebFragment.getBackStackName());
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(WebFragment.getBackStackName());
                transaction.commit();
            }
        }
    }

    /**
     * Makes the status view visible, then asks the REST fragment for issues with the second
     * argument set to true, passing this activity, which implements that fragment's listener
     * interface; onPostDownload hides the status view again.
     */
    private void reloadLocalData() {
        final View statusView = findViewById(R.id.app_status);
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
        // reload the issues
        if (getRESTFragment() != null) {
            getRESTFragment().getIssues(this, true);
        } else {
            Log.w(logTag, "Rest Fragment not set. Cant complete reloadLocalData");
        }
    }

    public static IssuesGridViewActivity getContext() {
        return activeInstance;
    }

    /**
     * Before adding the new listener, every listener already registered is told to dismiss, so at
     * most one such dialog or fragment is meant to stay open; the told listeners are not taken out
     * of the list here. For example, with dialog A registered, adding dialog B calls
     * A.onDismissFromActivity and then appends B. A null argument is ignored.
     */
    public void addDismissListener(DismissInformListener dismissListener) {
        if (dismissListener != null) {
            if (dismissListeners.size() > 0) {
                for (DismissInformListener listener : dismissListeners) {
                    Log.w(logTag, "List not empty. removing Listener");
                    listener.onDismissFromActivity(this);
                }
            }
            final boolean status = dismissListeners.add(dismissListener);
            if (!status) {
                Log.w(logTag, "Can't add Listener. List error!");
            }
        }
    }

    /**
     * Null is ignored, but duplicates are not checked, so a listener added twice is notified twice
     * in onConfigurationChanged.
     */
    public void addOrientationChangedListener(OrientationChangedListener listener) {
        if (listener != null) {
            final boolean status = orientationListeners.add(listener);
            if (!status) {
                Log.w(logTag, "Can't add Listener. List error!");
            }
        }
    }

    /**
     * Logs when the billing fragment has not been assigned yet, but still returns the field as it
     * is, which may be null.
     */
    public IABillingFragment getIABillingFragment() {
        if (billingFragment == null) {
            Log.e(logTag, "InAppBilling Fragment is null!");
        }
        return billingFragment;
    }

    public CDPIssueGridViewAdapterHelperList getIssuesList() {
        return issuesList;
    }

    public RESTFragment getRESTFragment() {
        return restFragment;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as not
     * connected here, the same as a network that is present but not connected.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    /**
     * A report of locally bundled documents triggers a full reload, so that the merge step in
     * onPostDownload sees them.
     */
    @Override
    public void localBundledIssuesFound(List<CDPDocument> localDocumentsInBundle) {
        reloadLocalData();
    }

    /**
     * Opens the dialog shown after a support request; returning true tells the caller the click
     * was handled.
     */
    @Override
    public Boolean onAcceptButtonClicked(final Button button) {
        SupportFinishedDialog supportDialog = new SupportFinishedDialog();
        supportDialog.show(getFragmentManager(), "Support Finished Dialog");
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        new StringBuilder("onActivityResult(").append(requestCode).append(",").append(resultCode).append(",").append(data).append(")");
        if (billingFragment == null) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // The billing fragment gets the first chance to consume the result, for example the return
        // from the purchase flow started in onBuyAboClicked; results it does not handle go to the
        // default handling.
        if (!(billingFragment.handleActivityResult(requestCode, resultCode, data))) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAppNewsRecieved(final CDPAppNews news){
        // News with id 0 is ignored. Non-recurring news is recorded by id in the NEWS_CDP
        // preferences before it is shown. For example, id 42 arriving the first time stores key
        // "42" as true and shows the dialog, and any later delivery of id 42 returns here without
        // a dialog. Recurring news is never recorded and is shown on every delivery.
        if (news != null && news.mLatestNewsId != 0) {
            if (!news.mRecurring) {
                final SharedPreferences settings = getSharedPreferences("NEWS_CDP", Context.MODE_MULTI_PROCESS);
                if (settings.contains(String.valueOf(news.mLatestNewsId))){
                    return;
                } else {
                    settings.edit().putBoolean(String.valueOf(news.mLatestNewsId), true).apply();
                }
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (!news.mRecurring) {
                // The neutral button, offered only for non-recurring news, deletes the stored id
                // again, so the same news is shown the next time it arrives, which happens after
                // each successful download.
                builder.setNeutralButton("Sp\u00e4ter erinnern", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        SharedPreferences settings = getSharedPreferences("NEWS_CDP", Context.MODE_MULTI_PROCESS);
                        if (settings.contains(String.valueOf(news.mLatestNewsId))){
                            settings.edit().remove(String.valueOf(news.mLatestNewsId)).apply();
                        } else {
                            Log.w(logTag, "onAppNewsRevieved: couldn't find key!");
                        }
                    }
                });
            }

            // The more-info button appears only when a URL is present and opens it with an
            // ACTION_VIEW intent handled by whichever app takes that link.
            if (news.mMoreInfoURL != null) {
                builder.setPositiveButton("Mehr Informationen", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        String url = news.mMoreInfoURL;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }

            // Each of the three known news types sets the same drawable; any other type leaves the
            // dialog without an icon.
            if (news.getType() == CDPAppNews.NewsStatus.ADVERTISEMENT) {
                builder.setIcon(R.drawable.urgent);
            } else if (news.getType() == CDPAppNews.NewsStatus.INFORMATION) {
                builder.setIcon(R.drawable.urgent);
            } else if (news.getType() == CDPAppNews.NewsStatus.URGENT) {
                builder.setIcon(R.drawable.urgent);
            }

            // The OK button has no listener, so it only closes the dialog; a non-recurring id
            // stays recorded.
            builder.setTitle(news.mHeadline).setMessage(news.mShortText).setNegativeButton("OK", null).create().show();
        }
    }


    @Override
    public void onBackPressed() {
        // The listener's answer decides the outcome: true means the press was consumed, for
        // example by a web page going back, and false falls through to the default handling, which
        // pops the back stack or finishes the activity.
        if (backButtonListener != null && backButtonListener instanceof ActivityBackButtonPrestListener) {
            final Boolean status = backButtonListener.onBackButtinPressed();
            if (!status) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Boolean onBuyAboClicked(Button button) {
        String sku = null;
        // Maps the tapped button to a subscription SKU: aboButton1 to the one-month product and
        // aboButton3 to the twelve-month product; for any other id sku stays null.
        switch (button.getId()) {
            case R.id.aboButton1:
                sku = IABillingFragment.IASubscription1Month;
                break;

            case R.id.aboButton2:
                Log.w(logTag, "onBuyAbo: not supported:" + button.toString());
                break;

            case R.id.aboButton3:
                sku = IABillingFragment.IASubscription12Month;
                break;

            default:
                Log.w(logTag, "onBuyAbo: not supported:" + button.toString());
        }
        // The purchase screen's result comes back through onActivityResult, which hands it to the
        // billing fragment, and that fragment then calls the listener below.
        billingFragment.launchSubscriptionPurchaseFlow(this, sku, 1001, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public final void onIabPurchaseFinished(final IabResult result, final Purchase info) {

                    Log.w(logTag, "Purchase Finished!");
                    if (info != null) {
                        Log.w(logTag, "Purchase JSON Response:" + info.toString());
                    }else {
                        Log.w(logTag, "Purchase info is null!");
                    }

                    // There are three outcomes: a failure other than "already owned" is only
                    // logged; "already owned" shows a message dialog; success opens this app's
                    // store page through the market scheme.
                    if (result.isFailure() && result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                        Log.e(logTag, "Purchase Failed. Skipping!");
                    } else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                        new AlertDialog.Builder (IssuesGridViewActivity.this).setMessage("Artikel wurde bereits gekauft.")
                            .setCancelable(false).setPositiveButton("OK", null).create()
                            .show();
                        Log.w(logTag, "Fix hacky update!");
                    } else {
                        // open the store page of this app
                        final Intent self = new Intent(Intent.ACTION_VIEW);
                        self.setData(Uri.parse("market://details?id=" + Constants.BUNDLE_ID));
                        IssuesGridViewActivity.this.startActivity(self);
                    }
                }
            });
        return true;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // This method runs only for configuration changes the activity declares it handles itself;
        // otherwise the system recreates the activity. Listeners are told only when the
        // orientation really changed, with the old value before the new value is stored.
        if (newConfig.orientation != orientation) {
            for (OrientationChangedListener listener : orientationListeners) {
                if (listener != null) {
                    listener.onOrientationChanged(orientation, newConfig.orientation);
                }
            }
        }
        orientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Boolean onConnectAboClicked(Button button) {
        // Connecting an existing subscription opens the same account page as the menu entry.
        showAccountWebFragment();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, and before any fragment callback looks
        // up the grid or the status view.
        setContentView(R.layout.issues_grid_view);
        activeInstance = this;
        final FragmentManager fm = getFragmentManager();

        HeaderGridView gridview = (HeaderGridView) findViewById(R.id.gridview);
        if (gridview != null) {
            gridview.setOnItemClickListener(this);
        }

        if (!isConnected()) {
            Log.w(logTag, "Device is NOT connected to the Internet!");
        }

        // check if exists an StartupFragment, if true, reusing, else create

        startupFragment = (StartupFragment) fm.findFragmentByTag("startupFragment");
        if (startupFragment == null) {
            startupFragment = new StartupFragment();
            fm.beginTransaction().add(startupFragment, "startupFragment").commit();
        }

        restFragment = (RESTFragment) fm.findFragmentByTag("issueDownloadFragment");
        // A newly added REST fragment is not asked for issues here. A surviving one is asked
        // again, with this new activity as the listener, because this instance's issuesList starts
        // out empty.
        if (restFragment == null) {
            restFragment = new RESTFragment();

            fm.beginTransaction().add(restFragment, "issueDownloadFragment").commit();
        } else {
            restFragment.getIssues(this);
        }

        billingFragment = (IABillingFragment) fm.findFragmentByTag("IABillingFragment");

        if (billingFragment == null) {
            billingFragment = new IABillingFragment();
            // All three fragments are added without a container, so they hold state and work but
            // have no view.
            fm.beginTransaction().add(billingFragment, "IABillingFragment").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Boolean onDeveloperDialogFinished(String newBundleId) {
        // A null or empty id is rejected and returns false. Otherwise the id is stored and issues
        // are reloaded, which shows the status view until onPostDownload runs.
        if (newBundleId != null && !newBundleId.isEmpty()) {
            bundleId = newBundleId;
            reloadLocalData();
            return true;
        }
        return false;
    }

    @Override
    public void onDownloadFromURL() {
        // Shows the busy indicator while a download started from a URL runs.
        final View statusView = findViewById(R.id.app_status);
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Boolean onFinishedButtonClicked(Button button) {

        // Asks the server for a support device id, then opens an email chooser in both the success
        // and the error callback, so the user can always write to support. Only the subject
        // differs: it includes the device id when one came back. The method returns true at once,
        // before either callback runs.
        getRESTFragment().getSupportDeviceID(new Response.Listener<SupportID>() {

                @Override
                public final void onResponse(SupportID supportID) {
                    // A response with the failure flag is only logged; the mail is still prepared,
                    // with the id if one is present.
                    if (!supportID.mSucceded) {
                        Log.e(logTag, "Success failed." + supportID);
                    }
                    final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("message/rfc822");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, new StringBuilder("Supportanfrage: ").append(supportID.mDeviceId != null ? supportID.mDeviceId : "").toString());

                    // createChooser throws ActivityNotFoundException when no app can send mail,
                    // and the catch turns that into a short toast.
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Email senden ..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(IssuesGridViewActivity.this, "Keine Email Anwendung gefunden", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError volleyError) {
                    Log.e(logTag, "Error:" + volleyError);
                    final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("message/rfc822");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Supportanfrage");

                    try {
                        startActivity(Intent.createChooser(sendIntent, "Email senden ..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(IssuesGridViewActivity.this, "Keine Email Anwendung gefunden", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        return true;
    }

    public void onGroupItemClick(MenuItem item) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // check if the position relates to the datasource
        HeaderGridView gridview = null;
        // Only a HeaderGridView parent is handled, because the index arithmetic below needs its
        // count, which includes the header cells.
        if (parent instanceof HeaderGridView) {
            gridview = (HeaderGridView)parent;
        }

        if (issuesList != null && gridview != null) {
            // Focus is taken from the search field before the detail opens.
            if (searchViewRef != null && searchViewRef.get() != null) {
                searchViewRef.get().clearFocus();
            }
            CDPIssueWrapper clickedIssue = null;
            if (ALL_ISSUES_MODE.equals(issuesList.getGridViewMode())) {
                // Header cells come before the issues in the grid's positions, so their number,
                // count minus list size, is subtracted. For example, with 3 header cells and 10
                // issues the count is 13, and tapping position 3 gives index 0, the first issue.
                final int index = position - (gridview.getCount() - issuesList.size());
                clickedIssue = issuesList.get(index);
                clickedIssue.showDetailUI(this.getFragmentManager());
            } else if (MY_ISSUES_MODE.equals(issuesList.getGridViewMode())) {
                if (issuesList.getMyIssuesList() == null) {
                    Toast.makeText(getApplicationContext(), "Fehler. Konnte entsprechende Ausgabe nicht finden! Bitte App neu starten!", Toast.LENGTH_LONG).show();
                } else {
                    // Same arithmetic, but against the size of the my-issues list, which is what
                    // the grid shows in this mode.
                    final int index = position - (gridview.getCount() - issuesList.getMyIssuesList().size());
                    clickedIssue = issuesList.getMyIssuesList().get(index);
                    clickedIssue.showDetailUI(this.getFragmentManager());
                }
            } else if (FILTERED_ISSUES_MODE.equalsIgnoreCase(issuesList.getGridViewMode())) {
                if (issuesList.getMyIssuesList() == null) {
                    Toast.makeText(getApplicationContext(), "Fehler. Konnte entsprechende Ausgabe nicht finden! Bitte App neu starten!", Toast.LENGTH_LONG).show();
                } else {
                    final int index = position - (gridview.getCount() - issuesList.getMyIssuesList().size());
                    clickedIssue = issuesList.getMyIssuesList().get(index);
                    clickedIssue.showDetailUI(this.getFragmentManager());
                }
            }
        } else {
            Log.e(logTag, "Gridview or Datasource not set! Aborting!");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (DismissInformListener listener : dismissListeners) {
            if (listener != null) {
                listener.onDismissFromActivity(this);
                if (listener instanceof Fragment) {
                    transaction.remove((Fragment) listener);
                }
            }
        }

        transaction.commit();

        // Popping the first back stack entry with POP_BACK_STACK_INCLUSIVE removes it and every
        // entry above it. For example, with the account page and then the imprint on the stack,
        // both are popped, so the chosen action starts from the bare grid.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            final FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(0);
            final int id = entry.getId();
            getFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        switch (item.getItemId()) {

            // After showing the developer dialog, this case falls through into the all-issues
            // case, so the grid also switches to all issues.
            case R.id.menu_develop:
                if (getRESTFragment() != null) {
                    final DeveloperDialog developerDialog = new DeveloperDialog();
                    developerDialog.show(getFragmentManager(), "devDialog");
                }
                // falls through to showing all issues

            case R.id.menu_all_issues:
                // Switching modes empties the search text without submitting it, so the header no
                // longer shows a filter that is not applied.
                issuesList.setGridViewMode(ALL_ISSUES_MODE);
                if (searchViewRef != null && searchViewRef.get() != null) {
                    searchViewRef.get().setQuery("", false);
                    searchViewRef.get().clearFocus();
                }
                return true;

            case R.id.menu_my_issues:
                issuesList.setGridViewMode(MY_ISSUES_MODE);
                if (searchViewRef != null && searchViewRef.get() != null) {
                    searchViewRef.get().setQuery("", false);
                    searchViewRef.get().clearFocus();
                }
                return true;

            case R.id.menu_my_account:
                showAccountWebFragment();
                return true;

            case R.id.menu_abo:
                new AboDialog().show(getFragmentManager(), "aboDialog");
                return true;

            case R.id.menu_support:
                final SupportDialog supportDialog = new SupportDialog();
                supportDialog.show(getFragmentManager(), "supDialog");
                return true;

            // Works like showAccountWebFragment, but an existing fragment that is not being
            // removed is added again only when isVisible is true.
            case R.id.menu_impressum:
                ImpressumWebFragment currentFrag = (ImpressumWebFragment) getFragmentManager().findFragmentByTag(ImpressumWebFragment.getBackStackName());
                if (currentFrag == null || currentFrag.isRemoving()) {
                    currentFrag = new ImpressumWebFragment();
                    setActivityBackButtonPrestListener(currentFrag);
                    final FragmentTransaction impressumTransaction = getFragmentManager().beginTransaction();
                    impressumTransaction.add(R.id.mainWindow, currentFrag, ImpressumWebFragment.getBackStackName());
                    impressumTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    impressumTransaction.addToBackStack(ImpressumWebFragment.getBackStackName());
                    impressumTransaction.commit();
                } else {
                    if (currentFrag.isVisible()) {
                        final FragmentTransaction impressumTransaction = getFragmentManager().beginTransaction();
                        impressumTransaction.add(R.id.mainWindow, currentFrag, ImpressumWebFragment.getBackStackName());
                        impressumTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        impressumTransaction.addToBackStack(ImpressumWebFragment.getBackStackName());
                        impressumTransaction.commit();
                    }
                }
                return true;

            case R.id.menu_update:
                // A manual update runs the same reload as a report of locally bundled documents.
                reloadLocalData();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPostDownload(List<CDPIssue> newIssues) {
        // A null list is only logged, and the status view shown by the reload stays visible.
        if (newIssues == null) {

            Log.e(logTag, "Issues not set?!?! This should not happen at all! Aborting");
        } else {
            if (startupFragment != null) {
                final List<CDPDocument> localDocs = startupFragment.getLocalDocumentsInBundle();
                // add local docs to downloaded issues
                if (localDocs != null && !localDocs.isEmpty() && localDocs.size() > 0) {
                    for (CDPIssue issue : newIssues) {
                        if (issue.getmDocuments() != null && !issue.getmDocuments().containsAll(localDocs)) {
                            // While the tutorial has not been seen, the first local document goes
                            // in front of the issue's own documents and the rest are appended. For
                            // example, local [T, A, B] and issue [X, Y] give [T, X, Y, A, B];
                            // otherwise the result is [X, Y, T, A, B].
                            if (showTutorialAtFront()) {
                                issue.getmDocuments().add(0, localDocs.get(0));
                                // skip the first doc!
                                for (int i = 1; i < localDocs.size(); i++) {
                                    issue.getmDocuments().add(localDocs.get(i));
                                }
                            } else {
                                issue.getmDocuments().addAll(localDocs);
                            }

                        }
                    }
                }
            }
            final View statusView = findViewById(R.id.app_status);
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }

            if (newIssues == null) {
                Toast.makeText(getBaseContext(), "Verbindung Fehlgeschlagen!", Toast.LENGTH_LONG).show();
            } else {

                // The current mode is read before clearing, so a user in my-issues or filtered
                // mode stays there after the refill; a missing list falls back to all issues.
                HeaderGridView gridview;
                String oldMode = "";
                if (issuesList == null) {
                    Log.e(logTag, "Issues are empty. That should not happen!");
                    oldMode = ALL_ISSUES_MODE;
                    issuesList = new CDPIssueGridViewAdapterHelperList();
                } else {
                    oldMode = issuesList.getGridViewMode();
                    issuesList.clear();
                }

                CDPIssue issue = null;
                CDPIssueWrapper issueWrapper = null;
                // Each issue is wrapped with this activity as context and appended in download
                // order, which is also the grid order.
                for (int i = 0; i < newIssues.size(); i++) {
                    issue = newIssues.get(i);
                    issueWrapper = new CDPIssueWrapper(issue, this);
                    issuesList.add(issueWrapper);
                }

                // Bind data to the GridView
                // Use the GridView from the layout XML file:
                gridview = (HeaderGridView) findViewById(R.id.gridview);

                // The data already is bound, skipping header view!
                if (gridview != null && gridview.getAdapter() == null) {
                    // Headers have to be added before setAdapter below, so the header is built
                    // here when none exists yet.
                    if (gridview.getHeaderViewCount() == 0) {
                        Log.e(logTag, "Header not set. Setting header before the Controller");

                        final LinearLayout headerLayout = new LinearLayout(this);
                        headerLayout.setOrientation(LinearLayout.VERTICAL);

                        final ImageView header = new ImageView(this);
                        header.setAdjustViewBounds(true);
                        header.setImageResource(R.drawable.sectionheader);

                        headerLayout.addView(header);

                        // The handler binds to the looper of the thread running this method, and
                        // it delays filtering until typing pauses.
                        final Handler searchDelayHandler = new Handler();
                        final SearchView searchView = new SearchView(this);
                        searchViewRef = new WeakReference<SearchView>(searchView);
                        searchView.setQueryHint("Spielname (min. 3 Zeichen)");
                        searchView.setIconifiedByDefault(false);
                        searchView.setBackgroundColor(Color.argb(95,255,255,255));
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public final boolean onQueryTextSubmit(final String query) {
                                searchView.clearFocus();
                                return true;
                            }

                            @Override
                            public final boolean onQueryTextChange(final String query) {
                                // Queries of one or two characters tint the field reddish and do
                                // not filter. An empty query passes through and is filtered like
                                // any other. For three or more characters any pending filter is
                                // cancelled and a new one is posted after 1000 ms. For example,
                                // typing "abc" and then "abcd" within a second runs only the
                                // "abcd" filter.
                                if (query == null || (!query.isEmpty() && query.length() <= 2)) {
                                    searchView.setBackgroundColor(Color.argb(95,255,210,210));
                                    return false;
                                } else {
                                    searchView.setBackgroundColor(Color.argb(95, 255, 255, 255));
                                    searchDelayHandler.removeCallbacksAndMessages(null);
                                    searchDelayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            issuesList.setGridViewMode(FILTERED_ISSUES_MODE, query);
                                        }
                                    }, 1000);
                                    return true;
                                }
                            }
                        });


                        if (issuesList != null) {
                            // The list reports the result of each filter: a match restores the
                            // white tint, and no match turns the field reddish and shows a short
                            // toast.
                            issuesList.setGridViewAdapterHelperInformListener(new CDPIssueGridViewAdapterHelperList.GridViewAdapterHelperInformListener() {
                                @Override
                                public final void matchingIssuesFound(CDPIssueGridViewAdapterHelperList list, String gridViewMode, String filterText) {
                                    searchView.setBackgroundColor(Color.argb(95,255,255,255));
                                }

                                @Override
                                public final void noMatchingIssuesFound(CDPIssueGridViewAdapterHelperList list, String gridViewMode, String filterText) {
                                    searchView.setBackgroundColor(Color.argb(95,255,210,210));
                                    final Toast toast = Toast.makeText(IssuesGridViewActivity.this, "Keine Ausgaben gefunden", Toast.LENGTH_SHORT);
                                    // A toast is shown only when its view is not already on
                                    // screen.
                                    if (!toast.getView().isShown()) {
                                        toast.show();
                                    }
                                }
                            });
                        }

                        headerLayout.addView(searchView);

                        // The single header holds the section image with the search field below
                        // it.
                        gridview.addHeaderView(headerLayout);
                    }
                    // add adapter to gridview!
                    Log.w(logTag, "adding Adapter to Gridview");
                    // The same adapter is given to issuesList and to the grid, so mode changes in
                    // the list can reach the grid.
                    final IssuesGridViewAdapter adapter = new IssuesGridViewAdapter(getBaseContext());
                    issuesList.setAdapter(adapter);
                    gridview.setAdapter(adapter);
                }

                // This triggers onPrepareOptionsMenu, which enables the mode items now that the
                // list may hold issues.
                invalidateOptionsMenu();

                // News and device status are requested after every successful download; the
                // preference check in onAppNewsRecieved keeps non-recurring news from showing
                // twice.
                getRESTFragment().getAppNews(this);

                getRESTFragment().checkDeviceStatus();

                // Only the first issue in the list is asked for its download fragment, and only
                // when the list is not empty.
                if (issuesList != null && !issuesList.isEmpty()) {
                    final CDPIssueWrapper wrapper = issuesList.get(0);
                    wrapper.getIssueDownloadFragment();
                }

                Log.w(logTag, "After Download: Issue Mode:" + oldMode);
                // Restoring the earlier mode applies it to the new contents, so the grid shows the
                // refreshed issues in the same view as before.
                issuesList.setGridViewMode(oldMode);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The two mode items are enabled only while issuesList holds at least one issue; the other
        // items are left as inflated.
        if (issuesList == null || issuesList.size() == 0) {
            MenuItem item = menu.findItem(R.id.menu_all_issues);
            if (item != null) {
                item.setEnabled(false);
            }
            item = menu.findItem(R.id.menu_my_issues);
            if (item != null) {
                item.setEnabled(false);
            }
        } else {
            MenuItem item = menu.findItem(R.id.menu_all_issues);
            if (item != null) {
                item.setEnabled(true);
            }
            item = menu.findItem(R.id.menu_my_issues);
            if (item != null) {
                item.setEnabled(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public Boolean onRestoreAboClicked(Button button) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
        public Boolean onWebViewTriggeredOnFinished(final WebFragment fragment, WebView view, Boolean handledByWebView) {
               // Once a web page signals it has finished, issues are fetched again while a bundle
               // id is set, without the second argument that reloadLocalData passes. The method
               // returns true either way.
               if (bundleId != null && !bundleId.isEmpty()) {

                            final View statusView = findViewById(R.id.app_status);
                    if (statusView != null) {
                                     statusView.setVisibility(View.VISIBLE);
                           }
                   getRESTFragment().getIssues(this);
                            return true;
                   }
               return true;
        }

    @Override
        public Boolean onWebViewTriggeredOpenExternalURL(WebFragment fragment, WebView view, String address) {
               // External links from a web page are opened by whatever app handles ACTION_VIEW for
               // that address.
               final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(address));
                    startActivity(intent); 
              return true;
        }

    public void printMemoryStatusShort() {
        ActivityManager actManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // Each figure is whole mebibytes, by integer division. availMem is the memory the system
        // reports as available, maxMemory is the largest heap this VM will try to use, and
        // getNativeHeapSize is the size of the native heap. For example, 1610612736 bytes becomes
        // 1536.
        final long availMemoryMbytes = memInfo.availMem / 1024 / 1024;
        final long availMemoryMbytesRuntime = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        final long availMemoryMbytesDebug = (Debug.getNativeHeapSize())/ 1024 / 1024;


        Log.i("Memory Status", "--------------------------------------");
        Log.i("Memory Status", "Available Memory by MemoryInfo: " + availMemoryMbytes);
        Log.i("Memory Status", "Available Memory by Runtime: " + availMemoryMbytesRuntime);
        Log.i("Memory Status", "Available Memory by Debug: " + availMemoryMbytesDebug);
    }

    public void removeDismissListener(DismissInformListener dismissListener) {
        // Only a listener that is present is removed, and List.remove takes out only its first
        // occurrence.
        if (dismissListener != null && dismissListeners.contains(dismissListener)) {
            dismissListeners.remove(dismissListener);
        }
    }

    public void removeOrientationChangedListener(OrientationChangedListener listener) {
        if (listener != null && orientationListeners.contains(listener)) {
            orientationListeners.remove(listener);
        }
    }

    public void setActivityBackButtonPrestListener(ActivityBackButtonPrestListener activityListener) {
        // Replaces any earlier listener, so only the most recently shown web fragment receives
        // back presses.
        this.backButtonListener = activityListener;
    }

    public void setShowTutorialAtFront() {
        // Writing the key makes showTutorialAtFront return false from then on, in this and later
        // runs.
        final SharedPreferences preferences = getSharedPreferences(SHARED_TUTORIAL_FLAG, Context.MODE_MULTI_PROCESS);
        preferences.edit().putBoolean(String.valueOf(SHARED_TUTORIAL_FLAG), true).apply();
    }

    /**
     * Returns true until the key has been written. The first time the key is found, false is
     * cached in showTutorialFlag, so later calls return false even before reading the preferences.
     * The check runs once per issue in onPostDownload.
     */
    public Boolean showTutorialAtFront() {
        final SharedPreferences preferences = getSharedPreferences(SHARED_TUTORIAL_FLAG, Context.MODE_MULTI_PROCESS);
        if (!showTutorialFlag) {
            return showTutorialFlag;
        }
        if (preferences.contains(SHARED_TUTORIAL_FLAG)) {
            // hide flag forever!
            showTutorialFlag = false;
            return false;
        } else {
            return true;
        }
    }
}
