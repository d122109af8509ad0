/*
 * Second crop screen that works like CropImageActivity. It decodes the image at iconPath, sampled
 * to the display's size, into a fixed-ratio cropper. The next action writes the crop to a
 * temporary file and points iconPath at it. Back clears iconPath instead, so ChangeIconActivity
 * returns to the app's own icon. Either way this activity finishes and starts a new
 * ChangeIconActivity, which rebuilds itself from the BitmapUtils fields.
 */
package creative.photo.video.tool.iconchanger.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.edmodo.cropper.CropImageView;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import java.io.File;

/**
 * Crops the image at BitmapUtils.iconPath with a fixed aspect ratio and passes the result on to
 * ChangeIconActivity through the same static field.
 */
public class CropImage1Activity extends AppCompatActivity {

    CropImageView cropView;
    String imagePath;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_crop_image);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.crop_image_name));
        initViews();

        // Copied once here; later changes are written straight to BitmapUtils.iconPath.
        imagePath = BitmapUtils.iconPath;

        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Sampling to the screen size keeps large photos from being decoded at full resolution.
        // For example, a 1080x1920 display bounds how large the decoded bitmap needs to be.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath, width, height);
        cropView.setImageBitmap(bitmap);
    }

    void initViews() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        // With a fixed ratio, the selection keeps the cropper's aspect ratio as the user resizes
        // it.
        cropView.setFixedAspectRatio(true);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finish();
        // iconPath is cleared before returning to ChangeIconActivity, so the picked image is
        // not carried back.
        BitmapUtils.iconPath = "";
        Intent in = new Intent(getApplicationContext(), ChangeIconActivity.class);
        in.putExtra("isFromMain", false);
        startActivity(in);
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

            // Returns only the selected region, taken from the decoded bitmap.
            Bitmap bitmap = cropView.getCroppedImage();

            File savedFile = BitmapUtils.saveBitmapToTempFile(bitmap);

            // ChangeIconActivity.onCreate decodes this file at 70x70 for the preview and the
            // shortcut icon.
            BitmapUtils.iconPath = savedFile.getPath();

            // Finishing first means the new ChangeIconActivity replaces this screen instead of
            // stacking above it.
            finish();

            Intent in = new Intent(getApplicationContext(), ChangeIconActivity.class);
            in.putExtra("isFromMain", false);
            startActivity(in);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
