/*
 * Passes the bitmap to CropImageUtils.compressImage and saves the result under the crop-image
 * folder with the given name. It returns the compressed bitmap, not the source.
 */
package com.yl.lyxhl.utils;

import android.graphics.Bitmap;

/**
 * 图片压缩
 */
public class ImageUtils {

	/** 压缩到500KB以内，并保存到BASE_CROPIMG/fileName */
	public static Bitmap minYaSuo(Bitmap src, String fileName) {
		Bitmap bitmap = CropImageUtils.compressImage(src);
		CropImageUtils.saveBitmap(bitmap, ContentData.BASE_CROPIMG + "/" + fileName);
		return bitmap;
	}
}
