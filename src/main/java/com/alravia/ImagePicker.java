/*
 * Runs the avatar pick flow. openCamera or openGallery starts an activity with request code
 * TYPE_CAMERA or TYPE_PHOTO. handleActivityResult then opens a crop screen under TYPE_ZOOM that
 * writes to a fixed file at the external storage root. After the crop it reads that file,
 * Base64-encodes it with BitmapUtil and passes it to HeadUploader.checkHeadUpload. All state is
 * held in static fields: token and callBack from the open methods or saveCallback, photoUri from
 * openCamera for the later crop, and the crop size from setCropParams. Because these fields are
 * shared, a second flow started before the first one returns overwrites the pending token and
 * callback.
 */
package com.alravia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.utils.PermissionsSetUp;
import com.elrevan.utils.WSLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePicker {

     /**
      * 相机拍照请求码(刚打开相机拍照)
      */
     public static final int TYPE_CAMERA = 100991;
     /**
      * 相机拍照请求码（拍照后裁剪）
      */
     public static final int TYPE_ZOOM = 100992;
     /**
      * 相册选取图片请求码
      */
     public static final int TYPE_PHOTO = 100993;

     /**
      * Read by handleActivityResult when the crop returns; they stay null until an open method or
      * saveCallback sets them.
      */
     public static String token;
     public static ElreVanCallBack callBack;
     /**
      * 裁剪之后获得的图片文件的名字
      */
     private static final String cropFileName = "crop_cache_file.jpg";

     /**
      * Data Fields or Intent Strings
      */
     private static final String imageType = "image/*";

     /**
      * Sent as the crop extra "crop" with the value "true".
      */
     private static final String cropAction = "crop";

     /**
      * Extra keys
      */
     private static final String scaleKey = "scale";

     private static final String aspectXKey = "aspectX";

     private static final String aspectYKey = "aspectY";

     private static final String outputXKey = "outputX";

     private static final String outputYKey = "outputY";

     private static final String returnDataKey = "return-data";

     private static final String outputFormatKey = "outputFormat";

     private static final String noFaceDetectionKey = "noFaceDetection";

     /**
      * 图片从相机拍回来之后的缓存地址
      */
     private static Uri photoUri;
     private static Activity currentActivity;
     private static String cachePath = "";
     /**
      * 裁剪后的图片存放地址
      */
     private static final String cropCachePath = Environment.getExternalStorageDirectory()
			 + File.separator + cropFileName;
     /**
      * 裁剪结果的输出地址
      */
     private static final Uri cropUri = Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon().
     appendPath(cropFileName).build();

     /**
      * The enum's toString gives its name "PNG", which is sent as the crop's outputFormat extra.
      */
     private static final String outputFormatName = Bitmap.CompressFormat.PNG.
     toString();

     private static final String scaleUpIfNeededKey = "scaleUpIfNeeded";

     /**
      * Until setCropParams changes them, crops are square, 1:1 at 400x400 pixels; buildCropIntent
      * reads these values each time it runs.
      */
     private static int aspectX = 1;

     private static int aspectY = 1;

     private static int outputX = 400;

     private static int outputY = 400;

     /**
      * Lets a caller that stops for a permission dialog keep the callback and token for the result
      * that comes later.
      */
     public static void saveCallback(ElreVanCallBack callBack, String token) {
     	ImagePicker.callBack = callBack;
     	ImagePicker.token = token;
     }
     /**
      * 为了图片裁剪设置的参数
      *
      * @param aspectX 裁剪框X方向上的比例
      * @param aspectY 裁剪框Y方向上的比例
      * @param outputX 裁剪后的图片X方向像素
      * @param outputY 裁剪后的图片Y方向像素
      */
     public static void setCropParams(int aspectX, int aspectY, int outputX,

     int outputY) {
     	ImagePicker.aspectX = aspectX;
     	ImagePicker.aspectY = aspectY;
     	ImagePicker.outputX = outputX;
     	ImagePicker.outputY = outputY;
     }

     /**
      * isResultCome true means the call follows a permission result. In that case a missing
      * permission sends the user to settings instead of asking again.
      */
     public static void openCamera(Activity activity, int requestCode, String token, final ElreVanCallBack callback, boolean isResultCome) {
     	ImagePicker.token = token;
     	ImagePicker.callBack = callback;
     	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
         //指定存放拍照照片的位置
         File tempfile=new File(createCameraFilePath());
         if(tempfile.isFile()){
        	 tempfile.delete();
         }
 		try {
 			// Below API 23 the camera gets a file Uri. From API 23 on, both permissions must be
 			// held and the path is registered with MediaStore to get a content Uri.
 			if(Build.VERSION.SDK_INT < 23){
 				photoUri = Uri.fromFile(tempfile);
 			} else {
 				int checkCameraPermission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);
 				int checkStoragePermission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
 				if(checkCameraPermission == PackageManager.PERMISSION_GRANTED && checkStoragePermission == PackageManager.PERMISSION_GRANTED){
 					ContentValues contentValues = new ContentValues(1);
 			        contentValues.put(MediaStore.Images.Media.DATA, tempfile.getPath());
 			        //免去扫描，直接写入到媒体文件
 					photoUri=activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
 				} else{
 			        if(isResultCome){
						Toast.makeText(activity, "请在设置中打开手机存储,和相机权限后继续", Toast.LENGTH_SHORT).show();
						new PermissionsSetUp().jumpPermissionPage(activity);
 			        } else{
 			        	// 11013: 打开相机的权限请求码
 			        	ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11013);
 			        }
 					// No camera is started without both permissions, and photoUri keeps its
 					// earlier value.
 					return;
			     }
 			 }
 				// The camera writes the full-size image to photoUri, which is why TYPE_CAMERA
 				// results read photoUri and not the returned Intent.
 				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
 			    // If no camera app exists, ActivityNotFoundException is caught and no callback is
 			    // made.
 			    activity.startActivityForResult(intent, requestCode);
 		} catch (ActivityNotFoundException e) {
 		} 
     }
     /**
      * 得到相机拍摄出来的照片的Uri
      *
      * @return 相机拍摄出来的照片的Uri
      */
     public static Uri getPhotoUri() {
     	// Null before any capture has started; otherwise it is the Uri from the latest openCamera
     	// call.
     	return photoUri;
     }

     
     public static void openGallery(Activity activity, int requestCode, String token, ElreVanCallBack callBack, boolean isResultCome){
    	 ImagePicker.token = token;
    	 ImagePicker.callBack = callBack;
    	 // Storage permission is checked on every API level; below 23 ContextCompat reports a
    	 // permission declared in the manifest as granted.
    	 if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
    		 if(isResultCome){
				Toast.makeText(activity, "请在设置中打开手机存储权限后继续", Toast.LENGTH_SHORT).show();
				new PermissionsSetUp().jumpPermissionPage(activity);
    		 } else {
    			 // 11011: 打开相册的权限请求码
    			 ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11011);
    		 }
    	 } else {
	    	 // ACTION_GET_CONTENT with CATEGORY_OPENABLE lets the user pick from any provider that
	    	 // can open an image; the chosen Uri comes back in data.getData().
	    	 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	         intent.setType(imageType);//图片过滤
	         intent.addCategory(Intent.CATEGORY_OPENABLE);
	         try {
	        	 activity.startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
			}
    	 }
     }

     /**
      * A cancel (RESULT_CANCELED) at any step ends the flow with no callback.
      * Camera and gallery results both lead to a crop under TYPE_ZOOM.
      */
     public static void handleActivityResult(final Activity activity, int request, int resultCode, Intent data){
    	 if (resultCode == Activity.RESULT_CANCELED) {
    	  return;
    	 }
    	 // Result codes other than OK and CANCELED do nothing.
    	 if (resultCode == Activity.RESULT_OK) {
    	  switch (request) {
    	  case TYPE_CAMERA:
    		  ImagePicker.openCrop(activity, TYPE_ZOOM, ImagePicker.getPhotoUri());
    	  break;
    	  case TYPE_PHOTO:
    	  // A missing Intent passes a null Uri on to openCrop.
    	  ImagePicker.openCrop(activity, TYPE_ZOOM,  (data == null ? null : data.getData()));
    	  break;
    	  case TYPE_ZOOM:
    		  // The Intent must be non-null here even though the image is read from cropUri and
    		  // not from data.
    		  if(data!=null){
				  // false keeps the crop file and the camera photo on disk.
				  Bitmap bitmap=ImagePicker.readCroppedBitmap(activity, false);
    	    	  if(bitmap!=null){
    	    		  // toBase64 encodes the bitmap as JPEG at quality 100. The wrapper reads the
    	    		  // static callBack field when the result arrives, so it reaches whichever
    	    		  // callback is stored at that moment.
    	    		  HeadUploader.checkHeadUpload(activity, token, BitmapUtil.toBase64(bitmap), new ElreVanCallBack() {
						
						@Override
						public void onFinshed(ElreVanResult result) {
							callBack.onFinshed(result);
						}
					});
    	    	  }
    		  }
			}
    	 }
     }
   /**
    * 打开系统裁剪界面裁剪图片
    *
    * @param activity 发起裁剪的Activity
    * @param requestCode 请求码
    * @param url 原图地址
    */
    public static void openCrop (Activity activity, int requestCode , Uri url)  {
    	WSLog.i("elreVanSdk", "openPhotoZoom");
    	// Document or file Uris are turned into MediaStore content Uris before the crop screen is
    	// given the source.
    	Uri uri = toImageUri(activity, url);
    	
        // buildCropIntent pins the crop to the first activity that resolves this action, if one
        // exists.
        Intent intent = buildCropIntent(activity, "com.android.camera.action.CROP", uri);
        
        try {
        	// If no crop activity is found, nothing happens and no callback is made.
        	activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
		}
    }
    
    public static InputStream openCropStream(Context context){
        ContentResolver resolver = context.getContentResolver();
        InputStream inputStream = null;
        try {
            // cropUri is a file Uri, which ContentResolver opens directly. A missing crop file
            // gives FileNotFoundException, and null is returned.
            inputStream = resolver.openInputStream(cropUri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 删除缓存的裁剪结果
     */
    public static void deleteCropCache() {
    	// Removes the crop output, then the file named by photoUri's path if a capture has
    	// happened.
    	File cacheFile=new File(cropCachePath);
    	cacheFile.delete();
    	if(photoUri != null){
        	File tempFile=new File(photoUri.getPath());
        	tempFile.delete();
    	}
    }

    
    /**
     * 读取上次裁剪结果
     *
     * @param context
     * @return
     */
    public static Bitmap getCroppedBitmap(Context context){
		// Reads the crop result and then deletes the cached files.
		return readCroppedBitmap(context, true);
    }



    /**
     * 读取裁剪结果，按需删除缓存
     *
     * @param context
     * @param isDelete 读取后是否删除缓存
     * @return
     */
    public static Bitmap readCroppedBitmap(Context context, boolean isDelete){
        Bitmap tempPhoto = null;

        InputStream inputStream = openCropStream(context);
        // A null stream, for example when there is no crop file, yields a null bitmap.
        tempPhoto = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        if(isDelete){
            deleteCropCache(); //无论是否能成功缓存，都删除
        }
        return tempPhoto;
    }


    /**
     * 通过原图去build一个Intent用以启动裁剪活动
     *
     * @param action
     * @param uri
     * @return
     */
    private static Intent buildCropIntent(Activity activity, String action, Uri uri) {
        // 构建打开其他应用程序的Intent；
        Intent intent = new Intent(action);
        intent.setType("image/*");
       
        // Resolved while only the type is set, before the data Uri is attached; the first match is
        // used below as the explicit target.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (uri != null) {
            intent.setData(uri);
        }
        intent.putExtra(cropAction, "true");
        intent.putExtra(scaleKey, true);
        intent.putExtra(aspectXKey, aspectX);
        intent.putExtra(aspectYKey, aspectY);
        intent.putExtra(outputXKey, outputX);
        intent.putExtra(outputYKey, outputY);
        // With return-data false and EXTRA_OUTPUT set, the crop writes its result to cropUri,
        // where readCroppedBitmap reads it.
        intent.putExtra(returnDataKey, false);
        intent.putExtra(outputFormatKey, outputFormatName);
        intent.putExtra(noFaceDetectionKey, true);
        intent.putExtra(scaleUpIfNeededKey, true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // From API 24 on, the crop app is granted read access to the source Uri.
        if(Build.VERSION.SDK_INT >= 24){
        	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // setType and setData each clear the other, so this call is what leaves both the data and
        // the type on the intent.
        intent.setDataAndType(uri, imageType);
        Intent i = new Intent(intent);
        ResolveInfo resolveInfo = null;
        int size = list.size();
        // With no match the copy stays implicit, and openCrop catches the
        // ActivityNotFoundException if nothing can handle it.
        if (size > 0) {
            resolveInfo = list.get(0);
            i.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        }
        return i;
    }
 	
  @SuppressLint("NewApi")
  public static Uri toImageUri(Context context, Uri uri){
  	boolean isKitKat = Build.VERSION.SDK_INT >= 19;
   	// A media provider document id has the form type:id, for example "image:42", which splits into
   	// "image" and "42" and becomes EXTERNAL_CONTENT_URI with 42 appended. Documents from other
   	// providers are returned unchanged.
   	if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
   	    // MediaProvider
   	    if (isMediaDocument(uri)) {
   	        String docId = DocumentsContract.getDocumentId(uri);
   	        String[] split = docId.split(":");
			String type = split[0];

   	        if("image".equals(type)){
   	        	uri=Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, split[1]);
   	        }
   	    }
   	    // Files
   	} else if ("file".equalsIgnoreCase(uri.getScheme())){
   		String encode=uri.getEncodedPath();
   		if(encode!=null){
   			encode=Uri.decode(encode);
   			ContentResolver resolver=context.getContentResolver();
   			StringBuffer buff = new StringBuffer();  
   			buff.append("(")  
   			    .append(MediaStore.Images.ImageColumns.DATA)  
   			    .append("=?")  
   			    .append(")");   
   			Cursor cur=null;
   			try {
				cur = resolver.query(  
	     		        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
	     		        new String[]{ MediaStore.Images.ImageColumns._ID },       
	     		        buff.toString(),   
	     		        new String[]{ encode },   
	     		         null);
				if(cur.moveToFirst()){
					int index =cur.getInt(0);
					uri=Uri.parse("content://media/external/images/media/" + index);
				}  
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (null!=cur) {
					cur.close();
				}
			}
            
   		}
   	}
     return uri;
 	}
 	
    public static boolean isMediaDocument(Uri uri) {
 		// Only the media provider's documents authority counts as a media document.
 		return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Creates DCIM/Camera under external storage; the name holds the date and the 24-hour time.
     */
    public static String createCameraFilePath() {
    	 File storageDir = Environment.getExternalStorageDirectory();  
         File myDir = new File(storageDir, "/DCIM/Camera");  
        
         // mkdirs does nothing if the folder already exists; the path is built either way.
         myDir.mkdirs();  
        
         String directoryname = storageDir.toString() + "/DCIM/Camera";  
         // The name changes only once a second, so two calls in the same second give the same
         // path. A fixed locale keeps the digits the same on every device.
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.SIMPLIFIED_CHINESE);
         
         String photoPath = directoryname + "/IMG_" + sdf.format(new Date()) + ".jpg";  
    	return photoPath;
    }
     
}
