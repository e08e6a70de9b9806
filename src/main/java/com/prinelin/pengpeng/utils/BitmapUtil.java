/*
 * Writes bitmaps and raw bytes to external storage. saveBitmap and saveBitmapAs compress to JPEG
 * at quality 100 and pass the bytes to saveBytes, which returns the written path or an empty
 * string on failure; saveImageToGallery writes its own quality-60 JPEG and then registers it with
 * the media store.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtil {

	public static String saveBitmap(Context context,String fileName,Bitmap bitmap){
		// An empty save path makes saveBytes pick its default dated folder.
		return saveBitmapAs(context,"",fileName,bitmap);
	}

	public static String saveBitmapAs(Context context, String savePath,String fileName,Bitmap bitmap){
		byte[] bytes = compressToJpegBytes(bitmap);
		return saveBytes(context, savePath, fileName, bytes);
    }

	public static byte[] compressToJpegBytes(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//以最高质量压缩为JPEG
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static String saveBytes(Context context, String savePath,String fileName,byte[] bytes){
		String fileSavePath = "";

		FileOutputStream out = null;
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		String time = sf.format(new Date());
		try {
			String filePath = savePath;
			// Null or blank paths fall back to a per-day folder, named with the yyyyMMdd pattern,
			// under the external storage root, so files saved on the same day share a folder.
			if (filePath == null || filePath.trim().length() == 0) {
				filePath = Environment.getExternalStorageDirectory() + "/pengpeng" + "/" + time + "/";
			}
			File dir = new File(filePath);
			if(!dir.exists()){
				// If the folder cannot be made, opening the stream below throws and the method
				// returns an empty string.
				dir.mkdirs();
			}

			File file = new File(filePath, ""+fileName);
			fileSavePath = file.getPath();
			out = new FileOutputStream(new File(filePath, ""+fileName));
            out.write(bytes);
		} catch (Exception e) {
			fileSavePath = "";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// A failing close also reports failure, even after the write succeeded.
				fileSavePath = "";
			}
		}
		return fileSavePath;
	}

	public static boolean saveImageToGallery(Context context, Bitmap bmp) {
	  // 首先保存图片
	  File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"dearxy");
	  if (!appDir.exists()) {
	      appDir.mkdir();
	  }
	  // The millisecond timestamp gives each save its own file name.
	  String fileName = System.currentTimeMillis() + ".jpg";
	  File file = new File(appDir, fileName);
	  boolean isSuccess = false;
	  try {
	  	FileOutputStream fos = new FileOutputStream(file);
	      // The result is compress's success flag; an IOException from any step below returns
	      // false instead.
	      isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
	      fos.flush();
	      fos.close();
		  // 把文件插入到系统图库
		  MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		  // 最后通知图库更新
		  Uri uri = Uri.fromFile(file);
		  context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	  } catch (IOException e) {
		  e.printStackTrace();
	      return false;
	  }
	  
	  return isSuccess;
	}
}
