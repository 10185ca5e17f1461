/*
 * Shows a stored image in an ImageView, downloading it first when the local copy is missing or
 * broken. loadImage checks the images directory through MediaDownloader, deletes a broken copy,
 * then requests the resource on a new cached thread pool. A 200 response is handed to a fresh
 * ImageDownloadTask built with this task's context and the ImageView passed to loadImage. That
 * task's doInBackground streams the body to disk, and its onPostExecute loads the saved file with
 * Glide. When a good file is already present, Glide loads it directly with no download.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.edu.pbl.callback.HttpCallback;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads and loads images with Glide caching.
 */
public class ImageDownloadTask extends AsyncTask<Object, Integer, String> {

	// ImageView控件
	private ImageView imageView;
	private Context context;

	public ImageDownloadTask(Context context, ImageView imageView) {
		this.context = context;
		this.imageView = imageView;
	}

	/**
	 * An alias that forwards to loadImage.
	 */
	public void load(final String fileName, final RequestParams params, final ImageView imageView) { loadImage(fileName, params, imageView); }

	public void loadImage(final String fileName, final RequestParams params, final ImageView imageView) {
		// The outer test chooses between downloading and loading directly. The inner test skips
		// deletion when there is no file to delete.
		if (MediaDownloader.isFileMissing(fileName) || MediaDownloader.isFileBroken(new StoragePaths().getImagesPath(), fileName)) {
			if (!MediaDownloader.isFileMissing(fileName)) {
				String pathName = new StoragePaths().getImagesPath() + "/" + fileName;
				File mediaVdFile = new File(pathName);
				mediaVdFile.delete();
			}
			/** Get ExecutorService from Executors utility class, thread pool type is cached thread pool **/
			ExecutorService fixExecutor = Executors.newCachedThreadPool();
			fixExecutor.execute(new Runnable() {
				@Override
				public void run() {
					MixedRequests.downloadResource(context, params, new HttpCallback() {
						@Override
                        public void onResponse(final Response response) {
                            // A download is saved only on HTTP 200. The response and the file name
                            // become params[0] and params[1] of doInBackground, in that order.
                            if (response != null && response.isSuccessful() && response.code() == 200) {
                                new ImageDownloadTask(context, imageView).execute(response, fileName);
                                Logger.error("downLoadImage", "response===" + response);
                            } else {
                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
						public void onFailure(Call call, Exception e) {
							Logger.error("downLoadImage", "失败====" + e.getMessage());
						}

					});
				}
			});
		} else {
			String pathName = new StoragePaths().getImagesPath();
			File mediaVdFile = new File(pathName, fileName);
			GlideImageLoader.loadFile(context, mediaVdFile, imageView);
		}
	}

	/**
	 * doingBackground中执行耗时操作，并且返回的值将会传递给onPostExecute()
	 */
	@Override
	protected String doInBackground(Object... params) {
		// Expects exactly a Response followed by a file name, as passed by loadImage; arguments of
		// other types fail the casts.
		Response response = (Response) params[0];
		String imageName = (String) params[1];
		// 定义图片保存路径
		String pathName = new StoragePaths().getImagesPath() + File.separator + imageName;
		InputStream is = response.body().byteStream();
		File imageFile = new File(pathName);
		FileOutputStream fos = null;
		try {
			if (!imageFile.getParentFile().exists()) {
				imageFile.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(imageFile);
			// Copies in 2 KB chunks until read returns -1, after creating the parent directories
			// so the first write can succeed.
			byte[] buf = new byte[2048];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			Logger.error("imageName===", "" + imageName);
			return pathName;// 返回路径
		} catch (Exception e) {
			e.printStackTrace();
			imageFile.delete();
			return "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String imagePath) {
		if (imagePath != null) {
			File mediaImageFile = new File(imagePath);
			GlideImageLoader.loadFile(context, mediaImageFile, imageView);
		}
	}

	/**
	 * Handles message 0x112 by loading the bundle's filePath with Glide when the type is "image".
	 * It then clears imageView, so a later message of that kind does nothing.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// 处理消息
			switch (msg.what) {
			case 0x112:
				// 从Bundle中取出保存的消息
				Bundle bundle = msg.getData();
				String filePath = bundle.getString("filePath");
				String type = bundle.getString("type");
				if ("image".equals(type)) {
					if (imageView != null && context != null) {
						GlideImageLoader.loadUrl(context, filePath, imageView);
						imageView = null;
					}
				}
			}
		};
	};
}
