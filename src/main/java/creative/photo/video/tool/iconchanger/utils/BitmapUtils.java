/*
 * Keeps app-wide state in static fields that any screen can read or overwrite, beside helpers for
 * bitmaps and text. The fields cover the chosen shortcut, its package, class, label, icon path and
 * settings action. decodeSampledBitmap decodes an image file in two passes: a bounds-only pass
 * sets outWidth and outHeight, and calculateInSampleSize turns them into a downsampling factor for
 * the real decode. toBitmapDrawable turns any Drawable into a BitmapDrawable, and
 * saveBitmapToTempFile writes a bitmap as JPEG to one fixed file on external storage. resetState
 * clears the per-selection strings before a new item is chosen.
 */
package creative.photo.video.tool.iconchanger.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.model.AppShortcut;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
	/**
	 * Null until a caller assigns it; resetState sets it back to null.
	 */
	public static AppShortcut currentItem = null;
	public static ArrayList<String> favourites = new ArrayList<String>();
	static final Map<Integer, String> appPackages = new HashMap<Integer, String>();

	static {
		appPackages.put(0, "com.whatsapp");
	}

	// Upper-cases the first letter of each word and lower-cases the rest.
	public static String capitalizeWords(String string) {
		if (string == null) {
			return null;
		}
		StringBuilder localStringBuilder = new StringBuilder(string);
		int len = localStringBuilder.length();
		int i = 0;
		// Starts true so the first non-space character counts as the start of a word; for example
		// "hELLO  wORLD" becomes "Hello  World", and runs of whitespace are kept as they are.
		boolean whitespace = true;
		for (; i < len; i++) {
			char ch = localStringBuilder.charAt(i);
			if (whitespace) {
				if (!Character.isWhitespace(ch)) {
					localStringBuilder.setCharAt(i, Character.toTitleCase(ch));
					whitespace = false;
				}
			} else if (Character.isWhitespace(ch)) {
				whitespace = true;
			} else {
				localStringBuilder.setCharAt(i, Character.toLowerCase(ch));
			}
		}
		return localStringBuilder.toString();
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
		final int originalHeight = options.outHeight;
		final int originalWidth = options.outWidth;
		int inSampleSize = 1;

		// The factor stays 1 when the image already fits in both dimensions, so small images are
		// never scaled up or down.
		if (originalHeight > height || originalWidth > width) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) originalHeight / (float) height);
			// Example: a 4000x3000 image with a 1000x1000 request gives heightRatio 3 and
			// widthRatio 4. The smaller value, 3, is chosen, so the image shrinks less and keeps
			// more pixels.
			final int widthRatio = Math.round((float) originalWidth / (float) width);

			// Choose the smallest ratio as inSampleSize value.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(String path, int width, int height) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// With inJustDecodeBounds set, decodeFile allocates no pixels and returns null; it only
		// fills outWidth and outHeight for calculateInSampleSize.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, width, height);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The same options object is reused, so inPreferredConfig and the computed inSampleSize
		// both apply to this real decode.
		return BitmapFactory.decodeFile(path, options);
	}

	// The icon editor reads an app's icon as a BitmapDrawable, so any other kind of Drawable (an
	// adaptive icon, say) is drawn into a bitmap at its own size.
	public static BitmapDrawable toBitmapDrawable(Resources resources, Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			return (BitmapDrawable) icon;
		}
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A Drawable draws inside its bounds, which start empty, so without this call nothing
		// would land on the canvas.
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return new BitmapDrawable(resources, bitmap);
	}

	public static File saveBitmapToTempFile(Bitmap compressedBitmap) {
		// The file name is fixed, so each call replaces the file the previous call wrote.
		String filePath = Environment.getExternalStorageDirectory().toString() + "/" + "tmp_img.jpg";
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 on the 0 to 100 scale; any alpha channel is lost in this format.
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			// On any write error the trace is printed and the same File object is still returned.
			e.printStackTrace();
		}
		return file;
	}

	public static String settingsAction = "";
	public static String appName = "";
	public static int selectedIndex = 0;
	/**
	 * favourites, iconResIds and the other arrays are not reset here.
	 */
	public static void resetState() {
		// phoneNumber, contactId and audioPath keep their values too.
		currentItem = null;
		selectedIndex = 0;
		settingsAction = "";
		appName = "";
		iconPath = "";
		currentLabel = "";
		packageName = "";
		className = "";
	}

	public static String packageName = "";
	public static String iconPath = "";
	public static String currentLabel = "";
	public static String className = "";
	public static String phoneNumber = "";
	public static String contactId = "";
	public static String audioPath = "";
	public static int[] iconResIds = { R.mipmap.ic_launcher };

	public static int[] itemCounts = { 13 };

	/**
	 * Holds 24 system settings intent action strings.
	 */
	public static String[] settingsActions = { "android.settings.ADD_ACCOUNT_SETTINGS", "android.settings.APN_SETTINGS",
			"android.settings.LOCATION_SOURCE_SETTINGS", "android.settings.WIRELESS_SETTINGS",
			"android.settings.AIRPLANE_MODE_SETTINGS", "android.settings.ACCESSIBILITY_SETTINGS",
			"android.settings.SECURITY_SETTINGS", "android.settings.PRIVACY_SETTINGS", "android.settings.WIFI_SETTINGS",
			"android.settings.WIFI_IP_SETTINGS", "android.settings.BLUETOOTH_SETTINGS",
			"android.settings.DATE_SETTINGS", "android.settings.LOCALE_SETTINGS", "android.settings.INPUT_METHOD_SETTINGS",
			"android.settings.USER_DICTIONARY_SETTINGS", "android.settings.APPLICATION_SETTINGS",
			"android.settings.APPLICATION_DEVELOPMENT_SETTINGS", "android.settings.QUICK_LAUNCH_SETTINGS",
			"android.settings.MANAGE_APPLICATIONS_SETTINGS", "android.settings.SYNC_SETTINGS",
			"android.settings.NETWORK_OPERATOR_SETTINGS", "android.settings.DATA_ROAMING_SETTINGS",
			"android.settings.INTERNAL_STORAGE_SETTINGS", "android.settings.MEMORY_CARD_SETTINGS" };

}
