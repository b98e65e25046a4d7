// Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper), written from the app's
// calls: picks an image (ACTION_GET_CONTENT), cuts the centre square into a cache file and returns its file Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    /** 没选图片时结果为 RESULT_CANCELED；出错时为 CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE，带上异常 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // Takes the centred square with no user input, unlike the library, where the
                    // user moves the crop window; a 400×300 picture gives 300×300 starting at x
                    // 50, y 0.
                    Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (Exception e) {
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            }
        }
        finish();
    }
}
