/*
 * A retained fragment that sends this app's server requests through a lazily created RestService,
 * attaching a per-install UUID token and app and device details to each one. Issues are kept in
 * memory after the first load. If a download fails, the issue JSON last saved through
 * onSaveIssueString is parsed on a background GSONTask as an offline fallback. Results go to the
 * listener passed in or, when that is null, to IssuesGridViewActivity's context if it implements
 * IssueRESTDownloadFragmentListener. The token and the support device ID both live in the private
 * preferences file, which is always reached through IssuesGridViewActivity.getContext().
 */
package de.dorbevik.cdp.general;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import de.dorbevik.cdp.datamodel.CDPAppNews;
import de.dorbevik.cdp.datamodel.CDPIssue;
import de.dorbevik.cdp.services.GSONTask;
import de.dorbevik.cdp.services.GsonIssueRequest;
import de.dorbevik.cdp.services.RestService;
import de.dorbevik.cdp.services.restmodel.DeviceStatus;
import de.dorbevik.cdp.services.restmodel.SupportID;
import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RESTFragment extends Fragment implements GsonIssueRequest.GsonIssueRequestListener {
	private static final String LOG_TAG = RESTFragment.class.getSimpleName();
	public static final String SUPPORT_DEVICE_ID = "SHARED_DEVICE_ID";
	public static final String UUIDIdentifier = "UUID_PRIVATE_CDP";
	public static final String OFFLINE_SAVED_DATA = "DATA_JSON";
	public static final String DEBUG_DEVICE = "debugDevice";
	/**
	 * Null until the first issue list arrives, from the server or from the offline copy; while it
	 * is non-null, getIssues skips the network unless forced.
	 */
	private List<CDPIssue> cachedIssues;

	private RestService restService;
	public static final String SHAREDPREFFile = "PRIVATE_DATA_CDP";

	/**
	 * Static, so it is shared by every instance; it stays null after a failed lookup, and the next
	 * call tries the lookup again.
	 */
	private static PackageInfo cachedPackageInfo = null;
	/**
	 * In-memory copy of the token; getStoredUUID also sets it as a side effect.
	 */
	private UUID uuid;


	/**
	 * Builds the service on first use from the activity's static context; with no context it only
	 * logs and returns whatever is held.
	 */
	private RestService getRestService() {
		if (restService != null) {
			return restService;
		} else {
			if (IssuesGridViewActivity.getContext() != null) {
				restService = new RestService(IssuesGridViewActivity.getContext());
			} else {
				Log.e(LOG_TAG, "Rest Service dosen't have a Context.");
			}
			return restService;
		}
	}

	/**
	 * Resolves the token in this order: the in-memory field, then the stored preference, and
	 * otherwise a new random UUID that is stored, read back and, once confirmed, used to request a
	 * support device ID.
	 */
	public UUID getUUID() {
		if (uuid != null && !uuid.toString().isEmpty()) {
			return uuid;
		} else {
			uuid = getStoredUUID();
			if (uuid != null && !uuid.toString().isEmpty()) {
				Log.d(LOG_TAG, "UUID: " + uuid);
				return uuid;
			}

			UUID generatedUUID = UUID.randomUUID();
			Log.d(LOG_TAG, "generated UUID:" + generatedUUID.toString());
			if (generatedUUID == null) {
				Log.e(LOG_TAG, "can't save UUID in Storage Aborting");
			} else {
				SharedPreferences preferences = IssuesGridViewActivity.getContext().getSharedPreferences(SHAREDPREFFile, Context.MODE_PRIVATE);
				// The "-1" default can never equal a UUID string, so a missing entry always leads
				// to the write below.
				if (!preferences.getString(UUIDIdentifier, "-1").equalsIgnoreCase(generatedUUID.toString())) {
					// save it in the shared preferences
					SharedPreferences.Editor prefsEditor = preferences.edit();
					if (preferences.contains(UUIDIdentifier)) {
						Log.w(LOG_TAG, "UUID Already set. Clearing:" + preferences.getString(UUIDIdentifier, "-1"));
						prefsEditor.remove(UUIDIdentifier);
					}
					prefsEditor.putString(UUIDIdentifier, generatedUUID.toString());
					// apply() updates the in-memory preferences at once and writes to disk later,
					// so the read-back on the next check already sees the new value.
					prefsEditor.apply();
					Log.d(LOG_TAG, "saved UUID in Storage: " + generatedUUID);
				}

			}

			// getStoredUUID re-reads the preference and also sets this.uuid; compareTo returning 0
			// means the stored value equals the generated one.
			if (getStoredUUID().compareTo(generatedUUID) == 0) {
				// With the field set, the getUUID call inside buildRequestParams returns at its
				// first check instead of generating again.
				this.uuid = generatedUUID;
				getSupportDeviceID(new Response.Listener<SupportID>() {
						@Override
						public void onResponse(SupportID response) {
							Log.d(LOG_TAG, "Recieved Device ID From Server: " + response);
							if (response != null) {
								String deviceID = response.mDeviceId;
								// Only a non-empty ID is stored, and it replaces any ID already
								// present.
								if (deviceID != null && !deviceID.isEmpty()) {
									SharedPreferences preferences = IssuesGridViewActivity.getContext().getSharedPreferences(SHAREDPREFFile, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									if (preferences.contains(SUPPORT_DEVICE_ID)) {
										Log.w(LOG_TAG, "SupportID already set. Deleting it. This could be an error!");
										editor.remove(SUPPORT_DEVICE_ID);
									}

									editor.putString(SUPPORT_DEVICE_ID, deviceID);
									editor.apply();
								} else {
									Log.e(LOG_TAG, " Support Device id is empty or null. Aborting!");
								}


							}
						}
					},
					new Response.ErrorListener() {
						// Failures are dropped here, so the support ID stays unstored until
						// another UUID is generated.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
				return this.uuid;
			} else {
				Log.e(LOG_TAG, "getUUID: UUID is not identical to the generated one. Something went wrong! generated UUID:" + generatedUUID.toString() + " savedUUID:" + this.uuid.toString());
				return null;
			}
		}


	}

	/**
	 * Parses the stored string with UUID.fromString, which throws IllegalArgumentException on text
	 * that is not a UUID; with nothing stored it returns the current field.
	 */
	@Nullable
	private UUID getStoredUUID() {
		UUID storedUUID = null;

		SharedPreferences preferences = IssuesGridViewActivity.getContext().getSharedPreferences(SHAREDPREFFile, Context.MODE_PRIVATE);
		if (preferences.contains(UUIDIdentifier)) {
			String storedValue = preferences.getString(UUIDIdentifier, null);
			if (storedValue != null && !storedValue.isEmpty()) {
				storedUUID = UUID.fromString(storedValue);
				uuid = storedUUID;
			}
		}
		return (this.uuid != null) ? this.uuid : storedUUID;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retention also keeps cachedIssues and restService across the activity's recreation.
		setRetainInstance(true); //make sure not to destroy this fragment on orientation changes

		if (restService == null) {
			restService = new RestService(IssuesGridViewActivity.getContext());
		}

	}


	/**
	 * The server's debug flag is stored whenever it differs from the stored one, so a device that
	 * is no longer a debug device is marked so.
	 */
	public void checkDeviceStatus() {
		getDeviceStatus(new Response.Listener<DeviceStatus>() {
				@Override
				public void onResponse(DeviceStatus status) {
					Log.d(LOG_TAG, "Recieved status:" + status);
					SharedPreferences preferences = IssuesGridViewActivity.getContext().getSharedPreferences(SHAREDPREFFile, Context.MODE_PRIVATE);
					// A response without the debug flag leaves the stored value unchanged.
					if (status.mDebugDevice != null) {
						if (preferences.contains(DEBUG_DEVICE)) {
							// The false default is never used, because contains() was checked just
							// above.
							if (preferences.getBoolean(DEBUG_DEVICE, false) != status.mDebugDevice.booleanValue()) {
								preferences.edit().putBoolean(DEBUG_DEVICE, status.mDebugDevice).apply();
							}
						} else {
							Log.d(LOG_TAG, "Device Status never saved before. Saving Status. Debug:" + status.mDebugDevice);
							preferences.edit().putBoolean(DEBUG_DEVICE, status.mDebugDevice).apply();
						}
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(LOG_TAG, "Error: Check Device Status:" + error);
				}
			});
	}


	/**
	 * The token is passed as its own argument and again as "token" in the parameter map.
	 */
	public void getDeviceStatus(final Response.Listener<DeviceStatus> listener, final Response.ErrorListener errorListener) {
		Log.d(LOG_TAG, "Getting Device Status with Listener: " + listener);
		getRestService().getDeviceStatus(listener, errorListener, getUUID().toString(), buildRequestParams());


	}

	/**
	 * assembles the parameters sent with the requests - these include: token, os, appVersion, appVersionBuild,
	 * OS Level, bundleID and, if known, device model and manufacturer
	 *
	 * @return a Map<Key,Value> of String:String with the k:v-entries in that request
	 */
	private Map<String, String> buildRequestParams() {
		Map<String, String> params = new HashMap<>();

		//mandatory parameters:
		params.put("token", getUUID().toString());
		params.put("os", "Android");
		params.put("appVersion", getPackageInfo().versionName);
		params.put("appVersionBuild", String.valueOf(getPackageInfo().versionCode));
		// Sends the API level as a number string, e.g. "23", not the release name.
		params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
		params.put("bundleID", Constants.BUNDLE_ID);

		//optional parameters:

		if (!Build.MODEL.isEmpty()) {
			params.put("device", Build.MODEL);
		}

		// An empty model or manufacturer leaves its key out of the map.
		if (!Build.MANUFACTURER.isEmpty()) {
			params.put("manufacturer", Build.MANUFACTURER);
		}

		return params;
	}

	/**
	 * Looks up this app's own package once and keeps the result in the static cache.
	 */
	private static PackageInfo getPackageInfo() {
		if (cachedPackageInfo != null) {
			return cachedPackageInfo;
		}
		try {
			cachedPackageInfo = IssuesGridViewActivity.getContext().getPackageManager().getPackageInfo(IssuesGridViewActivity.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "App Data not found:" + e);
		}
		return cachedPackageInfo;
	}

	/**
	 * Errors are only logged; no listener is called on failure.
	 */
	public void getAppNews(@Nullable final IssueRESTDownloadFragmentListener listener) {

		getRestService().getAppNews(new Response.Listener<CDPAppNews>() {
				@Override
				public void onResponse(CDPAppNews response) {
					if (listener != null) {
						listener.onAppNewsRecieved(response);
					} else {
						// Falls back to the activity context only when it implements the listener
						// interface.
						if (IssuesGridViewActivity.getContext() != null && IssuesGridViewActivity.getContext() instanceof IssueRESTDownloadFragmentListener) {
							IssuesGridViewActivity.getContext().onAppNewsRecieved(response);
						}
					}

				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(LOG_TAG, "App News failed:" + error);
				}
			}, buildRequestParams()
		);
	}

	/**
	 * Sends only the shared request parameters; the support ID's storage is handled by the
	 * caller's listener, as in getUUID.
	 */
	public void getSupportDeviceID(final Response.Listener<SupportID> listener, final Response.ErrorListener errorListener) {
		Log.d(LOG_TAG, "Get Support Device for Listener: " + listener);
		getRestService().getSupportDeviceID(listener, errorListener, buildRequestParams());

	}

	/**
	 * Uses the cache when present.
	 */
	public void getIssues(@Nullable final IssueRESTDownloadFragmentListener listener) {

		getIssues(listener, false);

	}

	/**
	 * Always signals onDownloadFromURL first, then delivers exactly one onPostDownload, from the
	 * cache, the server or the offline copy. When the request fails and offline JSON exists,
	 * delivery happens only if parsing yields a list.
	 */
	public void getIssues(@Nullable final IssueRESTDownloadFragmentListener listener, Boolean forceDownload) {
		Log.d(LOG_TAG, "Get Issues with Listener: " + listener + " Force Update: " + String.valueOf(forceDownload));

		if (listener != null) {
			listener.onDownloadFromURL();
		} else {
			if (IssuesGridViewActivity.getContext() != null && IssuesGridViewActivity.getContext() instanceof IssueRESTDownloadFragmentListener) {
				IssuesGridViewActivity.getContext().onDownloadFromURL();
			}
		}

		// Example: the first call fetches because the cache is null, a later call with false
		// returns the cached list, and true fetches again. This fragment is handed to the request
		// as its GsonIssueRequestListener, whose onSaveIssueString stores the JSON read back on
		// errors.
		if (cachedIssues == null || forceDownload) {
			// get issues from server:
			getRestService().getIssues(new Response.Listener<List<CDPIssue>>() {
				@Override
				public void onResponse(List<CDPIssue> issuesResponse) {
					cachedIssues = issuesResponse;
					if (listener != null) {
						listener.onPostDownload(cachedIssues);
					} else {
						if (IssuesGridViewActivity.getContext() != null && IssuesGridViewActivity.getContext() instanceof IssueRESTDownloadFragmentListener) {
							IssuesGridViewActivity.getContext().onPostDownload(cachedIssues);
						}

					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError errorResponse) {
					Log.e(LOG_TAG, "get Issues Error:" + errorResponse);
					// TypeToken keeps the generic List<CDPIssue> type that Gson needs to rebuild
					// the list.
					Type type = new TypeToken<List<CDPIssue>>() {
					}.getType();
					SharedPreferences preferences = IssuesGridViewActivity.getContext().getSharedPreferences(SHAREDPREFFile, Context.MODE_PRIVATE);
					// The empty default, used when nothing was ever saved, leads to the
					// no-offline-data branch.
					String jsonData = preferences.getString(OFFLINE_SAVED_DATA, "");
					GSONTask.GSONData<List<CDPIssue>> gsonData = new GSONTask.GSONData<List<CDPIssue>>(type, jsonData);

					if (jsonData != null && !jsonData.isEmpty()) {
						new GSONTask<List<CDPIssue>>() {
							@Override
							protected void onPostExecute(List<CDPIssue> cdpIssueList) {
								super.onPostExecute(cdpIssueList);
								// If parsing yields null, no listener is called, but the toast
								// below is still shown.
								if (cdpIssueList != null) {
									cachedIssues = cdpIssueList;
									if (listener != null) {
										listener.onPostDownload(cachedIssues);
									} else {
										if (IssuesGridViewActivity.getContext() != null && IssuesGridViewActivity.getContext() instanceof IssueRESTDownloadFragmentListener) {
											IssuesGridViewActivity.getContext().onPostDownload(cachedIssues);
										}

									}
								}
								Toast.makeText(IssuesGridViewActivity.getContext(), "Updatefehler. Zeige zwischengespeicherte Ausgaben", Toast.LENGTH_LONG).show();

							}
						}.execute(gsonData);
					} else {
						Log.e(LOG_TAG, "No Offline Data available. Will not execute Task");
						// Delivers the current cache: null on a first load, or the previous list
						// on a forced refresh.
						if (listener != null) {
							listener.onPostDownload(cachedIssues);
						} else {
							if (IssuesGridViewActivity.getContext() != null && IssuesGridViewActivity.getContext() instanceof IssueRESTDownloadFragmentListener) {
								IssuesGridViewActivity.getContext().onPostDownload(cachedIssues);
							}

						}
					}


				}

			}, buildRequestParams(), this);
		} else {
			//issues are already cached. 	return cached issues:
			if (listener != null) {
				listener.onPostDownload(cachedIssues);
			} else {
				if (IssuesGridViewActivity.getContext() != null && IssuesGridViewActivity.getContext() instanceof IssueRESTDownloadFragmentListener) {
					IssuesGridViewActivity.getContext().onPostDownload(cachedIssues);
				}

			}
		}
	}


	/**
	 * Receives the start signal, the resulting issue list and app news.
	 */
	public interface IssueRESTDownloadFragmentListener {
		void onDownloadFromURL();

		void onPostDownload(List<CDPIssue> issues);

		void onAppNewsRecieved(CDPAppNews appNews);

	}

	/**
	 * Null or empty JSON is ignored, so the previous offline copy is kept.
	 */
	@Override
	public void onSaveIssueString(String jsonString) {
		// Only the first 400 characters are logged, e.g. 400 of a 1000-character string.
		Log.d(LOG_TAG, "will save Issue from Json String: " + ((jsonString != null && jsonString.length() > 400) ? jsonString.substring(0, 400) : jsonString));
		if (jsonString != null && !jsonString.isEmpty()) {
			SharedPreferences preferences = IssuesGridViewActivity.getContext().getSharedPreferences(SHAREDPREFFile, Context.MODE_PRIVATE);
			// Writes or replaces the OFFLINE_SAVED_DATA entry that getIssues falls back to.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(OFFLINE_SAVED_DATA, jsonString);
			editor.apply();
		} else {
			Log.w(LOG_TAG, "Issue Json empty. Aborting");
		}
	}
}
