/*
 * Shows a two-item dialog and starts the chosen picker for a result. The calling activity tells
 * the answers apart by REQUEST_CAMERA and REQUEST_GALLERY in onActivityResult. For the camera the
 * picture lands in photoUri, so the caller keeps that Uri. For the gallery the picked picture's
 * Uri comes back as the result Intent's data.
 */
package com.solvifen.alaya.select.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torbelio.voice.ui.R;

/**
 * Asks where a picture comes from: the camera writes it to photoUri and answers request 1; the
 * gallery answers request 2 with the picked picture's Uri as the result data.
 */
public class SelectHeadTools {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    public static void openDialog(final Activity activity, final Uri photoUri) {
        String[] items = {activity.getString(R.string.select_head_camera), activity.getString(R.string.select_head_gallery)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items: 0 is the camera entry, and every other
                        // index is the gallery.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the full picture to photoUri, so
                            // that Uri should point to a writable file, such as one made by
                            // FileTools.getUriByFileDirAndFileName.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            activity.startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
