package com.velnotix.ruttasrecoleccion;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Takes the photo of the antibiotic test with the system camera app into a new MediaStore image
 * under Pictures/<app name>, and returns its Uri as the "photoUrl" extra (null when cancelled).
 */
public class CameraActivity extends AppCompatActivity {
    private static final int REQUEST_CAPTURE = 1;
    private Uri photoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "antibiotico-" + System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name));
        photoUrl = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ALKardexNew reads the extra in every case, so a cancelled capture returns it as null.
        setResult(resultCode, new Intent().putExtra("photoUrl", resultCode == RESULT_OK ? photoUrl : null));
        finish();
    }
}
