/*
 * Landscape activity that, once its layout is set, puts the in-app floating pig into the content
 * root by posting the setup to the root view.
 */
package com.torsalio.box;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private FloatingService floatingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_main);

        ViewGroup rootView = findViewById(android.R.id.content);

        PigHax.ensure(this);
        // The Runnable runs from the message queue after onCreate returns, so the pig is added
        // once the content view is attached and can be laid out.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                floatingService = new FloatingService();
                floatingService.showFloatingWindow(MainActivity.this, rootView);
            }
        });
    }
}
