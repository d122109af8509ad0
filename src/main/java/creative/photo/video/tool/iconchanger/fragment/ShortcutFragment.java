/*
 * Shows a fixed list of five shortcut entries, each a title paired with a drawable, narrows it on
 * "SearchFilter" broadcasts, and fills a container with one native content ad. onCreateView builds
 * the list and adapter, registers the receiver and starts the ad request; onDestroy unregisters
 * the receiver. The ad arrives later through a callback and replaces whatever the ad container
 * held.
 */
package creative.photo.video.tool.iconchanger.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.adapter.ShortcutAdapter;
import creative.photo.video.tool.iconchanger.model.AppShortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShortcutFragment extends Fragment {
    ShortcutAdapter adapter;
    ArrayList<AppShortcut> filtered;
    /**
     * Holds only the last entry built in onCreateView; each pass of the loop overwrites it after
     * the previous entry has been added to the list.
     */
    AppShortcut pack = null;
    SearchReceiver receiver;
    View rootView;
    ArrayList<AppShortcut> shortcut;
    ListView shortcutList;
    private LinearLayout adLayout;

    /**
     * A missing "Search" extra makes filterShortcuts fail on the null string. The exception is
     * printed and the list keeps its last filter.
     */
    public class SearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                filterShortcuts(intent.getStringExtra("Search"));
                adapter.updateList(filtered);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.lay_shortcut_fragment, container, false);
        this.adLayout = (LinearLayout) this.rootView.findViewById(R.id.llAdView);
        this.shortcutList = (ListView) this.rootView.findViewById(R.id.lvShortcutList);
        this.shortcut = new ArrayList();
        // img and the title array are matched by position, so they must keep the same length and
        // order. A title array longer than img would throw ArrayIndexOutOfBoundsException at
        // img[i].
        int[] img = new int[]{R.drawable.contacts, R.drawable.music, R.drawable.setting, R.drawable.directmsg, R.drawable.directcall};
        int i = 0;
        for (String item : new String[]{"People", "Music", "Settings", "Direct Messages", "Direct Dial"}) {
            this.pack = new AppShortcut();
            this.pack.title = item;
            this.pack.icon = getResources().getDrawable(img[i]);
            i++;
            this.shortcut.add(this.pack);
        }
        this.adapter = new ShortcutAdapter(getActivity(), this.shortcut);
        this.shortcutList.setAdapter(this.adapter);
        IntentFilter intent_search = new IntentFilter("SearchFilter");
        intent_search.addCategory(Intent.CATEGORY_DEFAULT);
        this.receiver = new SearchReceiver();
        getActivity().registerReceiver(this.receiver, intent_search);
        loadAds();
        return this.rootView;
    }

    /**
     * Builds filtered afresh from the full shortcut list. Empty text keeps all five entries;
     * otherwise it does a case-insensitive substring match on the title in the default locale, so
     * "dir" keeps "Direct Messages" and "Direct Dial".
     */
    public void filterShortcuts(String charText) {
        this.filtered = new ArrayList();
        String charText2 = charText.toLowerCase(Locale.getDefault());
        if (charText2.length() == 0) {
            this.filtered.addAll(this.shortcut);
            return;
        }
        for (AppShortcut item : this.shortcut) {
            if (item.title.toLowerCase(Locale.getDefault()).contains(charText2)) {
                this.filtered.add(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(this.receiver);
    }

    private void loadAds() {
        // Registers a content-ad listener, unmuted video options and a failure logger on the
        // builder, then sends one request. Results come back later through the callbacks, not from
        // this method.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // The callback runs after onCreateView has returned, so rootView is already
                // inflated. The container is looked up again even though adLayout refers to the
                // same view id.
                LinearLayout adContainer = (LinearLayout) ShortcutFragment.this.rootView.findViewById(R.id.llAdView);
                NativeContentAdView adView = (NativeContentAdView) ShortcutFragment.this.getLayoutInflater().inflate(R.layout.ad_content, null);
                // Each asset view is registered with the ad view before setNativeAd, so the SDK
                // knows which view shows which asset.
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setImageView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                adView.setLogoView(adView.findViewById(R.id.contentad_logo));
                adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
                ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
                ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
                ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
                List<NativeAd.Image> images = nativeContentAd.getImages();
                // If the ad has no images, the image view is left unchanged; otherwise only the
                // first image is shown.
                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }
                NativeAd.Image logoImage = nativeContentAd.getLogo();
                if (logoImage == null) {
                    // INVISIBLE rather than GONE keeps the logo's space in the layout, so the
                    // other assets do not shift.
                    adView.getLogoView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                    adView.getLogoView().setVisibility(View.VISIBLE);
                }
                adView.setNativeAd(nativeContentAd);
                // Clearing first means a later ad replaces the one shown instead of being added
                // beside it.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("h", "Failed to load native ad:: " + errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
