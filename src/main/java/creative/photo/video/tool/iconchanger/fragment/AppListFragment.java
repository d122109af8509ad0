/*
 * Lists the device's launcher activities in a grid, sorted by label: either all of them, or only
 * those whose package is in the saved favourites selection. onCreateView starts LoadAppsTask,
 * which queries the package manager off the main thread and fills apps, then builds the adapter on
 * the main thread. A receiver registered at the same time narrows apps into searchResults on each
 * "SearchFilter" broadcast, which only works once the task has filled apps. onDestroy unregisters
 * the receiver and cancels the task.
 */
package creative.photo.video.tool.iconchanger.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.adapter.AppListAdapter;
import creative.photo.video.tool.iconchanger.activity.MainActivity;
import creative.photo.video.tool.iconchanger.utils.AppConfig;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AppListFragment extends Fragment {

    /**
     * The search text comes from the "Search" extra. A missing extra makes filterApps throw on the
     * null string, and a broadcast that arrives before the adapter or apps exist also throws. In
     * every case the catch prints the exception and the grid keeps its current contents.
     */
    public class AppSearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                filterApps(intent.getStringExtra("Search"));
                mApkListAdapter.updateList(searchResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ArrayList<ResolveInfo> apps;
    AppListAdapter mApkListAdapter;
    GridView gdAppList;
    ArrayList<ResolveInfo> allApps;
    PackageManager packageManager;
    AppSearchReceiver receiver;
    LoadAppsTask loadTask;
    ArrayList<ResolveInfo> searchResults;
    View view;

    /**
     * Reads the "selectionobjList" preference, a JSON array of package names, into
     * BitmapUtils.favourites. With no stored value favourites is not replaced, so whatever it
     * already held is what the favourite filter uses.
     */
    private void loadSelection() {
        Gson gson = new Gson();
        String savedJson = AppConfig.getString(getActivity(), "selectionobjList");
        ArrayList<String> packageNames = new ArrayList<>();
        if (savedJson != null) {
            BitmapUtils.favourites = new ArrayList<>();
            String[] selectionList = gson.fromJson(savedJson, String[].class);
            if (selectionList != null) {
                for (String packageName : Arrays.asList(selectionList)) {
                    packageNames.add(packageName);
                }
                BitmapUtils.favourites.addAll(packageNames);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.lay_application_fragment, container, false);
        bindGrid();
        this.packageManager = getActivity().getPackageManager();
        this.loadTask = new LoadAppsTask();
        this.loadTask.execute();
        IntentFilter intent_search = new IntentFilter("SearchFilter");
        intent_search.addCategory(Intent.CATEGORY_DEFAULT);
        this.receiver = new AppSearchReceiver();
        getActivity().registerReceiver(this.receiver, intent_search);
        return this.view;
    }

    private void bindGrid() {
        this.gdAppList = (GridView) this.view.findViewById(R.id.gdAppList);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(this.receiver);
        // A load still running must not reach the grid or the dialog of a closed screen
        this.loadTask.cancel(true);
        this.loadTask.prgDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Rebuilds searchResults from apps on each call by matching the lowercased text as a substring
     * of each app's lowercased label, using the default locale. Empty text restores the full list.
     * For example, "cam" keeps an app labelled "Camera" but not one labelled "Scanner". Results
     * keep the order of apps, so the label sort is preserved.
     */
    public void filterApps(String charText) {
        this.searchResults = new ArrayList();
        String charText2 = charText.toLowerCase(Locale.getDefault());
        if (charText2.length() == 0) {
            this.searchResults.addAll(this.apps);
            return;
        }
        for (ResolveInfo apkInfo : this.apps) {
            if (apkInfo.activityInfo.applicationInfo.loadLabel(this.packageManager).toString().toLowerCase(Locale.getDefault()).contains(charText2)) {
                this.searchResults.add(apkInfo);
            }
        }
    }

    class LoadAppsTask extends AsyncTask<Void, Void, String> {
        ProgressDialog prgDialog = null;

        @Override
        protected void onPreExecute() {
            this.prgDialog = new ProgressDialog(AppListFragment.this.getActivity());
            this.prgDialog.setMessage("Loading..");
            this.prgDialog.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            AppListFragment.this.apps = new ArrayList();
            AppListFragment.this.allApps = new ArrayList();
            // The empty list made just above is replaced at once by the query result, which holds
            // every activity that answers a launcher MAIN intent. An app with several launcher
            // activities therefore appears once per activity.
            AppListFragment.this.allApps = (ArrayList) AppListFragment.this.packageManager.queryIntentActivities(mainIntent, 0);
            if (MainActivity.isFavourite) {
                // Keep only launcher apps whose package is in the saved selection
                AppListFragment.this.loadSelection();
                // Apps keep the order of allApps until the sort below. The break stops an app from
                // being added once for each duplicate package in favourites.
                for (int app = 0; app < AppListFragment.this.allApps.size(); app++) {
                    for (int sel = 0; sel < BitmapUtils.favourites.size(); sel++) {
                        if (AppListFragment.this.allApps.get(app).activityInfo.applicationInfo.packageName != null && AppListFragment.this.allApps.get(app).activityInfo.applicationInfo.packageName.equals(BitmapUtils.favourites.get(sel))) {
                            AppListFragment.this.apps.add(AppListFragment.this.allApps.get(app));
                            break;
                        }
                    }
                }
            } else {
                AppListFragment.this.apps.addAll(AppListFragment.this.allApps);
            }
            // Sorting uses each ResolveInfo's own label, loaded through the package manager and
            // compared case-sensitively with String.compareTo, so labels starting with a capital
            // come before lowercase ones. filterApps matches on the application label instead.
            Collections.sort(AppListFragment.this.apps, new Comparator<ResolveInfo>() {
                @Override
                public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                    return compareLabels(lhs, rhs);
                }

                public int compareLabels(ResolveInfo lhs, ResolveInfo rhs) {
                    return lhs.loadLabel(AppListFragment.this.packageManager).toString().compareTo(rhs.loadLabel(AppListFragment.this.packageManager).toString());
                }
            });
            // The result string is never filled in; onPostExecute passes null to showApps, which
            // ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showApps(result);
        }

        /**
         * Runs on the main thread after the background work, so the adapter is built from the
         * finished, sorted apps. The dialog is dismissed here or in onDestroy.
         */
        protected void showApps(String result) {
            AppListFragment.this.mApkListAdapter = new AppListAdapter(AppListFragment.this.getActivity(), AppListFragment.this.apps);
            AppListFragment.this.gdAppList.setAdapter(AppListFragment.this.mApkListAdapter);
            this.prgDialog.dismiss();
        }
    }
}
