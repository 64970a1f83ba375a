/*
 * Turns a JSON string into an object of a caller-chosen type on AsyncTask's background thread. The
 * caller executes the task with a GSONData that pairs the target Type with the JSON text.
 * doInBackground passes the first of these to convertGsonData along with a Gson that reads only
 * @Expose fields. Parse failures are logged and yield null instead of throwing, and onPostExecute
 * logs whatever came back.
 */
package de.dorbevik.cdp.services;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GSONTask<T> extends AsyncTask<GSONTask.GSONData<T>, Void, T> {

    public static final String TAG = GSONTask.class.getSimpleName();

    private Gson gson;

    public GSONTask() {
        // With this setting, fields lacking @Expose are skipped and keep their initial values, so
        // model classes must annotate every field they want read.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public static class GSONData<T> {
        public Type usedObject;
        public String usedJsonString;

        public GSONData(Type usedObject, String usedJsonString) {
            this.usedObject = usedObject;
            this.usedJsonString = usedJsonString;
        }
    }

    public static <T> T convertGsonData(GSONData<T> data, Gson gson) {
        T result = null;
        try {
            result = gson.fromJson(data.usedJsonString, data.usedObject);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "Wrong Json Syntax:" + ex.getLocalizedMessage());
        } catch (JsonParseException ex) {
            Log.e(TAG, "Parsing Error" + ex.getLocalizedMessage());
        }
        return result;
    }

    @Override
    protected T doInBackground(GSONData<T>... params) {
        if (params == null || params.length == 0) {
            Log.e(TAG, "Params needed. Aborting");
            return null;
        }
        // Only params[0] is converted; any further entries are dropped after this warning.
        if (params.length > 1) {
            Log.w(TAG, "Params uses more than one param. Ignoring Params after Potision 0");
        }
        Log.d(TAG, "doInBackground: with Data:" + params);
        return convertGsonData(params[0], gson);
    }

    @Override
    protected void onPostExecute(T obj) {
        Log.d(TAG, "Result:" + obj);
        super.onPostExecute(obj);
    }
}
