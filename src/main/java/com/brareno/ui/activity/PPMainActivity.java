/*
 * Base for top-level screens: it inflates the subclass layout from getContentId into the shared
 * main screen, then on each resume shows the loading overlay and either runs init or just hides
 * the overlay. init runs on every resume until initFinished has been called. Back exits to the
 * game.
 */
package com.brareno.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PPMainActivity extends PPLoadingActivity {
    AtomicBoolean  initComplete = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "http://social.example/user1", Toast.LENGTH_LONG).show();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_main_screen);

        LayoutInflater.from(getApplicationContext()).inflate(getContentId(),
                (LinearLayout) findViewById(R.id.pp_main_screen_content), true);

    }

    @Override
    protected void onResume() {
        showLoadingSplash();
        super.onResume();
        if (!initComplete.get()) {
            init();
        } else {
            initFinished();
        }
    }

    void initFinished() {
        initComplete.set(true);
        stopLoadingSplash();
    }

    abstract void init();

    @Override
    public void onBackPressed() {
        UIHelper.exitToGame(PPMainActivity.this);
    }

    abstract int getContentId();
}
