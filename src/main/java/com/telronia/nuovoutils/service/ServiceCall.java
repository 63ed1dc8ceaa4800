/*
 * Fetches a URL with an OAuth-signed HTTP request and returns the body cut down to the part near a
 * "rate" key. getResult first calls isConnected, which reads the ConnectivityManager obtained in
 * the constructor. It returns null when the device is offline, so callers must handle null as well
 * as the string "failed".
 */
package com.telronia.nuovoutils.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceCall {

	private Context mContext;
	private ConnectivityManager connMgr;
	private HttpClient client;

    public ServiceCall(Context c) {
        mContext = c;

        connMgr = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        client = new DefaultHttpClient();
    }
	
	/**
	 * Returns null when offline or on an exception thrown before the body is read, "failed" on any
	 * non-200 status, and otherwise the trimmed body.
	 */
	public String getResult(String url) {

		HttpURLConnection httpUrlConncn = null;
		String response = null;
		BufferedReader buffReader = null;
		
		if (isConnected()) {
			
			try {
				OAuthConsumer consumer = new DefaultOAuthConsumer(
						"YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");
				URL restURL = new URL(url);
				httpUrlConncn = (HttpURLConnection) restURL.openConnection();
				// Signing adds an Authorization header to the request, so it must come before
				// connect(), after which headers can no longer be set.
				consumer.sign(httpUrlConncn);
				httpUrlConncn.connect();

				if (httpUrlConncn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					buffReader = new BufferedReader(new InputStreamReader(
							httpUrlConncn.getInputStream()));
					StringBuffer stringBuff = new StringBuffer();

					String line;
					// readLine strips line endings, so the lines are joined with no separators.
					while ((line = buffReader.readLine()) != null) {
						stringBuff.append(line);
					}
					response = stringBuff.toString();

					// Cut the response down to the part starting just before the "rate" key
					int startIndex = response.indexOf("rate") - 2;
					// For example, if "rate" starts at index 7 of a 16-character body, the result
					// is characters 5 through 13. If "rate" is absent, the start is -3, substring
					// throws, and the full untrimmed body set just above is returned.
					int endIndex = response.length() - 2;

					response = response.substring(startIndex, endIndex);
					
				} else {
					
					response = "failed";
					System.out.println("Response Error is: "
							+ httpUrlConncn.getResponseMessage());
				}


			} catch (Exception e) {
				// The exception is only logged, so response keeps whatever value it had when the
				// throw happened.
				Log.e("ServiceCall", e.getMessage(), e);
			} finally {
				if (httpUrlConncn != null) {
					httpUrlConncn.disconnect();
				}
				if (buffReader != null) {
					try {
						buffReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} 
		return response;
		
	}
	
	public boolean isConnected() {
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// Counts as connected only when an active network exists and its state is CONNECTED.
		return (networkInfo != null
				&& NetworkInfo.State.CONNECTED == networkInfo.getState()) ? true
				: false;
	}
	
}
