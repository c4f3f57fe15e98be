/*
 * Only inflates activity_main. The fragments declared in that layout are created during
 * setContentView, so both exist by the time onCreate returns.
 */
package com.torvetec.addfriends.view.main.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetec.addfriends.R;

/** The launcher: its layout holds ResourcesFragment above ResourceswebFragment. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
