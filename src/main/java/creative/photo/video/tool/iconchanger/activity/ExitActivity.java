/*
 * Shows an exit screen that asks the user to confirm leaving, offers a rate link and shows a grid
 * of promoted apps. The app list lives in the shared static AppConfig.appList. loadContent either
 * shows the cached list and asks AppListLoader for a fresh one, whose result returns through
 * onAppsLoaded, or, when offline, parses the JSON saved under "exit_json". Each path that replaces
 * the list then calls showAppList, so grid positions match the list read by the item click
 * handler. A connectivity receiver is registered in onResume and removed in onPause, and the
 * caller receives RESULT_OK only when Yes is pressed.
 */
package creative.photo.video.tool.iconchanger.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.adapter.AppListAdapter2;
import creative.photo.video.tool.iconchanger.modal.AppList;
import creative.photo.video.tool.iconchanger.network.AppListLoader;
import creative.photo.video.tool.iconchanger.receiver.ActivityRelayReceiver;
import creative.photo.video.tool.iconchanger.utils.AppConfig;
import creative.photo.video.tool.iconchanger.view.horizontalgridview.GridAdapterView;
import creative.photo.video.tool.iconchanger.view.horizontalgridview.TwoWayGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.AppListCallback {
    private TwoWayGridView appGrid;
    private AppListAdapter2 appAdapter;
    private AppListLoader loader;
    /**
     * Replaced with a new instance on every onResume and unregistered on every onPause, so it is
     * registered only while the activity is in the foreground.
     */
    private ActivityRelayReceiver networkReceiver;
    private TextView yesButton, noButton;
    private LinearLayout rateUsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        loader = new AppListLoader();
        // initViews looks up views from the layout, so it must run after setContentView.
        initViews();
        // AppConfig.isRateShown is static, so the rate dialog appears at most once per process, and
        // never once the "isRate" preference is true.
        if (!AppConfig.isRateShown) {
            if (!AppConfig.getBoolean(this, "isRate")) {
                showRateDialog(this);
            }
        }
    }

    private void showRateDialog(Context context) {
        // The flag is set before the dialog is shown, so closing the dialog without rating still
        // prevents it from reappearing in this process.
        AppConfig.isRateShown = true;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dailog);
        // Not cancelable, so back presses and outside touches leave it open; only the rate text or
        // the close icon dismisses it.
        dialog.setCancelable(false);
        TextView txtRateUs = (TextView) dialog.findViewById(R.id.txtRate);
        ImageView ivCloseRate = (ImageView) dialog.findViewById(R.id.ivCloseRate);
        txtRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                } finally {
                    dialog.dismiss();
                }
            }
        });
        ivCloseRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        appGrid = (TwoWayGridView) findViewById(R.id.rvAppList);
        yesButton = (TextView) findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);
        noButton = (TextView) findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);
        rateUsLayout = (LinearLayout) findViewById(R.id.llRateUs);
        rateUsLayout.setOnClickListener(this);

        appGrid.setOnItemClickListener(new GridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                // The position indexes AppConfig.appList, so the adapter must be built from that same
                // list, as showAppList callers do.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppConfig.appList.get(position).getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showAppList(ArrayList<AppList> appList) {
        appGrid.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, so refreshing the grid means calling this again
        // with the updated list.
        appAdapter = new AppListAdapter2(this, appList, false, true);
        appGrid.setAdapter(appAdapter);
    }

    /**
     * When online, a non-empty cached list is shown at once and then replaced when the exit fetch
     * returns through onAppsLoaded; when offline, the saved JSON is used instead.
     */
    public void loadContent() {
        if (AppConfig.isNetworkAvailable(this)) {
            if (AppConfig.appList.size() > 0) {
                showAppList(AppConfig.appList);
            }
            fetchApps(true);
        } else {
            loadSavedApps();
        }
    }

    /**
     * The flag chooses the endpoint path and is passed to the loader, which hands it back to
     * onAppsLoaded; only results with the flag set to true update the grid.
     */
    private void fetchApps(boolean isExitPopUp) {
        if (isExitPopUp) {
            loader.fetchApps(ExitActivity.this, "app_link/creative_tools_exit", isExitPopUp);
        } else {
            loader.fetchApps(ExitActivity.this, "app_link/creative_tools_splash", isExitPopUp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new ActivityRelayReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onAppsLoaded(ArrayList<AppList> appList, boolean isExitPopUp) {
        // Results for the non-exit endpoint are ignored here and leave AppConfig.appList
        // unchanged.
        if (isExitPopUp) {
            // A null result becomes an empty list, so AppConfig.appList is never left null here.
            if (appList != null) {
                AppConfig.appList = appList;
            } else {
                AppConfig.appList = new ArrayList<>();
            }
            showAppList(AppConfig.appList);
        }
    }

    private void loadSavedApps() {
        // Nothing is shown if the preference is empty or if "status" is false.
        String jsonData = AppConfig.getString(this, "exit_json");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    // The links are overwritten only when non-empty, so earlier values in
                    // AppConfig survive a saved JSON that omits them.
                    if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link")))
                        AppConfig.acLink = jsonObject.optString("ac_link");
                    if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link")))
                        AppConfig.privacyLink = jsonObject.optString("privacy_link");

                    // getJSONArray throws if "data" is missing; the catch below then leaves
                    // AppConfig.appList and the grid as they were.
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array.length() != 0) {
                        AppConfig.appList = loader.parseApps(array);
                        showAppList(AppConfig.appList);
                    } else {
                        // An empty array still replaces the list and refreshes the grid, which
                        // then shows no items.
                        AppConfig.appList = new ArrayList<>();
                        showAppList(AppConfig.appList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Disables back press
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtYes) {
            // Only Yes sets RESULT_OK; No finishes without setting a result, so the caller gets
            // the default RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.txtNo) {
            finish();
        } else if (v.getId() == R.id.llRateUs) {
            openGooglePlay();
        }
    }

    /**
     * This builds the same market URI as the rate dialog, but a failure here only shows a toast
     * and nothing else is dismissed.
     */
    public void openGooglePlay() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
