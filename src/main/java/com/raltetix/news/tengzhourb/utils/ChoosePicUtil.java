/*
 * Launches camera, gallery and system crop activities from the wrapped Activity, and turns
 * returned Uris into file paths or Bitmaps. Results come back through that Activity's
 * onActivityResult, under the caller's request code or one of the two gallery constants.
 * openCamera(int) is meant to be followed by buildCropFromCamera, which crops the photo it saved.
 * A gallery Uri can be passed to cropPicture instead. Every crop writes to the same file under
 * PathUtils.getPhotoDir(), so each crop replaces the previous one.
 */
package com.raltetix.news.tengzhourb.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、从相册选图和裁剪。
 * <p/>
 * 照片和裁剪结果都放在 PathUtils.getPhotoDir() 下: openCamera(requestCode) 拍的照片名为 CAMERA_PHOTO_NAME,
 * 裁剪结果固定写入 getFile()(即 getUri())。
 */
public class ChoosePicUtil {

    /*** 相册取得原图 KITKAT以下 */
    public static final int PHOTO_GALLERY_KITKAT_LESS = 20;
    /*** 相册取得原图 KITKAT及以上 */
    public static final int PHOTO_GALLERY_KITKAT_ABOVE = 21;

    /**
     * openCamera(requestCode) 拍照保存的文件名
     */
    private static final String CAMERA_PHOTO_NAME = "tengzhou_camera.jpg";
    /**
     * 裁剪结果的文件名
     */
    private static final String CROP_PHOTO_NAME = "tengzhou_crop.jpg";
    /**
     * 裁剪输出的边长(px)
     */
    private static final int CROP_SIZE = 300;

    /**
     * Starts every intent and supplies the ContentResolver for Uri lookups and decoding.
     */
    private Activity activity;

    public ChoosePicUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相机拍照, 照片保存为照片目录下的 name, 结果以 requestCode 返回
     */
    public void openCamera(String name, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full photo to this file. The caller reads
        // the photo from the file rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(name));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机拍照, 照片保存为 CAMERA_PHOTO_NAME, 之后可用 buildCropFromCamera 裁剪
     */
    public void openCamera(int requestCode) {
        openCamera(CAMERA_PHOTO_NAME, requestCode);
    }

    /**
     * 打开相册选图: KITKAT 以下结果以 PHOTO_GALLERY_KITKAT_LESS 返回, 否则以 PHOTO_GALLERY_KITKAT_ABOVE 返回,
     * 返回的 Intent 的 data 为所选图片的 Uri
     */
    public void selectPicture() {
        // Below KITKAT the picker uses ACTION_GET_CONTENT. From KITKAT on it picks from the
        // external media store. The two request codes let onActivityResult tell the cases apart.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, PHOTO_GALLERY_KITKAT_LESS);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, PHOTO_GALLERY_KITKAT_ABOVE);
        }
    }

    /**
     * 裁剪 openCamera(requestCode) 拍的照片
     */
    public void buildCropFromCamera(int requestCode) {
        // Reads the fixed file written by openCamera(int), so it only works after that call has
        // returned a photo.
        cropPicture(getUri(CAMERA_PHOTO_NAME), requestCode);
    }

    /**
     * 调用系统裁剪: 裁成 1:1 的 CROP_SIZE 见方的 JPEG, 写入 getFile(), 结果以 requestCode 返回
     */
    public void cropPicture(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // return-data false means the cropped image is not returned as a bitmap extra. It is
        // written to getFile() as a 300x300 JPEG and must be read from there.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪结果文件
     */
    public File getFile() {
        // A new File is created on each call, but the path is always the same, so getFile and
        // getUri always refer to one crop file.
        return new File(PathUtils.getPhotoDir(), CROP_PHOTO_NAME);
    }

    /**
     * 裁剪结果文件的 Uri
     */
    public Uri getUri() {
        return Uri.fromFile(getFile());
    }

    /**
     * 照片目录下名为 name 的文件的 Uri
     */
    public Uri getUri(String name) {
        return Uri.fromFile(new File(PathUtils.getPhotoDir(), name));
    }

    /**
     * 把 Uri 解析成文件路径: 支持 file Uri、媒体库等 content Uri 以及 KITKAT 起的文档 Uri; 解析不了时为 null
     */
    public String getPath(Uri uri) {
        // A file Uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris also use the content scheme. They are checked before the generic content
        // case because their path has to be rebuilt from the document id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            return getDocumentPath(uri);
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri, such as a media store row, is queried for its _data column
            // directly.
            return getDataColumn(uri, null, null);
        }
        return null;
    }

    /**
     * Only called after the SDK check in getPath, so the KITKAT-only DocumentsContract calls are
     * never reached on older systems.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getDocumentPath(Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // 例如 "primary:DCIM/a.jpg"
            String[] split = docId.split(":");
            // For the primary volume, "primary:DCIM/a.jpg" becomes the external storage directory
            // followed by "/DCIM/a.jpg". Other volumes fall through and return null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
            return getDataColumn(contentUri, null, null);
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // 例如 "image:42"
            String[] split = docId.split(":");
            Uri contentUri = null;
            // The type prefix chooses the media table. Any type other than image, video or audio
            // leaves contentUri null, so the method returns null.
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null && split.length > 1) {
                // For "image:42" this queries the external images table with selection "_id = ?"
                // and argument "42".
                return getDataColumn(contentUri, MediaStore.MediaColumns._ID + " = ?", new String[]{split[1]});
            }
        }
        return null;
    }

    /**
     * 查询 Uri 对应记录的 _data 列(文件路径)
     */
    private String getDataColumn(Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // Only the _data column is requested. A null cursor, which the query can return when no
        // provider answers, gives a null path.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null. getColumnIndexOrThrow throws IllegalArgumentException if
            // the provider does not expose _data.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
            return null;
        } finally {
            // The cursor is closed in finally, so it is released even on the early return.
            cursor.close();
        }
    }

    /**
     * 解码 Uri 指向的图片, 失败时为 null
     */
    public Bitmap decodeUriToBitmap(Uri uri) {
        InputStream is = null;
        try {
            // A file Uri is opened as a plain file. Any other scheme is opened through the
            // ContentResolver.
            if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
                is = new FileInputStream(uri.getPath());
            } else {
                is = activity.getContentResolver().openInputStream(uri);
            }
            // decodeStream returns null for data that is not a decodable image, so callers must
            // handle null here as well as in the catch below.
            return BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
