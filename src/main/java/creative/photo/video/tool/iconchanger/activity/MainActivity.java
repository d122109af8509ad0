/*
 * Lets the user choose what will get a new icon, then hands that choice to ChangeIconActivity and
 * closes itself. A two-page pager shows applications or shortcuts; shortcut targets are picked
 * through system pickers (contact, audio file, phone number) or through a dialog of settings
 * actions. pickItem creates `selection` and launches a picker, and onActivityResult fills in the
 * title and path data. The result goes into static fields of BitmapUtils, so ChangeIconActivity
 * must read it from there. The toolbar search broadcasts filter text with the action
 * "SearchFilter", and several banner, native and interstitial ads are loaded and shown at fixed
 * points.
 */
package creative.photo.video.tool.iconchanger.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.adapter.MainPagerAdapter;
import creative.photo.video.tool.iconchanger.model.AppShortcut;
import creative.photo.video.tool.iconchanger.pubads.PublisherInterstitial;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * State is shared across callbacks: pickItem must run before onActivityResult, since the result
 * handler writes into `selection` and the contact fields that the pick flow set up or reset.
 */
public class MainActivity extends AppCompatActivity {
    Button appButton, shortcutButton;
    MainPagerAdapter pagerAdapter;
    ViewPager pager;
    /**
     * Holds whether the custom search bar replaces the toolbar title. toggleSearch flips it, and
     * onBackPressed checks it so that Back first closes the search.
     */
    Boolean searchOpen = false;
    EditText searchEdit;
    LinearLayout searchLayout;
    ImageView searchIcon;
    /**
     * Page 0 of the pager is the application list, and the page change listener repaints both
     * buttons to match.
     */
    View.OnClickListener appClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pager.setCurrentItem(0);
        }
    };
    /**
     * Switching to the shortcut page also shows the Facebook interstitial, but only if one has
     * already finished loading.
     */
    View.OnClickListener shortcutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pager.setCurrentItem(1);
            showFacebookAd();
        }
    };
    /**
     * Static, so it outlives this instance. It is set from the launching intent in onCreate, and
     * when true it hides the shortcut tab, loads a native ad and makes openChangeIcon add the
     * "fromFavourite" extra.
     */
    public static boolean isFavourite;
    private MenuItem searchMenuItem;
    private Toolbar toolbar;
    private LinearLayout shortcutLayout;
    /**
     * Filled by loadContactInfo or readContact from the picked row. The values stay in place
     * between picks, so a query that returns no row leaves the previous contact's data.
     */
    private String contactId;
    private String displayName;
    private String phoneNumber;
    /**
     * Holds the path of a temp file holding the contact photo, or "" when the contact has no
     * photo. loadContactPhoto sets it, and the result handlers copy it into BitmapUtils.iconPath.
     */
    private String iconPath = "";
    /**
     * Built in pickItem from the tapped item's icon and title. Each result branch replaces its
     * title and publishes it as BitmapUtils.currentItem.
     */
    AppShortcut selection = null;
    private Intent nextIntent;
    private InterstitialAd facebookAd;
    private com.google.android.gms.ads.InterstitialAd admobAd;
    private PublisherInterstitial publisherAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is shown. onDestroy and onBackPressed clear the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // The Facebook and AdMob interstitials start loading at once, so they may be ready by the
        // time a shortcut tab tap or openChangeIcon tries to show them. Each reloads itself after
        // being dismissed.
        setupFacebookAd(this);
        loadFacebookAd();

        setupAdmobAd(this);
        loadAdmobAd();

        setupPublisherAd();

        // Read before initViews runs, because the branch below needs shortcutLayout to exist.
        isFavourite = getIntent().getBooleanExtra("isFavourite", false);

        // Banner ad with a default request. The layout must contain R.id.adView, or this cast
        // dereferences null.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mAdView.loadAd(adRequestBuilder.build());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow, which onOptionsItemSelected handles as finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initViews();

        if (isFavourite) {
            shortcutLayout.setVisibility(View.GONE);

            loadNativeAd();
        } else {
            shortcutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the views and binds the pager to MainPagerAdapter, starting on page 0. The listener
     * only restyles the two buttons; positions other than 0 and 1 leave the backgrounds as they
     * are.
     */
    private void initViews() {
        appButton = (Button) findViewById(R.id.btnApplication);
        appButton.setOnClickListener(appClickListener);
        shortcutButton = (Button) findViewById(R.id.btnShortcut);
        shortcutButton.setOnClickListener(shortcutClickListener);
        pager = (ViewPager) findViewById(R.id.pager);
        shortcutLayout = (LinearLayout) findViewById(R.id.llShortcut);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        appButton.setBackgroundResource(R.drawable.appllication_press);
                        shortcutButton.setBackgroundResource(R.drawable.shortcut_unpress);
                        break;
                    case 1:
                        appButton.setBackgroundResource(R.drawable.appllication_unpress);
                        shortcutButton.setBackgroundResource(R.drawable.shortcut_press);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each key maps to BitmapUtils.selectedIndex = key + 1 and to a request code: 0 → contact (2),
     * 1 → audio (4), 3 and 4 → phone number (3). Key 2 opens a settings dialog instead of a
     * picker. Keys 3 and 4 launch the same picker and differ only in selectedIndex (4 vs 5). A key
     * outside 0–4 still replaces `selection` but starts nothing.
     */
    public void pickItem(int key, AppShortcut currentItem) {
        final CharSequence titles[];
        selection = new AppShortcut();
        selection.icon = currentItem.icon;
        selection.title = currentItem.title;
        Intent intent;
        switch (key) {
            case 0:
                BitmapUtils.selectedIndex = 1;
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 2 is answered by the branch that reads a whole contact and its
                // photo.
                startActivityForResult(intent, 2);
                break;
            case 1:
                BitmapUtils.selectedIndex = 2;
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 4);
                break;
            case 2:
                BitmapUtils.selectedIndex = 3;
                // Builds dialog labels in the same order as settingsActions, so the dialog's
                // `which` indexes both arrays. For a value such as
                // "android.settings.WIFI_SETTINGS", the part after the last dot is
                // "WIFI_SETTINGS"; capitalizeWords is then applied and underscores become spaces.
                // A value with no dot gives lastIndexOf -1, so the whole string is kept.
                int index = 0;
                titles = new CharSequence[BitmapUtils.settingsActions.length];
                for (String setting :
                        BitmapUtils.settingsActions) {
                    int lastIndex = setting.lastIndexOf(".");
                    setting = setting.substring(lastIndex + 1);
                    setting = BitmapUtils.capitalizeWords(setting);
                    setting = setting.replace("_", " ");
                    titles[index] = setting;
                    index++;
                }
                AlertDialog.Builder settingsBuilder = new AlertDialog.Builder(this);
                settingsBuilder.setTitle("Select Setting");
                settingsBuilder.setItems(titles,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The settings path needs no picker result. It publishes the
                                // choice directly, clears iconPath and records the action string
                                // for ChangeIconActivity.
                                selection.title = titles[which].toString();
                                BitmapUtils.currentItem = selection;
                                BitmapUtils.iconPath = "";
                                BitmapUtils.settingsAction = BitmapUtils.settingsActions[which];
                                // finish() only schedules this activity's end, so starting the
                                // next activity afterwards in the same callback still works.
                                finish();
                                Intent intent = new Intent(MainActivity.this, ChangeIconActivity.class);
                                intent.putExtra("isFromMain", true);
                                startActivity(intent);
                            }
                        });
                settingsBuilder.show();

                break;
            case 3:
                BitmapUtils.selectedIndex = 4;
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Phone picks use request code 3, which is handled by readContact on the chosen
                // phone row.
                startActivityForResult(intent, 3);
                break;
            case 4:
                BitmapUtils.selectedIndex = 5;
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * searchMenuItem must already be set by onCreateOptionsMenu. When open, this restores the
     * title, shows the menu item, hides the keyboard and makes the next tap on the item broadcast
     * an empty filter. When closed, it installs the search_bar custom view, focuses its field and
     * shows the keyboard.
     */
    protected void toggleSearch() {
        final ActionBar abar = getSupportActionBar();
        if (searchOpen) {
            Log.e("", "search open");
            searchMenuItem.setVisible(true);

            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            abar.setDisplayShowCustomEnabled(false);
            abar.setDisplayShowTitleEnabled(true);

            searchMenuItem.setIcon(getResources().getDrawable(R.drawable.btn_search_selector));
            // Returning false lets the click carry on to onOptionsItemSelected, which calls
            // toggleSearch. So a tap both resets the lists through the empty filter and reopens
            // the search bar.
            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    searchMenuItem.setVisible(false);

                    // An empty filter resets the lists
                    Intent intent = new Intent();
                    intent.setAction("SearchFilter");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("Search", "");
                    sendBroadcast(intent);
                    return false;
                }
            });

            searchOpen = false;
        } else {
            Log.e("", "search close");
            searchMenuItem.setVisible(false);
            abar.setDisplayShowCustomEnabled(true);
            abar.setCustomView(R.layout.search_bar);
            abar.setDisplayShowTitleEnabled(false);

            View searchBar = abar.getCustomView();

            // The text field comes from the custom view just installed. The watcher below is
            // attached to that field.
            searchEdit = (EditText) searchBar.findViewById(R.id.edtSearch);

            searchEdit.requestFocus();
            InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(this.searchEdit, InputMethodManager.SHOW_IMPLICIT);

            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercased with the default locale before each broadcast, so every keystroke
                    // sends the whole current text, not the change.
                    String str = searchEdit.getText().toString().toLowerCase(Locale.getDefault());

                    // Sends the filter text to the lists
                    Intent intent = new Intent();
                    intent.setAction("SearchFilter");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("Search", str);
                    sendBroadcast(intent);
                }
            });

            searchMenuItem.setIcon(getResources().getDrawable(R.drawable.search_close_xml));
            searchMenuItem.setVisible(false);

            searchLayout = (LinearLayout) abar.getCustomView();

            searchIcon = (ImageView) abar.getCustomView().findViewById(R.id.imageView1);
            searchIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    searchLayout.setVisibility(-1);
                    // searchOpen is true at this point, so this call takes the closing branch.
                    toggleSearch();

                }
            });
            searchOpen = true;
        }
    }

    /**
     * A cancelled or failed pick returns early and leaves this activity open. The three request
     * codes match those set in pickItem, and each successful branch publishes `selection` to
     * BitmapUtils, then finishes and opens ChangeIconActivity.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        Intent intent;
        if (resultCode != RESULT_OK)
            return;
        if (reqCode == 2) {
            Uri contactData = data.getData();

            // loadContactInfo must run first, because loadContactPhoto needs the contactId it
            // sets.
            loadContactInfo(contactData);
            loadContactPhoto(contactId);
            selection.title = displayName;
            BitmapUtils.iconPath = iconPath;

            BitmapUtils.currentItem = selection;
            BitmapUtils.contactId = contactId;

            finish();
            intent = new Intent(getApplicationContext(), ChangeIconActivity.class);
            intent.putExtra("isFromMain", true);
            startActivity(intent);
        } else if (reqCode == 3) {
            // readContact sets displayName, phoneNumber, contactId and iconPath from the picked
            // phone row.
            readContact(data.getData());
            selection.title = displayName;
            BitmapUtils.currentItem = selection;
            BitmapUtils.iconPath = iconPath;
            BitmapUtils.phoneNumber = phoneNumber;
            BitmapUtils.iconPath = iconPath;
            finish();
            nextIntent = new Intent(this, ChangeIconActivity.class);
            nextIntent.putExtra("isFromMain", true);
            startActivity(nextIntent);
        } else if (reqCode == 4) {
            // The title is the file name up to its first dot. For "/music/song.mp3", nameStart is
            // the index after the last "/" and the title is "song". "my.song.mp3" gives "my", and
            // a name without a dot is kept whole.
            String url = getRealPath(data.getData());
            // File name without its extension
            int nameStart = url.lastIndexOf("/") + 1;
            int extensionStart = url.indexOf(".", nameStart);
            selection.title = url.substring(nameStart, extensionStart < 0 ? url.length() : extensionStart);
            BitmapUtils.currentItem = selection;
            BitmapUtils.iconPath = "";
            BitmapUtils.audioPath = url;

            finish();
            nextIntent = new Intent(this, ChangeIconActivity.class);
            nextIntent.putExtra("isFromMain", true);
            startActivity(nextIntent);
        }
    }

    /**
     * Loops over every returned row, so when several rows come back, the last row's values win. A
     * picked phone URI normally gives one row, read by its raw column names.
     */
    public void readContact(Uri contactData) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contactData,
                    null,
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
                displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                loadContactPhoto(contactId);
                if (iconPath.equals("")) {
                    iconPath = resolveContactPath(Uri.parse(iconPath));
                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Builds the contact URI from the numeric id and saves the photo to a temp file when the
     * contact has one. If an IOException occurs, iconPath keeps whatever value it had before.
     */
    private void loadContactPhoto(String contactId) {
        Uri contactUri;
        InputStream photoDataStream;
        Bitmap photo;

        try {
            // contactId must be a decimal number. Long.parseLong throws NumberFormatException for
            // null or other text, and the IOException catch does not handle that.
            contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), contactUri);
            if (photoDataStream != null) {
                photo = BitmapFactory.decodeStream(photoDataStream);
                photoDataStream.close();
            } else
                photo = null;
            if (photoDataStream != null) {
                // The decoded bitmap goes to a temp file through BitmapUtils, and only its path is
                // kept for later use.
                iconPath = BitmapUtils.saveBitmapToTempFile(photo).getPath();
            } else {
                iconPath = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first row. With no rows, contactId and displayName keep their previous
     * values.
     */
    private void loadContactInfo(Uri contactData) {
        Cursor c = getContentResolver().query(contactData, null, null, null, null);
        if (c.moveToFirst()) {
            contactId = c.getString(c.getColumnIndex("_id"));
            displayName = c.getString(c.getColumnIndex("display_name"));
        }
        c.close();
    }

    /**
     * Returns the "_data" column of the first row. When the query returns no cursor, it falls back
     * to the URI's own path.
     */
    private String resolveContactPath(Uri contactData) {
        Cursor c;
        ContentResolver cr = getContentResolver();
        c = cr.query(contactData,
                null,
                null,
                null,
                null);
        if (c == null)
            return contactData.getPath();
        c.moveToFirst();
        String str = c.getString(c.getColumnIndex("_data"));
        c.close();
        return str;
    }

    /**
     * loadInBackground runs synchronously on the calling thread here, so the query blocks until it
     * finishes. getColumnIndexOrThrow throws if the provider has no DATA column, and the finally
     * block closes the cursor either way.
     */
    private String getRealPath(Uri contentUri) {
        final String[] proj = {MediaStore.Audio.Media.DATA};
        String strPath;
        CursorLoader cLoader;
        Cursor cursor;
        int dataColumn;
        cLoader = new CursorLoader(this, contentUri, proj, null, null, null);
        cursor = cLoader.loadInBackground();
        try {
            dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            strPath = cursor.getString(dataColumn);
        } finally {
            cursor.close();
        }
        return strPath;
    }

    /**
     * Finishes first, then starts ChangeIconActivity with "isFromMain" and, in favourite mode,
     * "fromFavourite". The AdMob interstitial is shown afterwards, only if already loaded.
     */
    public void openChangeIcon() {
        finish();
        Intent intent = new Intent(getApplicationContext(), ChangeIconActivity.class);
        if (isFavourite) {
            intent.putExtra("fromFavourite", true);
        }
        intent.putExtra("isFromMain", true);
        startActivity(intent);

        showAdmobAd();
    }

    /**
     * Back closes an open search instead of leaving. Otherwise it offers the publisher ad if
     * loaded and finishes, without calling super.
     */
    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (searchOpen) {
            toggleSearch();
        } else {
            showPublisherAd();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Kept for toggleSearch, which dereferences it. Search can therefore only toggle after the
        // menu has been created.
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_search) {
            toggleSearch();
        }
        // The super call runs for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloading in onInterstitialDismissed gives the next showFacebookAd call a fresh ad. Load
     * errors are only logged, so after a failure nothing is ready until loadFacebookAd is called
     * again.
     */
    private void setupFacebookAd(Context ctx) {
        facebookAd = new InterstitialAd(this, ctx.getResources().getString(R.string.fb_inter));

        facebookAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad arg0) {
            }

            @Override
            public void onLoggingImpression(Ad arg0) {
            }

            @Override
            public void onInterstitialDisplayed(Ad arg0) {
            }

            @Override
            public void onInterstitialDismissed(Ad arg0) {
                loadFacebookAd();
            }

            @Override
            public void onError(Ad arg0, AdError arg1) {
                Log.e("error", " " + arg1.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad arg0) {

            }
        });
    }

    public void loadFacebookAd() {
        if (facebookAd != null) {
            facebookAd.loadAd();
        }
    }

    /**
     * Does nothing silently when no ad has loaded, so callers need no checks of their own.
     */
    public void showFacebookAd() {
        if (facebookAd != null && facebookAd.isAdLoaded()) {
            facebookAd.show();
        }
    }

    /**
     * Uses the same pattern as the Facebook ad: closing triggers a new load, and a failed load
     * only logs the error code.
     */
    private void setupAdmobAd(Context ctx) {
        admobAd = new com.google.android.gms.ads.InterstitialAd(ctx);
        admobAd.setAdUnitId(ctx.getResources().getString(R.string.admob_inter));
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("failed", " " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    public void loadAdmobAd() {
        if (admobAd != null) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            admobAd.loadAd(adRequestBuilder.build());
        }
    }

    /**
     * Silently skipped when no ad is loaded yet.
     */
    public void showAdmobAd() {
        if (admobAd != null && admobAd.isLoaded()) {
            admobAd.show();
        }
    }

    /**
     * Loads once during onCreate. Unlike the other two interstitials, closing this one does not
     * start a new load.
     */
    private void setupPublisherAd() {
        publisherAd = new PublisherInterstitial(this);
        publisherAd.setAdListener(new PublisherInterstitial.PublisherAdListener() {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                Log.e("error", " " + msg);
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
        publisherAd.loadAd();
    }

    private void showPublisherAd() {
        if (publisherAd != null && publisherAd.isLoaded()) {
            Log.e("adload start", " ");
            publisherAd.showAd();
        }
    }

    /**
     * Runs only in favourite mode. It requests a content-style native ad and, once the ad arrives,
     * inflates ad_content, registers each asset view, fills in text and images, and replaces
     * whatever llAdView held before.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                LinearLayout adLayout =
                        (LinearLayout) findViewById(R.id.llAdView);

                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);

                // Set other ad assets.
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setImageView(adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                adView.setLogoView(adView.findViewById(R.id.contentad_logo));
                adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

                ((TextView) adView.getBodyView()).setText(ad.getBody());

                ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

                ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

                List<NativeAd.Image> images = ad.getImages();
                // Only the first image is shown. An empty list leaves the image view as inflated.
                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }
                NativeAd.Image logo = ad.getLogo();

                if (logo == null) {
                    // INVISIBLE rather than GONE keeps the logo's space in the layout.
                    adView.getLogoView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
                    adView.getLogoView().setVisibility(View.VISIBLE);
                }
                // Assign native ad object to the native view.
                adView.setNativeAd(ad);

                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });
        // Video ads start with sound on.
        VideoOptions adSettings = new VideoOptions.Builder()
                .setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adSettings).build());
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // A failed load is only logged, so the ad container stays as it was.
                Log.e("h", "Failed to load native ad:: " + errorCode);

            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
