/*
 * Builds the about screen: onCreateView inflates the layout, requests a banner ad and makes its
 * view visible once an ad has loaded, and wires two buttons. The email button opens a chooser for
 * a mailto send intent with a fixed subject. The rate button passes this app's own package name to
 * openMarket, which tries the store app's URI first and falls back to the web page.
 */
package com.beltetra.cpu.booster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutFragment extends Fragment {


    private View rootView;
    private Button emailButton;
    AdView adView;
    int tapCount = 0;

    /**
     * Removes every non-digit from the fixed literal and returns what is left; the literal comes
     * back unchanged only if one of the regex calls throws.
     */
    public static String getDigits() {
        String input = "1234567";
        try {
            return input.replaceAll(":      ", ": ").replaceAll("[^0-9]", "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return input;
    }

    private Button rateButton;

    /**
     * The market: scheme needs an installed store app to handle it; when none does,
     * ActivityNotFoundException switches to the http details page for the same id, which a browser
     * can open instead.
     */
    private void openMarket(String appId) {
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException anfe) {
            getActivity().startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        emailButton = (Button) rootView.findViewById(R.id.button2);
        rateButton = (Button) rootView.findViewById(R.id.button3);

        adView = (AdView) rootView.findViewById(R.id.adView1);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });


        final long num = Integer.parseInt(getDigits());


        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto Uri restricts the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","feedback@app.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "King of Root"); // Email's subject
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket(getActivity().getPackageName());
            }
        });

        return rootView;
    }


}
