/*
 * Loads image files as bitmaps decoded at reduced size, turns landscape bitmaps upright,
 * re-encodes bitmaps as JPEG until they fit a size limit, and writes bitmaps or streams to files.
 * Both loaders decode twice: first to read only the image bounds, then again with a sample size
 * worked out from those bounds and a target size. compressImage passes its result to
 * saveBitmap(Bitmap, String), which writes a copy to a fixed file in the crop folder. Every stage
 * logs sizes through LogTools.
 */
package com.yl.lyxhl.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.yl.lyxhl.activity.cropingqq.CropQQActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class CropImageUtils {

	/**
	 * Limit in whole kilobytes (byte count divided by 1024 with integer division) that
	 * compressImage's quality loop checks against.
	 */
	public final static int maxSizeForImg = 500;

	/**
	 * A null bitmap does nothing. The file is always written as PNG, even when the name ends in
	 * .jpg. Errors are printed, not thrown. The finally block logs the size of whatever file is at
	 * the path, including after a failure.
	 */
	public static void saveBitmap(Bitmap bmp, String picName) {
		if (bmp != null) {
			File f = new File(picName);
			if (f.exists()) {
				// Removes any old file first, so nothing from a previous image is left behind.
				f.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(f);

				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (f.exists()) {
					LogTools.printLog("saveBitmap size" + picName
							+ " is--" + f.length()/1024 + ";all--"+f.length());
				}
			}
		}
	}
	
	
	
	/**
	 * Copies the stream's bytes into the file, replacing what the file held.
	 */
	public static void saveBitmap(InputStream inputStream,String picName){
		// A null stream, a null name or an empty name does nothing. The whole stream is read into
		// memory before the file is opened.
		if(inputStream!=null&&picName!=null&&!"".equals(picName)){
			// read returns -1 at end of stream, which ends the loop. Any other count is copied as
			// it is.
			byte[] b = new byte[1024];
			try {
				ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				while (true) {

					int len = inputStream.read(b);
					if (len == -1) {
						break;
					}
					arrayOutputStream.write(b, 0, len);

				}
				byte[] msg = arrayOutputStream.toByteArray();
				if (inputStream != null) {
					inputStream.close();
				}
				// An empty stream writes nothing, so an existing file at the path is left as it
				// was.
				if(msg.length>0){
					  File f =new File(picName);
					   if(!f.exists()){
						   f.createNewFile();
					   }
					 FileOutputStream fos = new FileOutputStream(f);
					   fos.write(msg);
					   fos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
	}

	/* 获取图片资源反馈Bitmap对象 */
	/* 按指定尺寸采样解码，避免大图占用过多内存导致oom */
	public static Bitmap getImgBitmap(String srcPath, int width, int heghit) {
		// Returns null when the path is empty, the file is missing or the file cannot be decoded.
		Bitmap bitmap = null;
		if (!StringUtils.isEmpty(srcPath)) {
			File file = new File(srcPath);
			if (file.exists()) {
				// Any requested width of 720 or less is replaced by 720x1080, whatever height was
				// passed in. Wider requests keep both values unchanged.
				if (width <= 720) {
					width = 720;
					heghit = 1080;
				}
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the decode fills only outWidth and outHeight and
				// returns no pixels.
				newOpts.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
				newOpts.inJustDecodeBounds = false;
				int w = newOpts.outWidth;
				int h = newOpts.outHeight;
				float ww = width;
				float hh = heghit;
				int be = 1; // be=1表示不缩放
				// Example: a 4000x3000 photo at target 720x1080 is wide, so be = (int)(4000/720) =
				// 5. The decoder rounds inSampleSize down to a power of two, which gives 4 and a
				// decoded size of 1000x750.
				if (w >= h && w > ww) { // 如果宽度大的话根据宽度固定大小缩放
					be = (int) (newOpts.outWidth / ww);
				} else if (w < h && h > hh) { // 如果高度高的话根据高度固定大小缩放
					be = (int) (newOpts.outHeight / hh);
				}
				// Keeps the sample size at 1 or more, which is the smallest value that means no
				// scaling.
				if (be <= 0) {
					be = 1;
				}
				newOpts.inSampleSize = be; // 设置缩放比例
				bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
				// 文件无法解码时bitmap为null
				if (bitmap != null) {
					LogTools.printLog("getImgBitmap size is--"
							+ bitmap.getByteCount() / 1024 + ";all--"
							+ bitmap.getByteCount());
				}
			}
		}
		return bitmap;
	}

	/* 获取图片资源反馈Bitmap对象 */
	public static Bitmap getImgBitmapCrop(String srcPath) {
		// Like getImgBitmap, but the targets come from CropQQActivity's static baseWidth and
		// baseHight, and there is no minimum size.
		Bitmap bitmap = null;
		if (!StringUtils.isEmpty(srcPath)) {
			File file = new File(srcPath);
			if (file.exists()) {
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
				newOpts.inJustDecodeBounds = false;
				int w = newOpts.outWidth;
				int h = newOpts.outHeight;
				float ww = CropQQActivity.baseWidth;
				float hh = CropQQActivity.baseHight;
				LogTools.printLog("getImgBitmapCrop_test w is:"+w+";h is:"+h);
				int baseBe = 1;
				// For a portrait image the width is measured against baseWidth. For a landscape
				// image the height is measured against baseHight. A square image keeps baseBe 1.
				// Example with a baseWidth of 720: a 1440x2560 portrait gives baseBe 2. When the
				// measured side is at or below the base, the base is divided by the side instead.
				if(w<h){//压缩以宽度为准--baseWidth;
					if(w>ww){
						baseBe = (int) (w /ww);
					}else{
						baseBe = (int) (ww /w);
					}
				}else if(w>h){//压缩以高度为准--baseHight
					if(h>hh){
						baseBe = (int) (h /hh);
					}else{
						baseBe = (int) (hh /h);
					}
				}
				LogTools.printLog("getImgBitmapCrop baseBe is:"+baseBe);
				if (baseBe <= 0) {
					baseBe = 1;
				}
				newOpts.inSampleSize = baseBe; // 设置缩放比例
				bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
				if (bitmap != null) {
					LogTools.printLog("getImgBitmap size is--"
							+ bitmap.getByteCount() / 1024 + ";all--"
							+ bitmap.getByteCount());
				}
			}
		}
		return bitmap;
	}

	/**
	 * Turns a landscape bitmap 90 degrees into a new portrait bitmap. A portrait or square bitmap
	 * comes back as the same instance, not a copy, and null comes back as null. The input is never
	 * recycled.
	 */
	public static Bitmap bitmapMatrix(Bitmap bitmap) {
		Bitmap b = null;
		if (bitmap == null) {
			b = null;
		} else {
			if (bitmap.getHeight() < bitmap.getWidth()) {
				Matrix matrix = new Matrix();
				matrix.setRotate(90);
				b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, false);
			} else {
				b = bitmap;
			}
		}
		return b;
	}

	/**
	 * 质量压缩方法
	 * @param image
	 * @return
	 */
	public static Bitmap compressImage(Bitmap image) {
		// Returns null for a null input. Otherwise the result has the input's dimensions, decoded
		// from the last JPEG bytes the loop produced.
		Bitmap bitmap = null;
		if(image!=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos); //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
			LogTools.printLog("baos begin size is--"
					+ baos.toByteArray().length / 1024 + ";all--" + baos.toByteArray().length);
			int options = 100;
			// Re-encodes the whole image one quality step lower each time, so it can take up to
			// 100 encodes. It stops once the integer kilobyte count is 500 or less, or when
			// quality reaches 0. Example: 512000 bytes is 500 KB and stops the loop, while 513024
			// bytes is 501 KB and goes on.
			while (baos.toByteArray().length / 1024 > maxSizeForImg && options > 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
				baos.reset(); // 重置baos即清空baos
				options--; // 每次都减少1
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			}
			
			if(image!=null){
				// Recycles the caller's bitmap here. Callers must not draw or reuse the input
				// after this call.
				image.recycle();
				System.gc();
			}
			LogTools.printLog("options is--"+options);
			// 把压缩后的数据baos存放到ByteArrayInputStream中
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			LogTools.printLog("baos end size is--"
					+ baos.toByteArray().length / 1024 + ";all--" + baos.toByteArray().length);
			bitmap = BitmapFactory.decodeStream(isBm, null, null); // 把ByteArrayInputStream数据生成图片
			// Each call also overwrites test.jpg in the crop folder with the result, written as
			// PNG by saveBitmap.
			saveBitmap(bitmap, ContentData.BASE_CROPIMG + "/test.jpg");
			LogTools.printLog("end size is--" + bitmap.getByteCount()/1024 + ";all--" + bitmap.getByteCount()+";width--"+bitmap.getWidth()+";height--"+bitmap.getHeight());
			if (isBm != null) {
				try {
					isBm.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bitmap;
	}

}
