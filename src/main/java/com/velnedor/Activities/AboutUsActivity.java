/*
 * Shows an about screen in a loading state, fills the ad_layout slot with an AdMob banner when
 * AppConfig.useAdMob is set and a Facebook Audience Network banner otherwise, then asks the server
 * for app details with Volley. The GET reply and any error go to AppDetailsResponseListener and
 * AppDetailsErrorListener, each given this activity. The public text view fields are assigned
 * before the request is queued. The up arrow goes back and hides the keyboard.
 */
package com.velnedor.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.core.Utils;
import app.core.callbacks.AppDetailsErrorListener;
import app.core.callbacks.AppDetailsResponseListener;
import app.util.AppConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.velnedor.R;
import com.velnedor.Utilities.AppController;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Public fields, assigned in onCreate before the request is queued, so they are set before any
     * Volley callback runs on the main thread.
     */
    public TextView versionCodeView, appNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // getSupportActionBar() returns null when the theme has no action bar; these calls need
        // one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("About Us");

        // Loading state: the shimmer placeholder is shown and the details panel is gone.
        findViewById(R.id.shimmer).setVisibility(View.VISIBLE);
        findViewById(R.id.infos).setVisibility(View.GONE);

        if (AppConfig.useAdMob) {
            // Any failure while building the AdMob banner is printed, and the screen carries on
            // without an ad.
            try {
                LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
                AdView adView = new AdView(this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(AppConfig.adMobBannerId);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ad_layout.addView(adView, mParam);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The Facebook banner is 50 dp tall and is attached and loaded only when the layout
            // has an ad_layout container.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, AppConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_layout);
            if (adContainer != null) {
                adContainer.addView(adView);
                // All four callbacks are empty, so load errors and clicks have no effect here.
                com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                adView.setAdListener(adListener);
                adView.loadAd();
            }
        }

        appNameView = (TextView) findViewById(R.id.appnametv);
        versionCodeView = (TextView) findViewById(R.id.versioncodetv);

        findViewById(R.id.shimmer).setVisibility(View.VISIBLE);
        findViewById(R.id.infos).setVisibility(View.GONE);

        // The endpoint is apiBaseUrl with "get_app_details" appended as is, so a base ending in
        // /api/ gives /api/get_app_details, and the base needs its trailing slash.
        StringRequest request = new StringRequest(Request.Method.GET, AppConfig.apiBaseUrl + "get_app_details",
                new AppDetailsResponseListener(AboutUsActivity.this),
                new AppDetailsErrorListener(AboutUsActivity.this));
        // 5000 ms timeout, one retry and a backoff multiplier of 1.0, so there are at most two
        // attempts of 5000 ms each before the error listener is called.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(request);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the framework that up navigation was handled here.
        onBackPressed();
        Utils.hideKeyboard(AboutUsActivity.this);
        return true;
    }
}
