/*
 * Exercises the avatar upload flow and the image helpers behind it. The gallery and camera tests
 * play every step that Android would. They answer the permission request through
 * AppActivity.onRequestPermissionsResult, then feed each started activity's result back with
 * receiveResult, so control runs permission, pick or capture, crop, and then upload, ending in
 * onUploadPhotoCallback. Other tests call BitmapUtil and ImagePicker directly: saving, decoding,
 * circle masks, size-limited compression, Base64, crop parameters, and turning document or file
 * Uris into media-store image Uris. MediaRows serves the media authority for the tests that insert
 * or look up rows by path.
 */
package com.og.wsgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import com.alravia.BitmapUtil;
import com.alravia.ImagePicker;
import com.og.ogkit.OGSDKUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;

public class AvatarTest extends AppTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Builds an opaque single-colour bitmap, so the size and pixel checks have known answers.
     */
    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** What the crop app does: writes the cropped image to the output Uri it was given. */
    private static void cropTo(Intent crop, int size) throws Exception {
        // The output extra is a file Uri, so its path names the file that ImagePicker reads the
        // crop back from.
        File file = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent directory may not exist yet in the sandbox storage.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes a square of the given side; the gallery test passes 40 and then checks that the
        // uploaded width is 40.
        solid(size, size, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Writes a 100 by 80 blue PNG at the storage root, to serve as the user's photo.
     */
    private static File picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        solid(100, 80, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void withoutATokenThePickerIsNotOpened() {
        // No login happened and AppTest emptied the token, so uploadPhoto answers -1 at once and
        // starts no activity.
        OGSDKUtils.uploadPhoto(true);
        assertEquals("window.SDKManager.getInstance().onUploadPhotoCallback(-1,'null');", js("onUploadPhotoCallback"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void galleryPickIsCroppedCheckedAndUploaded() throws Exception {
        OGSDKUtils.loginGuest();
        js();
        OGSDKUtils.uploadPhoto(true);
        ShadowActivity shadow = shadowOf(activity);
        // true asks for the gallery, whose permission request uses code 11011, the code that
        // AppActivity sends back to openGallery.
        assertEquals(11011, shadow.getLastRequestedPermission().requestCode);
        // The grant is recorded in the shadow application before the answer is delivered, as a
        // device records a grant before calling back.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(11011, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});

        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePicker.TYPE_PHOTO, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.fromFile(picture("picked.png"));
        // The picked file comes back as the result's data Uri, which starts the crop step.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePicker.TYPE_ZOOM, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent works on the picked Uri itself.
        assertEquals(photo, crop.intent.getData());
        // Acts as the crop app: it writes a 40 by 40 PNG to the crop's output file.
        cropTo(crop.intent, 40);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        String call = js("onUploadPhotoCallback");
        assertTrue(call, call.matches(".*onUploadPhotoCallback\\(200,'\\{\"head_img\":\"http://[^\"]+/images/\\d+\\.jpg\"}'\\);"));
        // Splitting on double quotes gives ...('{, head_img, :, the URL and }'); so item 3 is the
        // image URL, which is fetched to check the stored width.
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(call.split("\"")[3]).openStream());
        assertEquals(40, uploaded.getWidth());
    }

    @Test
    public void cameraRefusalLeadsToSettingsAndACancelledStepEndsTheFlow() {
        // A camera capture inserts a media row, and MediaRows answers with a content Uri ending in
        // 100, then 101, and so on.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        OGSDKUtils.loginGuest();
        js();
        // false asks for the camera, which uses code 11013 and requests both camera and storage.
        OGSDKUtils.uploadPhoto(false);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(11013, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {CAMERA, STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With both refused, the picker shows a toast and opens this app's settings page instead
        // of asking again.
        activity.onRequestPermissionsResult(11013, new String[] {CAMERA, STORAGE}, refused);
        assertEquals("请在设置中打开手机存储,和相机权限后继续", ShadowToast.getTextOfLatestToast());
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.og.wsgo", settings.getDataString());

        // Granting and answering again, as after a return from settings, lets AppActivity reopen
        // the camera, which now starts the capture.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, STORAGE);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(11013, new String[] {CAMERA, STORAGE}, granted);
        IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePicker.TYPE_CAMERA, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture output is the content Uri of the row that MediaRows inserted.
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(shot.toString(), shot.toString().startsWith("content://media/external/images/media/"));
        // The capture returns RESULT_OK with no data because the photo sits at the output Uri, so
        // the crop opens on that same Uri.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(shot, crop.intent.getData());

        // Cancelling the crop ends the flow with no upload callback.
        shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertNull(js("onUploadPhotoCallback"));
    }

    @Test
    public void photoByPathIsScaledEncodedAndUploaded() throws Exception {
        File file = picture("path.png");
        // Uploading by path with an explicit token skips login and the picker. The answer goes to
        // onUploadPhotoEXCallback as a bare URL in quotes.
        OGSDKUtils.uploadPhoto(file.getPath(), "token-1");
        String call = js("onUploadPhotoEXCallback");
        assertTrue(call, call.matches(".*onUploadPhotoEXCallback\\(200,'http://[^']+/images/\\d+\\.jpg'\\);"));
        // Splitting on the single quote, item 1 is the URL between the quotes.
        InputStream in = new URL(call.split("'")[1]).openStream();
        byte[] stored = in.readAllBytes();
        in.close();
        // A JPEG stream starts with 0xFF 0xD8, so the PNG source was re-encoded before it was
        // stored.
        assertArrayEquals("JPEG", new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(stored, 2));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 100 by 80 source is stored as 640 by 650, so it is enlarged and its 5:4 ratio is not
        // kept.
        assertEquals(640, uploaded.getWidth());
        assertEquals(650, uploaded.getHeight());

        // A relative assets/ path is accepted as well.
        OGSDKUtils.uploadPhoto("assets/share_icon.png", "token-1");
        assertTrue(js("onUploadPhotoEXCallback").contains("(200,"));

        // Counting every JS text before and after shows that neither bad call sends any callback,
        // not even a failure code.
        int before = js().size();
        OGSDKUtils.uploadPhoto(file.getPath(), "");
        assertEquals("an empty token sends nothing", before, js().size());
        OGSDKUtils.uploadPhoto(file.getPath() + ".missing", "token-1");
        assertEquals("a missing file sends nothing", before, js().size());
    }

    @Test
    public void bitmapHelpersSaveDecodeMaskCompressAndEncode() throws Exception {
        File file = picture("saved.png");
        // saveBitmap overwrites the PNG made just above with a 40 by 30 red bitmap and reports
        // true.
        assertTrue(BitmapUtil.saveBitmap(file.getPath(), solid(40, 30, Color.RED)));
        Bitmap back = BitmapUtil.decodeBitmap(file.getPath());
        assertEquals(40, back.getWidth());
        assertEquals(Color.RED, back.getPixel(5, 5));
        // A null bitmap is not saved and gives false; a missing file decodes to null.
        assertFalse(BitmapUtil.saveBitmap(file.getPath(), null));
        assertNull(BitmapUtil.decodeBitmap(file.getPath() + ".missing"));

        // toCircle scales to the given diameter and clears everything outside the circle. In the
        // 20-wide result, corner (0,0) is transparent while the centre (10,10) stays red.
        Bitmap circle = BitmapUtil.toCircle(solid(40, 40, Color.RED), 20);
        assertEquals(20, circle.getWidth());
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(Color.RED, circle.getPixel(10, 10));

        // Seeded noise keeps the image hard to compress and the test repeatable, and the fixed
        // alpha keeps every pixel opaque.
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        // The limit is in kilobytes: 40 means at most 40 * 1024 = 40960 bytes, while the image
        // stays 300 pixels wide.
        byte[] small = BitmapUtil.compressToLimit(noise, 40);
        assertTrue(small.length + " bytes", small.length <= 40 * 1024);
        assertEquals(300, BitmapFactory.decodeByteArray(small, 0, small.length).getWidth());
        // When even the lowest quality cannot meet the limit, the smallest result is still
        // returned rather than null.
        assertTrue("quality 0 still over 1 kb", BitmapUtil.compressToLimit(noise, 1).length > 1024);
        // A zero limit or a null bitmap gives null.
        assertNull(BitmapUtil.compressToLimit(noise, 0));
        assertNull(BitmapUtil.compressToLimit(null, 40));

        // The Base64 text decodes back to image bytes of the same 40 by 30 size.
        byte[] jpeg = Base64.decode(BitmapUtil.toBase64(solid(40, 30, Color.RED)), Base64.DEFAULT);
        assertEquals(30, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());
        assertNull(BitmapUtil.toBase64(null));
    }

    @Test
    public void cropParamsShowInTheCropIntentAndTheCropIsReadOnce() throws Exception {
        ImagePicker.setCropParams(3, 4, 300, 400);
        ImagePicker.openCrop(activity, ImagePicker.TYPE_ZOOM, Uri.parse("content://media/external/images/media/5"));
        // Changing the params after openCrop leaves the intent already started unchanged.
        ImagePicker.setCropParams(1, 1, 400, 400);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(4, crop.getIntExtra("aspectY", 0));
        assertEquals(300, crop.getIntExtra("outputX", 0));
        assertEquals(400, crop.getIntExtra("outputY", 0));

        cropTo(crop, 30);
        // getCroppedBitmap reads the crop output and deletes the file, so a second read gives
        // null.
        assertEquals(30, ImagePicker.getCroppedBitmap(activity).getWidth());
        assertFalse(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
        assertNull(ImagePicker.getCroppedBitmap(activity));
    }

    /**
     * A media store that takes file paths, as Android's did before scoped storage (Robolectric's own
     * refuses the _data column that the camera path inserts), with one known file.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Holds the next id that insert hands out, counting up from 100 with one per insert.
         */
        private int rows = 100;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns._ID});
            // Only the exact _data lookup of this one path finds a row, with id 7; any other query
            // gets an empty cursor.
            if ("(_data=?)".equals(selection) && "/sdcard/DCIM/known photo.jpg".equals(args[0])) {
                cursor.addRow(new Object[] {7});
            }
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Appends the next row number to the table Uri; for example, the first insert gives
            // .../images/media/100.
            return Uri.withAppendedPath(uri, String.valueOf(rows++));
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void documentAndFileUrisBecomeMediaImageUris() {
        // DocumentsContract treats a Uri as a document Uri only when a documents provider with its
        // authority resolves, so one is registered here.
        String documents = "com.android.providers.media.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = documents;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // The part of the document id image:42 after the colon becomes the media row id, giving
        // .../images/media/42.
        Uri document = DocumentsContract.buildDocumentUri(documents, "image:42");
        assertEquals("content://media/external/images/media/42", ImagePicker.toImageUri(activity, document).toString());

        Robolectric.setupContentProvider(MediaRows.class, "media");
        // A file Uri is looked up in the media store by its path, and MediaRows knows this path as
        // row 7.
        Uri known = Uri.fromFile(new File("/sdcard/DCIM/known photo.jpg"));
        assertEquals("content://media/external/images/media/7", ImagePicker.toImageUri(activity, known).toString());
        Uri unknown = Uri.fromFile(new File("/sdcard/DCIM/other.jpg"));
        // A path that the store does not know comes back as the same Uri.
        assertEquals(unknown, ImagePicker.toImageUri(activity, unknown));
    }
}
