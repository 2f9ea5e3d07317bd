package com.alravia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers to write, decode, mask, compress and Base64-encode bitmaps.
 */
public class BitmapUtil {

	/**
	 * Returns false for a null bitmap or on any exception. Any existing file is deleted first, so
	 * the output replaces it rather than adding to it.
	 */
	public static boolean saveBitmap(String outPutPath, Bitmap photo){
		boolean saved=false;
		if (photo != null) {
			File outPutFile = new File(outPutPath);
			//保存到本地
			BufferedOutputStream bos = null;
			try {
				//如果有就删除
				if (outPutFile.exists()) {
					outPutFile.delete();
				}
				//重新生成，不然可能接着写上一次的了
				outPutFile.createNewFile();
				bos = new BufferedOutputStream(new FileOutputStream(outPutFile));
				//将bitmap压缩后写进文件输出流
				saved=photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				saved=false;
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return saved;
	}



    /**
     * 从一个文件路径上获得图片
     */
    public static Bitmap decodeBitmap(String path) {
    	Bitmap bitmap = null;
    	try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Returns null when the path cannot be decoded. Throwable is caught so that an
			// OutOfMemoryError on a large image also ends as null.
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			e.printStackTrace();
		}
        return bitmap;
    }
    
    /**
     * 转换图片成圆形
     * @param source 传入Bitmap对象
     * @param diameter 圆形图片的直径
     * @return 圆形图片
     */
    public static Bitmap toCircle(Bitmap source, int diameter) {  
    	 
        Paint paint = new Paint();  
        paint.setAntiAlias(true);  
        // The target is diameter x diameter. The source is drawn unscaled at its top-left corner, so
        // a larger source is clipped and a smaller one leaves transparent pixels.
        Bitmap target = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(target);  
        /** 先画一个圆作为遮罩 */  
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);  
        /** 
         * SRC_IN: 只在圆形区域内绘制源图
         */  
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(source, 0, 0, paint);  
        return target;  
    }

	/**
	 * 将图片的大小调整到指定大小以内
	 * @param bitmap
	 * @param kb
	 */
	public static byte[] compressToLimit(Bitmap bitmap, int kb){
		if(bitmap == null || kb <= 0){
			return null;
		}
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);
		// PNG ignores quality, so the first pass is lossless. Each retry switches to JPEG and
		// lowers quality by 5 (95, 90, ...) until the bytes fit in kb*1024, for example 51200 for
		// kb = 50, or quality 0 is reached; then the quality-0 bytes are returned.
		while (baos.toByteArray().length>kb*1024 && options > 0) {
			baos.reset();
			options -=5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		byte[] result =  baos.toByteArray();
		try {
			baos.close();
			baos = null;
		} catch (IOException e) {
		} finally{
			if(baos != null){
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
    /**
     * 将图片转换成Base64编码的字符串
     */
    public static String toBase64(Bitmap bitmap) {
        // Returns null for a null bitmap. The output is JPEG at quality 100, and Base64.DEFAULT
        // inserts line breaks into the string.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
