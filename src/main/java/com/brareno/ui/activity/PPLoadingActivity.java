/*
 * Base activity that gives its subclasses a loading overlay, error routing and a shared Home/Exit
 * options menu. setContentView locates the overlay and the scroll view that showLoadingSplash and
 * stopLoadingSplash toggle. Failures go through gotoError, which either exits to the game on an
 * expired token or opens PPError for a result. onActivityResult then finishes this activity on the
 * code onExit sets, or calls the subclass's reloadData on the reload code. A receiver registered
 * in onCreate and removed in onDestroy resets the cached external storage root whenever media is
 * mounted, unmounted or ejected.
 */
package com.brareno.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Cache;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PPLoadingActivity extends PPBaseActivity {

    private ProgressBar    loadingImage;
    private View   loadingLayout;
    /**
     * Cleared by onExit, gotoError and onPause; nothing in this class sets it to true.
     */
    AtomicBoolean isLoadingData = new AtomicBoolean(false);

    BroadcastReceiver      mediaReceiver = null;

    /**
     * Called from onActivityResult on result code 1123888; anything it throws there is passed to
     * gotoError.
     */
    protected abstract void reloadData();

    /**
     * Dialog ids passed to showDialog and mapped to messages in onCreateDialog.
     */
    final int DIAG_ERROR_NETWORK = 911;
    final int DIAG_ERROR_PROCESS = 912;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1123899 is the result onExit sets, so a child that left through onExit also finishes
        // this activity.
        if (resultCode == 1123899) {
            finish();
        } else if (resultCode == 1123888) {
            // Any other result code, RESULT_CANCELED included, is ignored here and left to
            // subclasses.
            try {
                reloadData();
            } catch (Throwable t) {
                gotoError(t);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "http://social.example/user1", Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI for the mount point, so without this scheme the filter
        // would match none of them.
        intentFilter.addDataScheme("file");

        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // reset external storage path
                Cache.resetExtStoreRoot();
            }
        };
        registerReceiver(mediaReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mediaReceiver);
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The default also covers any id other than the two constants.
        int msgResId = R.string.pp_err_message_fail;
        switch (id) {
        case DIAG_ERROR_NETWORK:
            msgResId = R.string.pp_error_network_diag;
            break;
        case DIAG_ERROR_PROCESS:
            msgResId = R.string.pp_err_message_fail;
            break;
        }

        return UIHelper.makeConfirmDiag(this, getString(msgResId));
    }

    protected void showErrorDialog(Throwable e) {
        // API and request failures show the network message; any other throwable, null included
        // since instanceof is then false, shows the generic failure.
        if (e instanceof ApiFailException || e instanceof RequestFailException) {
            showDialog(DIAG_ERROR_NETWORK);
        } else {
            showDialog(DIAG_ERROR_PROCESS);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout must contain R.id.container as a LinearLayout, because its background is set
        // with no null check.
        LinearLayout container = (LinearLayout) findViewById(R.id.container);

        BitmapDrawable bgImage = (BitmapDrawable) getResources().getDrawable(R.drawable.pp_bg_pattern);
        // Repeat tiling on both axes fills the container with the pattern instead of stretching
        // one bitmap.
        bgImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        container.setBackgroundDrawable(bgImage);
        loadingLayout = findViewById(R.id.pp_loading_layout);
        // loadingImage stays null when the layout has no overlay, and setLoading then does nothing
        // for both show and hide.
        loadingImage = (ProgressBar) (loadingLayout != null ? loadingLayout.findViewById(R.id.pp_loading_progress) : null);

        TextView topTitle = (TextView) findViewById(R.id.pp_top_status_text);
        // The user name is shown only when logged in; any failure while reading it is swallowed,
        // leaving the layout's own text.
        if (topTitle != null && PPCore.getInstance().isLoggedIn()) {
            try {
                topTitle.setText(UIHelper.getUserName(getApplicationContext()));
            } catch (Throwable t) {
            }
        }
    }

    public void stopLoadingSplash() {
        setLoading(false);
    }

    public void showLoadingSplash() {
        setLoading(true);
    }

    public void onExit() {
        isLoadingData.set(false);
        // The parent's onActivityResult treats this code as a request to finish.
        setResult(1123899);
    }

    private void setLoading(boolean on) {
        if (loadingImage != null) {
            if (on) {
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                // Hiding is posted to the scroll view so the jump to the top and the overlay
                // removal run together after pending layout, showing the loaded content from its
                // top; smooth scrolling is off so the jump is immediate.
                final ScrollView v = (ScrollView) findViewById(R.id.pp_loaded);
                if (v != null) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.setSmoothScrollingEnabled(false);
                            v.fullScroll(ScrollView.FOCUS_UP);
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void scrollToTop() {
        final ScrollView v = (ScrollView) findViewById(R.id.pp_loaded);
        if (v != null) {
            // Smooth scrolling is turned off before posting so the posted fullScroll jumps rather
            // than animates.
            v.setSmoothScrollingEnabled(false);
            v.post(new Runnable() {
                @Override
                public void run() {
                    v.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Menu.FIRST and the value after it, matched in onOptionsItemSelected.
     */
    private final int MENU_ID_HOME = Menu.FIRST;
    private final int MENU_ID_EXIT = Menu.FIRST + 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ID_HOME, Menu.NONE, R.string.pp_menu_home).setIcon(R.drawable.pp_ic_home);
        menu.add(Menu.NONE, MENU_ID_EXIT, Menu.NONE, R.string.pp_menu_exit).setIcon(R.drawable.pp_ic_exit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ID_HOME:
            // CLEAR_TOP drops activities above an existing BrareNoMain, and the Game tab id is
            // passed under DASHBOARD_TAPID.
            Intent i = new Intent(PPLoadingActivity.this, BrareNoMain.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.putExtra("DASHBOARD_TAPID", BrareNoMain.TabId.Game);
            startActivity(i);
            finish();
            break;
        case MENU_ID_EXIT:
            // onExit runs first so the exit result code is set before leaving.
            onExit();
            UIHelper.exitToGame(PPLoadingActivity.this);
            break;
        }
        // true is returned for every item, unknown ids included, so no further handler sees them.
        return true;
    }

    public void gotoError(Throwable t) {
        isLoadingData.set(false);
        Log.w("pplus", "error in activity!", t);

        // An expired token skips the error screen and returns straight to the game.
        if (t instanceof TokenExpiredException) {
            UIHelper.exitToGame(this);
        } else {
            Intent i = new Intent(this, PPError.class);
            // PPError receives the exception class name, or ERROR_TYPE_UNKNOWN when t is null.
            if (t != null) {
                i.putExtra("ERROR_TYPE", t.getClass().getName());
            } else {
                i.putExtra("ERROR_TYPE", PPError.ERROR_TYPE_UNKNOWN);
            }
            // In white-label mode the UI type is ACHIEVEMENT only when this class is exactly
            // PPAchievementMain, since equals ignores subclasses; every other class reports
            // LEADERBOARD.
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("WHITELABEL", false)) {
                i.putExtra("WHITELABEL", true);
                i.putExtra("UI_TYPE",
                        getClass().equals(PPAchievementMain.class) ? PPDelegate.UIType.ACHIEVEMENT : PPDelegate.UIType.LEADERBOARD);
            } else {
                i.putExtra("UI_TYPE", PPDelegate.UIType.DASHBOARD);
            }
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // Started with request code 1123888; the result code PPError sends back is what
            // onActivityResult acts on.
            startActivityForResult(i, 1123888);
        }
    }

    @Override
    protected void onPause() {
        // Clearing the flag before pausing marks any load in progress as abandoned; the image
        // executor is reset after super.onPause.
        isLoadingData.set(false);

        super.onPause();

        ImageGetter.resetExecutor();
    }
}
