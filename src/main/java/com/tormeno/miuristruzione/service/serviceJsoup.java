/*
 * Runs a blocking HTTP request with Jsoup and returns either the response body or a marker string.
 * A non-null data map sends a POST form, and null sends a GET. Both requests carry the app's user
 * agent and a referrer made of the home URL, a slash and the trimmed value of other.printhashkey.
 * Callers tell success from failure only by comparing the result with "notFound", "noResponse",
 * "SocketTimeoutException", "IOException" and "Exception".
 */
package com.tormeno.miuristruzione.service;

import android.content.Context;
import android.os.StrictMode;

import com.tormeno.miuristruzione.R;
import com.tormeno.miuristruzione.function.other;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class serviceJsoup {
    /**
     * 25 seconds, in milliseconds, applied by Jsoup to both connecting and reading.
     */
    private static final int CONNECTION_TIMEOUT = 25000;

    public static String postContentPlus(Context mContext, String url, Map<String, String> datas) {
        // Permitting everything on the calling thread's StrictMode policy keeps network calls
        // there from throwing NetworkOnMainThreadException. The policy stays in effect for that
        // thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // This value is returned only when an exception other than an IOException is caught.
        String postContent = "Exception";
        try {
            Connection.Response response;
            if (datas != null) {
                // maxBodySize(0) removes the body size limit, ignoreContentType accepts non-HTML
                // bodies such as JSON, and without followRedirects a 3xx response comes back as it
                // is.
                response = Jsoup.connect(url).
                        timeout(CONNECTION_TIMEOUT).
                        maxBodySize(0).
                        method(Connection.Method.POST).
                        userAgent(mContext.getString(R.string.user_agent)).
                        referrer(mContext.getString(R.string.app_url_home) + "/" + other.printhashkey(mContext).trim()).
                        ignoreContentType(true).
                        followRedirects(false).
                        data(datas).
                        execute();
            } else {
                response = Jsoup.connect(url).
                        timeout(CONNECTION_TIMEOUT).
                        maxBodySize(0).
                        userAgent(mContext.getString(R.string.user_agent)).
                        referrer(mContext.getString(R.string.app_url_home) + "/" + other.printhashkey(mContext).trim()).
                        ignoreContentType(true).
                        followRedirects(false).
                        execute();
            }
            if(response!=null) {
                // Only 200 counts as success. Other statuses that reach this point, such as an
                // unfollowed redirect, give notFound.
                if (response.statusCode() == 200) {
                    postContent = response.body();
                } else {
                    postContent = "notFound";
                }
            } else {
                postContent = "noResponse";
            }
        } catch (SocketTimeoutException ste) {
            postContent = "SocketTimeoutException";
        } catch (IOException io) {
            postContent = "IOException";
        } catch (Exception e) {
        }
        return postContent;
    }

}
