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
import creative.photo.video.tool.iconchanger.adapter.AppListAdapter;
import creative.photo.video.tool.iconchanger.api.AppLinkFetcher;
import creative.photo.video.tool.iconchanger.modal.AppList;
import creative.photo.video.tool.iconchanger.receiver.NetworkChangeReceiver;
import creative.photo.video.tool.iconchanger.util.Utils;
import creative.photo.video.tool.iconchanger.view.horizontalgridview.GridAdapterView;
import creative.photo.video.tool.iconchanger.view.horizontalgridview.TwoWayGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exit screen that shows a promoted-app grid; the caller gets RESULT_OK only when the user
 * confirms with Yes.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppLinkFetcher.Callback {
    private TwoWayGridView appGrid;
    private AppListAdapter appAdapter;
    private AppLinkFetcher adManager;
    private NetworkChangeReceiver networkReceiver;
    private TextView yesButton, noButton;
    private LinearLayout rateUsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        adManager = new AppLinkFetcher();
        initViews();
        // Utils.isRateShown is static, so the rate dialog appears at most once per process, and
        // never once the "isRate" preference is true.
        if (!Utils.isRateShown) {
            if (!Utils.getBooleanPref(this, "isRate")) {
                showRateDialog(this);
            }
        }
    }

    private void showRateDialog(Context context) {
        // Set before showing, so reopening this screen in the same process skips the dialog even
        // if it was closed.
        Utils.isRateShown = true;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dailog);
        // Back and outside touches do not close it; only the rate text or the close icon does.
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
                // The position indexes Utils.appList, so the adapter must be built from that same
                // list, as showAppList callers do.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Utils.appList.get(position).getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showAppList(ArrayList<AppList> appList) {
        appGrid.setVisibility(View.VISIBLE);
        appAdapter = new AppListAdapter(this, appList, false, true);
        appGrid.setAdapter(appAdapter);
    }

    /**
     * Online: show any cached list at once, then fetch a fresh one. Offline: fall back to the JSON
     * saved under "exit_json".
     */
    public void loadContent() {
        if (Utils.isNetworkAvailable(this)) {
            if (Utils.appList.size() > 0) {
                showAppList(Utils.appList);
            }
            loadAd(true);
        } else {
            loadRemoteApps();
        }
    }

    private void loadAd(boolean isExitPopUp) {
        // The flag picks the endpoint and is echoed back to onAppsLoaded, which ignores non-exit
        // results.
        if (isExitPopUp) {
            adManager.fetchApps(ExitActivity.this, "app_link/creative_tools_exit", isExitPopUp);
        } else {
            adManager.fetchApps(ExitActivity.this, "app_link/creative_tools_splash", isExitPopUp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on every resume and unregistered on the matching pause, so
        // registrations stay paired.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onAppsLoaded(ArrayList<AppList> appList, boolean isExitPopUp) {
        if (isExitPopUp) {
            // A null result becomes an empty list, so Utils.appList is never left null here.
            if (appList != null) {
                Utils.appList = appList;
            } else {
                Utils.appList = new ArrayList<>();
            }
            showAppList(Utils.appList);
        }
    }

    private void loadRemoteApps() {
        String jsonData = Utils.getStringPref(this, "exit_json");
        // A missing or empty saved string leaves the current list and links unchanged.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    // optString gives an empty string for a missing key, so the emptiness test
                    // keeps the previous link in that case.
                    if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link")))
                        Utils.acLink = jsonObject.optString("ac_link");
                    if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link")))
                        Utils.privacyLink = jsonObject.optString("privacy_link");

                    // Links are already updated at this point, so a missing "data" array throws
                    // after changing them but before the list changes.
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array.length() != 0) {
                        Utils.appList = adManager.parseApps(array);
                        showAppList(Utils.appList);
                    } else {
                        Utils.appList = new ArrayList<>();
                        showAppList(Utils.appList);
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
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.txtNo) {
            // No result is set, so the caller receives RESULT_CANCELED.
            finish();
        } else if (v.getId() == R.id.llRateUs) {
            openGooglePlay();
        }
    }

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
