/*
 * After each page load finishes, reads the bundled asset fingeWebInerface.js and evaluates it in
 * that page, so the script is installed again on every navigation.
 */
package com.belnovex.android.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FingerWebViewClient extends WebViewClient {

    public final Context mContext;

    public FingerWebViewClient(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStream fileIS = mContext.getAssets().open("fingeWebInerface.js");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileIS));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line endings; adding them back stops a line comment in the script
                // from swallowing the next line.
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            fileIS.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.evaluateJavascript(stringBuilder.toString(), null);
    }

}
