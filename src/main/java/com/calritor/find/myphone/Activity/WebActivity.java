/*
 * Shows a bundled HTML page in a WebView with JavaScript on, and shows load errors as short
 * toasts. Links with an http: or https: scheme load inside the view, and any other scheme is
 * handed to the system.
 */
package com.calritor.find.myphone.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calritor.find.myphone.R;

public class WebActivity extends AppCompatActivity {


	private WebView webView;

	/**
	 * Overridden without calling super, so Back always closes the screen rather than stepping back
	 * through pages opened in the WebView.
	 */
	public void onBackPressed() {
		finish();
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_web);

		webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new PolicyWebViewClient());
		webView.loadUrl("file:///android_asset/works.html");
	}


	class PolicyWebViewClient  extends WebViewClient {

		public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
			Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
		}

		// Non-web links are handed to other apps
		public boolean shouldOverrideUrlLoading (WebView view, String url) {
			if (url.startsWith("http:")  || url.startsWith("https:")) {
				return false;
			}

			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

	}

	protected void onPause() {
		super.onPause();
		return;
	}

}
