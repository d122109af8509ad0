/*
 * Lists each launchable app on the device, paired with the names of its exported activities, and
 * narrows that list when a "SearchFilter" broadcast arrives. onCreate starts LoadAppsTask, which
 * queries the launcher entries on a worker thread into allActivities, then builds
 * ActivityListAdapter on the main thread while a progress dialog covers the wait. SearchReceiver
 * calls filterActivities to rebuild filteredList from allActivities and pushes it to the adapter.
 * The screen also loads a Facebook interstitial that shows as soon as it loads, a publisher
 * interstitial shown on back if ready, and a native content ad placed in llAdView.
 */
package creative.photo.video.tool.iconchanger.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.adapter.ActivityListAdapter;
import creative.photo.video.tool.iconchanger.modal.ActivityList;
import creative.photo.video.tool.iconchanger.pubads.PublisherInterstitial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ActivitiesListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    PackageManager packageManager;
    private ActivityListAdapter listAdapter;
    /**
     * A fresh list is assigned for each app inside loadApps, so every ActivityList is built with
     * its own list instance rather than one shared across apps.
     */
    private ArrayList<String> exportedActivities;
    /**
     * Written once per load by the background task and then only read: filtering copies from it
     * and never changes it.
     */
    private ArrayList<ActivityList> allActivities;
    private SearchReceiver receiver;
    /**
     * Replaced on every filterActivities call and then handed to the adapter by SearchReceiver.
     */
    ArrayList<ActivityList> filteredList;
    private PublisherInterstitial interstitial;
    /**
     * Kept so onDestroy can cancel the load and dismiss its dialog.
     */
    private LoadAppsTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_list);

        loadFacebookAd();
        loadPublisherAd();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Activities");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.rvAppActivityList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must be set before the task starts, because loadApps, the sort comparator and
        // filterActivities all read this field.
        packageManager = getPackageManager();
        loadTask = new LoadAppsTask();
        loadTask.execute();

        // A search broadcast that arrives before loading finishes meets a null allActivities or
        // listAdapter; the catch in SearchReceiver swallows the resulting exception.
        IntentFilter filter = new IntentFilter("SearchFilter");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new SearchReceiver();
        registerReceiver(receiver, filter);
        loadNativeAd();
    }

    /**
     * Returns every activity the package declares, using GET_ACTIVITIES, or null when no installed
     * package has that name.
     */
    public ArrayList<ActivityInfo> getActivities(Context context,String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return  new ArrayList<>(Arrays.asList(info.activities));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Case-insensitive substring match on the application label in the default locale; empty text
     * copies the whole list. Example: "cam" keeps an app labelled "Camera" and drops "Clock". This
     * compares the application label, while the sort uses the launcher entry label.
     */
    public void filterActivities(String charText) {
        filteredList = new ArrayList<>();
        charText = charText.toLowerCase(Locale.getDefault());
        if (charText.length() == 0) {
            filteredList.addAll(allActivities);
        } else {
            for (ActivityList active : allActivities) {
                if (active.getResolveInfo().activityInfo.applicationInfo.loadLabel(packageManager).toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                    filteredList.add(active);
                }
            }
        }
    }

    /**
     * Finishing first means pressing back in ChangeIconActivity does not return to this list.
     */
    public void openChangeIcon(){
        finish();
        Intent intent = new Intent(getApplicationContext(), ChangeIconActivity.class);
        intent.putExtra("isFromMain", true);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        // A load still running must not reach the list or the dialog of a closed screen
        loadTask.cancel(true);
        // The dialog was created in onPreExecute; dismissing it here keeps it from outliving the
        // closed screen when loading is cut short.
        loadTask.progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Runs onPreExecute on the main thread, then loadApps on a worker thread, then showList back
     * on the main thread; once cancelled, onPostExecute and therefore showList are skipped.
     */
    class LoadAppsTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog = null;

        protected String loadApps(Void... voids) {
            // ACTION_MAIN with CATEGORY_LAUNCHER matches the entries a launcher shows, one
            // ResolveInfo per entry, so an app with two launcher icons appears twice.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Replaces any earlier list rather than appending to it.
            allActivities = new ArrayList<>();
            List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo ri : pkgAppsList) {
                String label = ri.loadLabel(packageManager).toString();
                Drawable icon = ri.loadIcon(packageManager);
                String packageName = ri.activityInfo.packageName;


                // Collect only the activities other apps are allowed to launch
                exportedActivities = new ArrayList<>();
                ArrayList<ActivityInfo> activityInfo = getActivities(ActivitiesListActivity.this,packageName);
                // Only the exported flag decides inclusion; every other attribute of the activity
                // is ignored.
                for (int i = 0; i < activityInfo.size(); i++) {
                    if (activityInfo.get(i).exported) {
                        exportedActivities.add(activityInfo.get(i).name);
                    }
                }

                allActivities.add(new ActivityList(ri, exportedActivities));
                // Sorting runs after every add, so the list is fully ordered once the last app is
                // added. String.compareTo is case-sensitive, so "Zoom" sorts before "camera".
                Collections.sort(allActivities, new Comparator<ActivityList>() {
                    @Override
                    public int compare(ActivityList lhs, ActivityList rhs) {
                        return lhs.getResolveInfo().loadLabel(packageManager).toString().compareTo(rhs.getResolveInfo().loadLabel(packageManager).toString());
                    }
                });
            }
            // The result is passed to showList, which ignores it.
            return "";
        }

        protected void showList(String result) {
            // The adapter starts with the full list and shows it until the first search narrows
            // it.
            listAdapter = new ActivityListAdapter(ActivitiesListActivity.this, allActivities);
            recyclerView.setAdapter(listAdapter);
            progressDialog.dismiss();
        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivitiesListActivity.this);
            progressDialog.setMessage("Loading..");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... voids) {
            return loadApps(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            showList(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow goes through onBackPressed, so it also triggers the back
        // interstitial.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onBackPressed() {
        // The ad is shown before super.onBackPressed finishes the activity.
        showAdOnBack();
        super.onBackPressed();
    }

    public class SearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                filterActivities(intent.getStringExtra("Search"));
                listAdapter.updateList(filteredList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadFacebookAd() {
        // Declared final so the listener below can call show on it once it loads.
        final InterstitialAd fbInterstitial = new InterstitialAd(this, getString(R.string.fb_inter));
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the interstitial the moment it finishes loading, over whatever is on
                // screen then.
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        fbInterstitial.loadAd();
    }

    private void loadPublisherAd() {
        // Stored in the field that showAdOnBack reads; it is loaded only once, here.
        interstitial = new PublisherInterstitial(this);
        interstitial.setAdListener(new PublisherInterstitial.PublisherAdListener() {
            @Override
            public void onError(String s) {
                super.onError(s);
                Log.e("error", " " + s);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("adload finish", " ");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });
        interstitial.loadAd();
    }

    /**
     * Does nothing unless the publisher interstitial exists and has finished loading.
     */
    private void showAdOnBack(){
        if (interstitial!=null){
            if (interstitial.isLoaded()){
                Log.e("adload start"," ");
                interstitial.showAd();
            }
        }
    }

    private void loadNativeAd() {
        AdLoader.Builder build = new AdLoader.Builder(this, getString(R.string.admob_native));

        build.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // Runs each time a content ad loads; the new ad view replaces whatever llAdView
                // held before.
                LinearLayout adcontainer = (LinearLayout) findViewById(R.id.llAdView);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setImageView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                adView.setLogoView(adView.findViewById(R.id.contentad_logo));
                adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(contentAd.getBody());
                ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
                ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

                List<NativeAd.Image> images = contentAd.getImages();

                // Only the first image is used; with no images the image view keeps whatever its
                // layout sets.
                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }

                NativeAd.Image logoImage = contentAd.getLogo();

                // INVISIBLE rather than GONE, so the logo's space stays reserved and the layout
                // does not shift.
                if (logoImage == null) {
                    adView.getLogoView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                    adView.getLogoView().setVisibility(View.VISIBLE);

                }

                // Binding the ad after all assets are filled registers this view with the SDK for
                // clicks and impressions.
                adView.setNativeAd(contentAd);
                adcontainer.removeAllViews();
                adcontainer.addView(adView);
            }
        });

        // Any video in the native ad starts with sound on.
        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(false).build();
        build.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                String str = "Failed to load native ad:: ";
                // The int is the error code the ad SDK reported.
                Log.e("h", str + i);
            }
        };
        build.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }
}
