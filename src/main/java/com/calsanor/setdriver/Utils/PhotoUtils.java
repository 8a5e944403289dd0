package com.calsanor.setdriver.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Fragment.LoadPhoto;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.permissions.PermissionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Helpers for picking an image from the camera or the gallery. Request code REQUEST_IMAGE_CAMERA
 * means camera and REQUEST_IMAGE_GALLERY means gallery, both here and in onActivityResult.
 */
public class PhotoUtils {

    /**
     * Asks for storage permissions, then shows the LoadPhoto dialog. Results arrive in the
     * activity's onActivityResult. CAMERA is not requested here, unlike the fragment overload.
     */
    public static void choosePhoto(final FragmentActivity activity) {
        PermissionProvider.checkOrRequest(activity, new PermissionProvider.PermissionRequest(new PermissionProvider.CheckPermissionStateListener() {
            @Override
            public void getPermissions() {
                new LoadPhoto().setListener(new LoadPhoto.ChoosePhotoListener() {
                    @Override
                    public void choosePhoto() {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                // Camera results in onActivityResult are read from
                                // Constants.mCurrentPhotoPath, not from this File, so both must
                                // name the same image.
                                photoFile = Constants.createImageFile();
                            } catch (IOException ex) {
                                Toast.makeText(activity, "Ошибка", Toast.LENGTH_SHORT).show();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                try {
                                    // The camera app writes into this content URI. FileProvider
                                    // throws unless the authority string matches a provider
                                    // declared for the app, which the catch below turns into a
                                    // toast.
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            FileProvider.getUriForFile(activity,
                                                    "set_names.setdriver.provider",
                                                    photoFile));

                                    // REQUEST_IMAGE_CAMERA routes the result to the camera
                                    // branch of onActivityResult.
                                    activity.startActivityForResult(takePictureIntent, Constants.REQUEST_IMAGE_CAMERA);
                                }catch (Exception e) {
                                    Toast.makeText(activity, "Ошибка", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void chooseGallery() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // REQUEST_IMAGE_GALLERY routes the result to the gallery branch of onActivityResult.
                        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.button_gallery)), Constants.REQUEST_IMAGE_GALLERY);
                    }
                }).show(activity.getSupportFragmentManager());
            }

            @Override
            public void notGetPermissions() {
                App.toast(R.string.toast_not_have_permission);
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));
    }

    @Nullable
    public static Uri onActivityResult(int requestCode, int resultCode, Intent data, Activity context) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_IMAGE_CAMERA:
                    if (Constants.mCurrentPhotoPath != null && !Constants.mCurrentPhotoPath.isEmpty()) {
                        // The returned intent is ignored for the camera. The location comes only
                        // from the stored path.
                        return Uri.parse(Constants.mCurrentPhotoPath);
                    }
                    break;
                case Constants.REQUEST_IMAGE_GALLERY:
                    Uri uri = data.getData();
                    String path = getRealPathFromURI(uri, context);
                    if (path == null) {
                        return uri;
                    }
                    return Uri.parse(path);
            }
        }

        return null;
    }

    /**
     * Resolves a content URI to a file path through the DATA column. Returns null when the query
     * gives no cursor, no DATA column or no rows. The cursor is not closed here because
     * managedQuery ties it to the activity.
     */
    public static String getRealPathFromURI(Uri contentUri, Activity context) {
        String result;
        Cursor cursor = context.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            result = null;
        } else {

            // -1 when the provider's cursor has no DATA column, as document providers' often lack it.
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            } else {
                result = null;
            }
        }
        return result;
    }
    /**
     * Fragment variant. Results go to the fragment's onActivityResult, and CAMERA is requested
     * too. A failure to create the file silently skips the camera launch.
     */
    public static void choosePhoto(final FragmentActivity activity, final Fragment fragment) {
        PermissionProvider.checkOrRequest(activity, new PermissionProvider.PermissionRequest(new PermissionProvider.CheckPermissionStateListener() {
            @Override
            public void getPermissions() {
                new LoadPhoto().setListener(new LoadPhoto.ChoosePhotoListener() {
                    @Override
                    public void choosePhoto() {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = Constants.createImageFile();
                            } catch (Exception e) {
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(activity,
                                                "set_names.setdriver.provider",
                                                photoFile));

                                // Started from the fragment so that REQUEST_IMAGE_CAMERA reaches the
                                // fragment, not only the activity.
                                fragment.startActivityForResult(takePictureIntent, Constants.REQUEST_IMAGE_CAMERA);
                            }
                        }
                    }

                    @Override
                    public void chooseGallery() {
                        Intent i = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        i.setType("image/*");
                        fragment.startActivityForResult(i, Constants.REQUEST_IMAGE_GALLERY);
                    }
                }).show(activity.getSupportFragmentManager());
            }

            @Override
            public void notGetPermissions() {
                App.toast(R.string.toast_not_have_permission);
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}));
    }
}
