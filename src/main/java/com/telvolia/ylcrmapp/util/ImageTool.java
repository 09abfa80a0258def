/*
 * Fills ImageViews with bitmaps by looking first in ImageLoader's memory cache, then in a local
 * file, and finally downloading through MCSWebDownLoad. The download callback decodes the file,
 * caches the bitmap and sets it on the view. A bitmap is cached under the same string it is looked
 * up by: a GUID, a file path or a URL. That is why a bitmap loaded once is found in memory the
 * next time. bitmaptoString is separate and turns any file into Base64 text.
 */
package com.telvolia.ylcrmapp.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.telvolia.ylcrmapp.MCApplication;
import com.telvolia.ylcrmapp.http.DONERESULT;
import com.telvolia.ylcrmapp.http.MCSWebDownLoad;
import com.telvolia.ylcrmapp.http.MODCallback;
import com.telvolia.ylcrmapp.model.Attachment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageTool {

	/**
	 * Loads by GUID from imageDir, first as GUID.jpg and then as GUID.png. A missing or
	 * undecodable file falls through to downloadImage, whose callback caches under the same GUID
	 * key.
	 */
	public static void setGifImage(final String imageDir,final ImageView gisImageView,
			final String imageGUID ,final int width ,final int height)
	{
		if ("00000000-0000-0000-0000-000000000000".equals(imageGUID))
			return;
		if (TextUtils.isEmpty(imageGUID))
		{
			return;
		}
		else
		{
			// This static flag on ImageLoader is shared by every caller. It is cleared before each
			// cache lookup.
			ImageLoader.isRecycleWhenRemove=false;

			Bitmap image = ImageLoader.getInstance().getBitmapFromMemoryCache(imageGUID);
			// A recycled bitmap cannot be drawn, so it is treated as a cache miss.
			if (image==null || image.isRecycled())
			{
				File localImageFile = new File(imageDir, imageGUID +".jpg");
				if (!localImageFile.exists())
				{
					localImageFile=new File(imageDir, imageGUID +".png");
				}
				if(localImageFile.exists())
				{
					image = ImageLoader.decodeSampledBitmapFromResource(localImageFile.getAbsolutePath(), width, height);

					if (image!=null)
					{
						ImageLoader.getInstance().addBitmapToMemoryCache(imageGUID, image);
						gisImageView.setImageBitmap(image);
					}
					else
					{
						// The file exists but cannot be decoded. It is deleted so the download can
						// write a fresh copy under the same name.
						localImageFile.delete();
						downloadImage(imageDir, gisImageView, imageGUID, width, height);
					}
				}
				else
				{
					downloadImage(imageDir, gisImageView, imageGUID, width, height);
				}
			}
			else
			{
				gisImageView.setImageBitmap(image);
			}
		}
	}
	
	/**
	 * Treats imagepath as both the cache key and the file to read. It has no download fallback, so
	 * a missing file leaves the view as it was, and an undecodable file is deleted.
	 */
	public static void setGifImage(final String imagepath,final ImageView gisImageView,
			final int width ,final int height)
	{
		if (TextUtils.isEmpty(imagepath))
		{
			return;
		}
		else
		{
			ImageLoader.isRecycleWhenRemove=false;

			Bitmap image = ImageLoader.getInstance().getBitmapFromMemoryCache(imagepath);
			if(image==null || image.isRecycled())
			{
				File localImageFile = new File(imagepath);
				
				if(localImageFile.exists())
				{
					image = ImageLoader.decodeSampledBitmapFromResource(localImageFile.getAbsolutePath(), width, height);
					if (image!=null)
					{
						ImageLoader.getInstance().addBitmapToMemoryCache(imagepath, image);
						gisImageView.setImageBitmap(image);
					}
					else
					{
						localImageFile.delete();
					}
				}
			}
			else
			{
				gisImageView.setImageBitmap(image);
			}
		}
	}
	
	public static void setURLImage(final String imageDir,final String imageURL,
							final ImageView gisImageView,final int width ,final int height)
	{
		if (TextUtils.isEmpty(imageURL))
		{
			return;
		}
		else
		{
			ImageLoader.isRecycleWhenRemove=false;

			Bitmap image = ImageLoader.getInstance().getBitmapFromMemoryCache(imageURL);
			if (image==null || image.isRecycled())
			{
				File localImageFile = new File(imageDir, imageURL.substring(imageURL.lastIndexOf("/")+1));
				if(localImageFile.exists())
				{
					image = ImageLoader.decodeSampledBitmapFromResource(localImageFile.getAbsolutePath(), width, height);

					if (image!=null)
					{
						ImageLoader.getInstance().addBitmapToMemoryCache(imageURL, image);
						gisImageView.setImageBitmap(image);
					}
					else
					{
						localImageFile.delete();
						downloadURL(imageDir, gisImageView, imageURL, width, height);
					}
				}
				else 
				{
					downloadURL(imageDir, gisImageView, imageURL, width, height);
				}
			}
			else
			{
				gisImageView.setImageBitmap(image);
			}
		}
	}

	private static void downloadURL(final String imageDir,final ImageView gisImageView,final String imageUrl,
									final int width ,final int height)
	{
		Attachment att=new Attachment();
		boolean	issave = imageUrl.lastIndexOf("/")+1< imageUrl.lastIndexOf(".");
		att.setAttName(imageUrl);
		if(imageUrl.lastIndexOf("/")+1< imageUrl.lastIndexOf("."))
		{
			att.setExtName(imageUrl.substring(imageUrl.lastIndexOf(".")+1));
			att.setGUID(imageUrl.substring(imageUrl.lastIndexOf("/")+1,imageUrl.lastIndexOf(".")));
		}
		else
		{
			att.setExtName("jpg");
			att.setGUID(imageUrl.substring(imageUrl.length()-8));
		}
		final boolean saveFile =issave;
		MCSWebDownLoad.getInstatince().DownLoadFile(imageDir, att, new MODCallback() {
			
			@Override
			public void onDownloadSize(int size) {
				
			}
			
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				if(errcode==DONERESULT.ERRORCODE.SUCCESS )
				{
					Bitmap image = ImageLoader.decodeSampledBitmapFromResource(obj.toString(), width, height);
					if(image!=null)
					{
						ImageLoader.getInstance().addBitmapToMemoryCache(imageUrl, image);
						gisImageView.setImageBitmap(image);
					}
					// Files from URLs without an extension are deleted after decoding. Such images
					// survive only in the memory cache, so the next miss downloads again.
					if(!saveFile)
					{
						File localImageFile =new File(obj.toString());
						if(localImageFile.exists())
						{
							localImageFile.delete();
						}
					}
				}
			}
		});
	}
		
	
	public static void downloadImage(final String imageDir,final ImageView gisImageView,final String guidStr ,
										final int width ,final int height)
	{
		try {
			Attachment att=new Attachment();
			// The request name is the download base URL followed directly by the GUID.
			att.setAttName(MCApplication.getInstance().DownURL+guidStr);
			// The preview flag is added only when "LOW" appears in imageDir past its first
			// character, because indexOf returns 0 for a match at the start.
			if (imageDir.indexOf("LOW")>0)
			{
				att.setAttName(MCApplication.getInstance().DownURL+guidStr+"&PreViewImage=Y");
			}
			att.setExtName("jpg");
			att.setGUID(guidStr);
			MCSWebDownLoad.getInstatince().DownLoadFile(imageDir, att, new MODCallback() {
				
				@Override
				public void onDownloadSize(int size) {
					
				}
				
				@Override
				public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
					if(errcode==DONERESULT.ERRORCODE.SUCCESS)
					{
						Bitmap image = ImageLoader.decodeSampledBitmapFromResource(obj.toString(), width, height);
						if(image!=null)
						{
							ImageLoader.getInstance().addBitmapToMemoryCache(guidStr, image);
							gisImageView.setImageBitmap(image);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole file into memory in 1024-byte chunks and returns it as Base64.DEFAULT text.
	 * It returns null if opening or reading fails.
	 */
	public static String bitmaptoString(String path) {
		// 将文件内容转换成Base64字符串
		String string = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(path);
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) >= 0) {
				bStream.write(buffer, 0, count);
			}
			string = new String(Base64.encodeToString(bStream.toByteArray(),
					0));

			fis.close();
			bStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string;
	}
}
