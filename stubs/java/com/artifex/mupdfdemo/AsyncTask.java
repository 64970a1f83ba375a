/*
 * Stand-in for the PDF renderer library's AsyncTask copy. It hands on to android.os.AsyncTask,
 * which has the same API.
 */
package com.artifex.mupdfdemo;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
