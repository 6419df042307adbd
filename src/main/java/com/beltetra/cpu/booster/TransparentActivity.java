package com.beltetra.cpu.booster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The widget's target, with no UI: applies the mode whose drawer position the "mode" extra holds.
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is a decimal string; a missing or non-numeric extra throws here.
        MainActivity.currentPosition = Integer.parseInt(getIntent().getStringExtra("mode"));
        startActivity(new Intent(this, MovieScreen.class));
        // Finishes right away, so nothing of this activity stays on the back stack.
        finish();
    }
}
