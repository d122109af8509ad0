/*
 * Shows the server's promoted apps in a grid, with four buttons that open other screens. While the
 * screen is resumed, a connectivity receiver built on this activity is registered. refreshContent
 * either asks AppListLoader to fetch the splash list, whose reply comes back through onAppsLoaded,
 * or rebuilds the list from the JSON cached under "splash_json". splashApps and the grid adapter
 * are replaced together, so a tap position indexes the list on screen.
 */
package creative.photo.video.tool.iconchanger.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.adapter.AppListAdapter2;
import creative.photo.video.tool.iconchanger.gcm.RegistrationIntentService;
import creative.photo.video.tool.iconchanger.modal.AppList;
import creative.photo.video.tool.iconchanger.network.AppListLoader;
import creative.photo.video.tool.iconchanger.receiver.ActivityRelayReceiver;
import creative.photo.video.tool.iconchanger.utils.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: the promoted apps from the server and the ways into the app. Back asks through
 * ExitActivity and leaves only on its Yes.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.AppListCallback {
    /**
     * Request code for ExitActivity; onActivityResult finishes only for this code together with
     * RESULT_OK.
     */
    private static final int EXIT_REQUEST = 1;
    private GridView appGrid;
    /**
     * Starts empty while the grid has no adapter, so no tap can index it before the first load.
     */
    private ArrayList<AppList> splashApps = new ArrayList<>();
    private AppListLoader loader;
    private ActivityRelayReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loader = new AppListLoader();
        appGrid = (GridView) findViewById(R.id.gvSplashApps);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Opens the item's link with ACTION_VIEW; position matches splashApps because
                    // the grid adapter was built from the same list.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(splashApps.get(position).getLink())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnFavourite).setOnClickListener(this);
        findViewById(R.id.btnActivities).setOnClickListener(this);
        findViewById(R.id.btnPrivacy).setOnClickListener(this);
        // hasKey tests presence, not value, so any stored token, even an empty one, skips
        // registration.
        if (!AppConfig.hasKey(this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume and unregistered in onPause, so register and
        // unregister stay paired. The connectivity action is a sticky broadcast, so the last one
        // is delivered right at registration.
        networkReceiver = new ActivityRelayReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Online: fetches the splash list. Offline: shows the list saved under "splash_json".
     */
    public void refreshContent() {
        if (AppConfig.isNetworkAvailable(this)) {
            // The reply comes back through the AppListCallback this activity implements.
            loader.fetchApps(this, "app_link/creative_tools_splash", false);
        } else {
            String jsonData = AppConfig.getString(this, "splash_json");
            // Null when no list was ever saved; the grid then keeps what it already shows.
            if (jsonData != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // A false status leaves both the privacy link and the grid unchanged.
                    if (jsonObject.getBoolean("status")) {
                        // The cached reply updates the shared privacy link as well as the list.
                        AppConfig.privacyLink = jsonObject.getString("privacy_link");
                        onAppsLoaded(loader.parseApps(jsonObject.getJSONArray("data")), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppList> appList, boolean isExit) {
        // Exit-list results and null lists are ignored, leaving the current grid and splashApps as
        // they were.
        if (!isExit && appList != null) {
            splashApps = appList;
            appGrid.setAdapter(new AppListAdapter2(this, appList, false, false));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.btnStart) {
            intent = new Intent(this, MainActivity.class);
        } else if (v.getId() == R.id.btnFavourite) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("isFavourite", true);
        } else if (v.getId() == R.id.btnActivities) {
            intent = new Intent(this, ActivitiesListActivity.class);
        } else {
            intent = new Intent(this, WebActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back alone never closes this screen.
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
