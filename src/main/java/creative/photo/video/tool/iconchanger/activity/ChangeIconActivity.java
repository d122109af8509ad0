/*
 * Lets the user edit the label and icon of a shortcut chosen on an earlier screen, then asks the
 * launcher to place it on the home screen. The item, shortcut type, picked image path, typed label
 * and favourites list are static fields of BitmapUtils. onCreate reads them, and the crop screens
 * write iconPath back before starting this activity again. Picking an image goes to the gallery;
 * onActivityResult passes the file path to CropImageActivity and finishes this screen. The next
 * menu action builds the target intent for the type, sends the INSTALL_SHORTCUT broadcast, stores
 * favourites as JSON, resets the shared state and returns to MainActivity.
 */
package creative.photo.video.tool.iconchanger.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.gson.Gson;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.model.AppShortcut;
import creative.photo.video.tool.iconchanger.utils.AppConfig;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeIconActivity extends AppCompatActivity {

    /**
     * Opens the gallery picker with request code 1, the code onActivityResult checks. The
     * interstitial is shown only if it has finished loading by the time of the tap; otherwise the
     * picker opens alone.
     */
    View.OnClickListener pickImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    1);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    };
    View.OnClickListener noopListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    ImageView iconView, resetButton, favouriteView;
    Button changeIconButton, decorateButton;
    EditText titleEdit;
    /**
     * Shortcut being edited, taken from BitmapUtils.currentItem in onCreate. Its title is the
     * default label, its icon the default image and its packageName the key stored in the
     * favourites list.
     */
    AppShortcut currentItem;
    /**
     * Drops any edits to the label and restores the item's own title, with the cursor placed after
     * the last character.
     */
    View.OnClickListener resetListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            titleEdit.setText(currentItem.title);
            titleEdit.setSelection(currentItem.title.length());
        }

    };
    /**
     * Shortcut type read from BitmapUtils.selectedIndex. Values 0 to 5 each build a different
     * target in onOptionsItemSelected, and any other value falls to the last branch.
     */
    int selectedShortcut;
    /**
     * Bitmap shown in iconView and sent as EXTRA_SHORTCUT_ICON, so the home screen icon is exactly
     * what the preview shows.
     */
    Bitmap iconBitmap;
    /**
     * Whether currentItem.packageName is in BitmapUtils.favourites; set by updateFavouriteState
     * and flipped by favouriteListener.
     */
    boolean isFavourite;
    private Toolbar toolbar;
    /**
     * Read from the "fromFavourite" extra in onCreate; false when the extra is absent.
     */
    boolean fromFav;
    /**
     * Loaded in onCreate and shown from pickImageListener.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while editing; the flag is cleared in onDestroy and
        // onBackPressed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_icon_changer);

        // Prepare the Interstitial Ad

        interstitialAd = new InterstitialAd(this);
        // Loading starts here so the ad has time to become ready before the user taps the
        // change-icon button.
        interstitialAd.setAdUnitId(getString(R.string.advertisemententryadd));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Load the banner ad

        AdView bannerView = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        bannerView.loadAd(bannerRequest);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The previous screen must have set these static fields before starting this activity,
        // because currentItem's title, icon and packageName are read below without checks.
        currentItem = BitmapUtils.currentItem;
        selectedShortcut = BitmapUtils.selectedIndex;

        Intent iFav = getIntent();
        fromFav = iFav.getBooleanExtra("fromFavourite", false);

        loadNativeAd();

        // Views must be bound here, before favouriteView, iconView and titleEdit are used in the
        // rest of onCreate.
        initViews();

        // Reloads the saved favourites into BitmapUtils.favourites before checking membership.
        updateFavouriteState();

        // star2 marks a favourite and star1 a non-favourite, the same pair favouriteListener swaps
        // between.
        if (isFavourite) {
            favouriteView.setImageResource(R.drawable.star2);
        } else {
            favouriteView.setImageResource(R.drawable.star1);
        }

        // An empty iconPath means no image has been picked and cropped yet, so the app's own
        // icon is shown; the cast expects that icon to be a BitmapDrawable. Otherwise the file at
        // iconPath is decoded, sampled for a 70x70 target.
        if (BitmapUtils.iconPath.equals("")) {
            iconBitmap = ((BitmapDrawable) currentItem.icon).getBitmap();
            iconView.setImageBitmap(iconBitmap);
        } else {
            iconBitmap = BitmapUtils.decodeSampledBitmap(BitmapUtils.iconPath, 70, 70);
            iconView.setImageBitmap(iconBitmap);
        }

        // currentLabel holds text typed before leaving for the crop screen. When it is empty, the
        // item's own title is used instead, so the typed label survives the trip through cropping.
        if (BitmapUtils.currentLabel.equals("")) {
            titleEdit.setText(currentItem.title);
            titleEdit.setSelection(currentItem.title.length());
        } else {
            titleEdit.setText(BitmapUtils.currentLabel);
            titleEdit.setSelection(BitmapUtils.currentLabel.length());
        }
    }

    /**
     * Toggles the star and the in-memory list only. The list reaches storage when saveSelection
     * runs, on back or after the shortcut is sent. Adding appends packageName without checking for
     * an existing entry, and removal compares each entry with packageName, doing nothing when
     * packageName is null.
     */
    View.OnClickListener favouriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!isFavourite) {
                favouriteView.setImageResource(R.drawable.star2);
                BitmapUtils.favourites.add(currentItem.packageName);
                isFavourite = true;
            } else {
                favouriteView.setImageResource(R.drawable.star1);
                for (int i = 0; i < BitmapUtils.favourites.size(); i++) {
                    if (currentItem.packageName != null)
                        if (currentItem.packageName.equals(BitmapUtils.favourites.get(i))) {
                            BitmapUtils.favourites.remove(i);
                        }
                }
                isFavourite = false;
            }

        }
    };

    /**
     * Scans the freshly loaded list and stops at the first match. For example, with favourites
     * ["a", "b"] and package "b", the first pass sets false and the second sets true and breaks.
     * With an empty list the loop never runs, so isFavourite keeps its previous value (false on
     * first use).
     */
    private void updateFavouriteState() {
        loadSelection();

        for (String str : BitmapUtils.favourites) {
            if (currentItem.packageName != null && currentItem.packageName.equals(str)) {
                isFavourite = true;
                break;
            }
            isFavourite = false;
        }
    }

    /**
     * Serialises the whole list as a JSON string array, for example ["com.a","com.b"], under the
     * "selectionobjList" key that loadSelection reads.
     */
    private void saveSelection() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(BitmapUtils.favourites);
        AppConfig.saveString(this, "selectionobjList", jsonString);
    }

    /**
     * BitmapUtils.favourites is replaced only when something is stored; otherwise the list already
     * in memory is kept. Stored JSON that parses to null gives an empty list.
     */
    private void loadSelection() {
        Gson gson = new Gson();
        String savedJson = AppConfig.getString(this, "selectionobjList");
        if (savedJson != null) {
            BitmapUtils.favourites = new ArrayList<>();

            String[] selectionList = gson.fromJson(savedJson, String[].class);
            if (selectionList != null) {
                // Arrays.asList gives a fixed-size view, so its entries are copied into the
                // mutable ArrayList that favouriteListener adds to and removes from.
                List<String> packageNames = Arrays.asList(selectionList);
                BitmapUtils.favourites.addAll(new ArrayList<>(packageNames));
            }
        }
    }

    /**
     * Looks up the widgets and attaches the click handlers. decorateButton is found but gets no
     * listener here.
     */
    void initViews() {
        changeIconButton = (Button) findViewById(R.id.btnChangeIcon);
        changeIconButton.setOnClickListener(pickImageListener);
        decorateButton = (Button) findViewById(R.id.btnDecorate);
        iconView = (ImageView) findViewById(R.id.ivIconImage);
        titleEdit = (EditText) findViewById(R.id.edtxt_title);
        favouriteView = (ImageView) findViewById(R.id.ivFavourite);
        resetButton = (ImageView) findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(resetListener);
        favouriteView.setOnClickListener(favouriteListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, another request code or a missing result intent all end in the "You
        // haven't picked Image" toast, and this screen stays open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {

            try {
                // Get the Image from data
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The file path comes from the MediaStore DATA column and goes to the crop screen
                // through iconPath. The typed label is kept in currentLabel so it survives this
                // activity finishing. A null cursor or an image without a path throws into the
                // catch and shows a toast.
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
                        null, null);
                try {
                    // Move to first row
                    cursor.moveToFirst();
                    // Only the first row is read; the query targets a single picked item.
                    BitmapUtils.iconPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    // Closing in finally releases the cursor even when reading the column throws.
                    cursor.close();
                }
                BitmapUtils.currentLabel = titleEdit.getText().toString();
                // This screen finishes before the crop screen starts. It is rebuilt from
                // BitmapUtils fields when the crop screen starts it again, which is why the label
                // was stored above.
                finish();
                startActivity(new Intent(getApplicationContext(), CropImageActivity.class));
            } catch (Exception ex){
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Instead of relying on the back stack, this stores favourites, clears the shared state and
     * opens MainActivity explicitly. The "isFavourite" extra is added only when MainActivity's
     * static isFavourite flag is true.
     */
    @Override
    public void onBackPressed() {
        // Favourites are written before BitmapUtils.resetState runs, so what gets stored is the
        // list as it stands before the reset.
        saveSelection();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BitmapUtils.resetState();
        finish();
        Intent intent = new Intent(ChangeIconActivity.this, MainActivity.class);
        if (MainActivity.isFavourite) {
            intent.putExtra("isFavourite", true);
        }
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.icon_change_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_next) {
            // Each shortcut type builds its own target: 0 opens the app's component, 1 a contact
            // found by contactId, 2 the file at audioPath as audio, 3 an intent whose action is
            // settingsAction, 4 an SMS to phoneNumber, 5 the dialer with phoneNumber. All are
            // wrapped in the same INSTALL_SHORTCUT broadcast carrying the edited label and
            // iconBitmap. The toast appears as soon as the broadcast is sent; whether the launcher
            // accepted it is not known here.
            if (selectedShortcut == 0) {
                Intent shortcutIntent;
                shortcutIntent = new Intent();
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // An explicit component of packageName and className makes the shortcut start that
                // exact activity.
                shortcutIntent.setComponent(new ComponentName(BitmapUtils.currentItem.packageName,
                        BitmapUtils.currentItem.className));
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, titleEdit.getText().toString());
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
                Toast.makeText(ChangeIconActivity.this, "Icon put on Home Screen", Toast.LENGTH_SHORT).show();
            } else if (selectedShortcut == 1) {
                // The contact id is appended as a path segment. For example, an id of "42" gives
                // the Contacts CONTENT_URI followed by "/42", which opens that contact.
                Intent browserIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_URI,
                                BitmapUtils.contactId));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, browserIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, titleEdit.getText().toString());
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
                Toast.makeText(ChangeIconActivity.this, "Successfully Put on Home Screen", Toast.LENGTH_SHORT).show();
            } else if (selectedShortcut == 2) {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                String type = "audio/*";
                browserIntent.setDataAndType(Uri.fromFile(new File(BitmapUtils.audioPath)), type);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, browserIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, titleEdit.getText().toString());
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
                Toast.makeText(ChangeIconActivity.this, "Successfully Put on Home Screen", Toast.LENGTH_SHORT).show();
            } else if (selectedShortcut == 3) {
                Intent browserIntent = new Intent();
                browserIntent.setAction(BitmapUtils.settingsAction);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, browserIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, titleEdit.getText().toString());
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
                Toast.makeText(ChangeIconActivity.this, "Successfully Put on Home Screen", Toast.LENGTH_SHORT).show();
            } else if (selectedShortcut == 4) {
                // Uri.fromParts builds sms:<number> and encodes the number. For example, "5551234"
                // gives sms:5551234, which opens a message to that number.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts(
                        "sms", BitmapUtils.phoneNumber, null));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, browserIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, titleEdit.getText().toString());
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
                Toast.makeText(ChangeIconActivity.this, "Successfully Put on Home Screen", Toast.LENGTH_SHORT).show();
            }else if (selectedShortcut == 5) {
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call. The number is concatenated after "tel:" without encoding.
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setData(Uri.parse("tel:"+BitmapUtils.phoneNumber));
                call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                call.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, call);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, titleEdit.getText().toString());
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
                Toast.makeText(ChangeIconActivity.this, "Successfully Put on Home Screen", Toast.LENGTH_SHORT).show();
            } else {
                // Unknown shortcut type: the shortcut is sent without a target intent
                Intent addIntent = new Intent();
                // The cast picks the Parcelable overload of putExtra; a bare null would match
                // several overloads and not compile.
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, (Intent) null);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, titleEdit.getText().toString());
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
                Toast.makeText(ChangeIconActivity.this, "Successfully Put on Home Screen", Toast.LENGTH_SHORT).show();
            }

            // Every branch ends here: favourites are stored, shared state is reset, and
            // MainActivity starts with NEW_TASK and CLEAR_TOP, which removes any activities above
            // an existing MainActivity in its task.
            saveSelection();
            BitmapUtils.resetState();
            finish();

            Intent shortcut = new Intent(getApplicationContext(),
                    MainActivity.class);
            shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(shortcut);
            return true;

        }

        // Other items, such as the up arrow enabled in onCreate, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one native content ad. On success, its views are bound and it replaces whatever
     * llAdView holds. On failure, only the error code is logged and the placeholder stays as it
     * was.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.llAdView);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);

                // Registering each child with the ad view lets the SDK track impressions and
                // clicks on those views.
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

                // Only the first image is shown; an ad with no images leaves the image view empty.
                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }

                // The logo may be missing, so hide its view in that case.
                NativeAd.Image logoImage = nativeContentAd.getLogo();

                if (logoImage == null) {
                    adView.getLogoView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                    adView.getLogoView().setVisibility(View.VISIBLE);
                }

                // Assign native ad object to the native view.
                adView.setNativeAd(nativeContentAd);

                // Show the ad view in the placeholder layout.
                layout.removeAllViews();
                layout.addView(adView);
            }
        });

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Log the failure.
                Log.e("h", "Failed to load native ad:: " + errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

}
