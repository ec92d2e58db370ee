/*
 * Loads images from URLs into ImageViews or callbacks. A byte-bounded in-memory LRU cache sits in
 * front of a file cache and the network. A caller takes the shared loader from getInstance() and
 * must call init() once, on the main thread, before displaying anything; init creates the thread
 * pool, the file cache, the network helper and the Handler that posts results back to that thread.
 * displayImageFull records the latest URL wanted for each view, posts a memory hit for display,
 * and otherwise queues a LoadTask on the pool. LoadTask fetches through downloadBitmap and posts a
 * DisplayBitmapTask, and both drop their work once the view has been given a newer URL.
 */
package com.welvelor.android.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.welvelor.android.util.ImageTransforms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final String TAG = "f";
	private static ImageLoader instance;
	private MemoryCache memoryCache = new MemoryCache();
	private FileCache diskCache;
	/**
	 * Latest URL requested for each view. Weak keys let views be garbage-collected. The
	 * synchronized wrapper is needed because the caller's thread writes it while pool threads read
	 * it in isViewReused.
	 */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Five worker threads, but loadBitmap and downloadBitmap are synchronized on the loader, so
	 * only one fetch runs its body at a time.
	 */
	private ExecutorService executor;

	/**
	 * Runs on the main thread through mainHandler because it touches the view. It re-checks reuse
	 * because a newer request may have arrived while it waited in the queue.
	 */
	@SuppressLint("NewApi")
	class DisplayBitmapTask implements Runnable {
		Bitmap bitmap;
		ImageViewRef imageRef;
		private int width;
		private int height;
		private int cornerRadius;
		int errorRes;
		private boolean asBackground;

		/**
		 * The short form leaves errorRes at 0 and asBackground false, so a null bitmap leaves the
		 * view unchanged.
		 */
		public DisplayBitmapTask(Bitmap bitmap, ImageViewRef imageRef) {
			this.bitmap = bitmap;
			this.imageRef = imageRef;
			this.width = 0;
			this.height = 0;
			this.cornerRadius = 0;
		}

		public DisplayBitmapTask(Bitmap bitmap, ImageViewRef imageRef, int width, int height, int cornerRadius, int errorRes, boolean asBackground) {
			this(bitmap, imageRef);
			this.width = width;
			this.height = height;
			this.cornerRadius = cornerRadius;
			this.errorRes = errorRes;
			this.asBackground = asBackground;
		}

		@Override
		public void run() {
			if (isViewReused(imageRef))
				return;

			ImageView iv = imageRef.getImageView();
			if (iv == null)
				return;

			if (bitmap != null) {
				// scaling bitmap according to width and height
				bitmap = ImageTransforms.scale(bitmap, width, height);

				// add corners to bitmap's
				bitmap = ImageTransforms.roundCorners(bitmap, cornerRadius);

				// asBackground puts the bitmap behind the view's content instead of replacing its
				// image.
				if (asBackground)
					iv.setBackground(new BitmapDrawable(bitmap));
				else
					iv.setImageBitmap(bitmap);
			}
			else if (errorRes != 0) {
				iv.setImageResource(errorRes);
			}
		}
	}

	/**
	 * Delivers a download result on the main thread. A null callback makes it do nothing, so
	 * postCallback may be called without a listener.
	 */
	class CallbackTask implements Runnable {
		private ImageCallback callback;
		private Bitmap bitmap;
		private boolean success;

		public CallbackTask(Bitmap bitmap, ImageCallback callback, boolean success) {
			this.bitmap = bitmap;
			this.callback = callback;
			this.success = success;
		}

		@Override
		public void run() {
			if (callback != null) {
				if (success) {
					callback.onSuccess(bitmap);
				}
				else {
					callback.fail();
				}
			}
		}
	}

	/**
	 * Pool-side half of a display request. It loads the full-size bitmap, optionally caches it in
	 * memory, and leaves sizing and corner rounding to DisplayBitmapTask on the main thread.
	 */
	class LoadTask implements Runnable {
		ImageViewRef imageRef;
		boolean cacheToMemory;
		private int width;
		private int height;
		private int cornerRadius;
		private int errorRes;
		private boolean cacheToDisk;
		boolean asBackground;

		LoadTask(ImageViewRef imageRef, int width, int height, int cornerRadius, boolean cacheToMemory, int errorRes, boolean cacheToDisk, boolean asBackground) {
			this.imageRef = imageRef;
			this.cacheToMemory = cacheToMemory;
			this.width = width;
			this.height = height;
			this.cornerRadius = cornerRadius;
			this.errorRes = errorRes;
			this.cacheToDisk = cacheToDisk;
			this.asBackground = asBackground;
		}

		@Override
		public void run() {
			// Skips the network when the view already wants another URL, for example after a list
			// row was recycled.
			if (isViewReused(imageRef))
				return;
			// No callback here; the result goes to the view instead.
			Bitmap bitmap = loadBitmap(imageRef.url, cacheToDisk, null);
			if (cacheToMemory)
				memoryCache.put(imageRef.url, bitmap);
			// Checked again because the fetch can run up to the connection timeouts, and the view
			// may be rebound in the meantime.
			if (isViewReused(imageRef))
				return;
			DisplayBitmapTask bmpDisplayer = new DisplayBitmapTask(bitmap, imageRef, width, height, cornerRadius, errorRes, asBackground);
			mainHandler.post(bmpDisplayer);
		}
	}

	/**
	 * Fetches a URL only for its callback. It passes cacheToDisk false, so a freshly downloaded
	 * file is deleted after decoding, while a file already in the disk cache is still used.
	 */
	class PreloadTask implements Runnable {
		private String url;
		private ImageCallback callback;

		public PreloadTask(String url, ImageCallback callback) {
			this.url = url;
			this.callback = callback;
		}

		@Override
		public void run() {
			loadBitmap(url, false, callback);
		}
	}

	private Context context;
	private Handler mainHandler;

	private ImageLoader(Context context) {
		diskCache = new AppFileCache(context);
		executor = Executors.newFixedThreadPool(5);
		this.context = context;
		networkRouter = new NetworkProxy(context);
	}

	/**
	 * Used by getInstance(). Every dependency stays null until init() runs.
	 */
	private ImageLoader() {

	}

	/**
	 * Setup happens only while context is null, so once it is set, later calls return the same
	 * loader unchanged. new Handler() binds to the calling thread's Looper, so the first call must
	 * come from the main thread for views to be updated there.
	 */
	public synchronized ImageLoader init(Context context) {
		if (this.context == null) {
			this.context = context;
			executor = Executors.newFixedThreadPool(5);
			diskCache = new AppFileCache(this.context);
			networkRouter = new NetworkProxy(this.context);
			mainHandler = new Handler();
		}
		return this;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy with only a
	 * log line, so the caller cannot tell a partial copy from a full one.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			while (true) {
				int count = is.read(bytes, 0, 1024);
				if (count == -1) break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			Log.e("", "CopyStream catch Exception...");
		}
	}

	/**
	 * Same loop, but IOException reaches the caller. downloadBitmap relies on this to delete a
	 * partly written file.
	 */
	private static void copyStreamOrThrow(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];
		int count;
		while ((count = is.read(bytes, 0, 1024)) != -1)
			os.write(bytes, 0, count);
	}

	/**
	 * Doubles the sample factor while both halved dimensions stay above the request. Example: a
	 * 2000x1000 image with a 300x200 request has halves 1000x500. At factor 1 both are above, so
	 * 2. At 2, 500x250 is above, so 4. At 4, 250x125 fails on height, so 4 is returned and the
	 * decode comes out 500x250.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Returns null for a null file or one BitmapFactory cannot decode, and downloadBitmap treats
	 * that as a cache miss. A non-positive size, such as the -1 from loadBitmap, decodes at full
	 * size.
	 */
	private Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
		if (file == null)
			return null;
		if (reqWidth <= 0 || reqHeight <= 0)
			return BitmapFactory.decodeFile(file.getPath());

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels;
		// calculateInSampleSize needs those values.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	public void clearAllCaches() {
		memoryCache.clear();
		diskCache.clear();
	}

	public void clearMemoryCache() {
		memoryCache.clear();
	}

	public void displayImage(final String url, final ImageView imageView, int width, int height, int cornerRadius, boolean forceReload, boolean cacheToMemory) {
		displayImageFull(url, imageView, width, height, cornerRadius, forceReload, cacheToMemory, 0, true, false);
	}

	/*
	 * full version of displayImage(), with functions simply display image in imageView
	 * @param imageView image loading destination
	 * @param width desired image width
	 * @param height desired image height
	 * @param cornerRadius L/R/T/B corner radius
	 * @param cacheToMemory use memoryCache or not
	 * @param errorRes error resources ID, like R.drawable.xxx
	 */
	public void displayImageFull(final String url, final ImageView imageView, int width, int height, int cornerRadius, boolean forceReload, boolean cacheToMemory, int errorRes, boolean cacheToDisk, boolean asBackground) {
		// Guards against use before init(). The exception is thrown and caught at once only to
		// print a stack trace, then the request is dropped.
		if (context == null || diskCache == null)
			try {
				throw new Exception("ImageLoader need initialize...");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

		// Recorded before any load, so tasks already queued for this view see a different URL and
		// stop.
		viewUrls.put(imageView, url);
		Bitmap bitmap = null;
		if (cacheToMemory)
			bitmap = memoryCache.get(url);

		if (bitmap != null) {
			// A memory hit is shown only when the view's tag equals the URL. The loader reads the
			// tag but never sets it.
			if (imageView.getTag() != null && imageView.getTag().equals(url)) {
				ImageViewRef imageViewTag = new ImageViewRef(url, imageView);

				DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(bitmap, imageViewTag, width, height, cornerRadius, errorRes, asBackground);
				// Posted through mainHandler, so the view updates on the main thread wherever this
				// method was called.
				mainHandler.post(displayBitmapTask);
			}
			else {
				// set imageView to default
				imageView.setImageResource(errorRes);
			}
		}
		else {
			// load image resource
			submitLoadTask(url, imageView, width, height, cornerRadius, cacheToMemory, errorRes, cacheToDisk, asBackground);
		}
	}

	public void displayImageSized(final String url, final ImageView imageView, int width, int height, boolean forceReload, boolean cacheToMemory) {
		displayImage(url, imageView, width, height, 0, forceReload, cacheToMemory);
	}

	public void displayImageWithPlaceholder(final String url, final ImageView imageView, int cornerRadius, boolean forceReload, boolean cacheToMemory, boolean asBackground) {
		displayImageFull(url, imageView, 0, 0, cornerRadius, forceReload, cacheToMemory, 0, true, asBackground);
	}

	public void displayImageSimple(final String url, final ImageView imageView, boolean forceReload, boolean cacheToMemory) {
		displayImage(url, imageView, 0, 0, 0, forceReload, cacheToMemory);
	}

	public void displayImageWithFlags(final String url, final ImageView imageView, boolean forceReload, boolean cacheToMemory, boolean cacheToDisk) {
		displayImageFull(url, imageView, 0, 0, 0, forceReload, cacheToMemory, 0, cacheToDisk, false);
	}

	public void displayImageAsBackground(final String url, final ImageView imageView, boolean forceReload, boolean cacheToMemory) {
		displayImageFull(url, imageView, 0, 0, 0, forceReload, cacheToMemory, 0, true, true);
	}

	/**
	 * Queues a fetch whose only output is the callback; neither the view map nor the memory cache
	 * is touched.
	 */
	public void downloadImage(final String url, final ImageCallback callback) {
		executor.submit(new PreloadTask(url, callback));
	}

	private NetworkProxy networkRouter;
	boolean useProxy;
	/**
	 * proxyHost and proxyPath are scratch state. configureProxy writes them and synchronized
	 * downloadBitmap reads them right after, so concurrent loads do not mix them.
	 */
	String proxyHost;
	String proxyPath;

	/**
	 * Pairs the URL with a weak view reference, so a queued task does not keep a discarded view
	 * alive.
	 */
	private void submitLoadTask(final String url, final ImageView imageView, int width, int height, int cornerRadius, boolean cacheToMemory, int errorRes, boolean cacheToDisk, boolean asBackground) {
		ImageViewRef imageViewTag = new ImageViewRef(url, imageView);
		executor.submit(new LoadTask(imageViewTag, width, height, cornerRadius, cacheToMemory, errorRes, cacheToDisk, asBackground));
	}

	/**
	 * Splits the URL through networkRouter into host and path; the caller reads proxyHost and
	 * proxyPath immediately after.
	 */
	private void configureProxy(boolean useProxy, String url) {
		this.useProxy = useProxy;
		String[] hostAndPath = networkRouter.splitHostPath(url);
		proxyHost = hostAndPath[0];
		proxyPath = hostAndPath[1];
	}

	/**
	 * load an image from the disk cache, or download it into the disk cache
	 *
	 * @param requestUrl online-image's url
	 * @param callback   callback interface
	 */
	private synchronized Bitmap downloadBitmap(String requestUrl, int width, int height, boolean cacheToDisk, ImageCallback callback) {
		// The disk cache is checked first. A hit posts success, and a null callback does no harm
		// because CallbackTask ignores it.
		File f = diskCache.getFile(requestUrl);
		Bitmap b = decodeSampledBitmap(f, width, height);
		if (b != null) {
			postCallback(b, true, callback);
			return b;
		}

		try {
			HttpURLConnection conn;
			int proxyType = networkRouter.getProxyType();
			// Proxy types 4 and 5 send the request to a fixed gateway. The real host goes in
			// X-Online-Host. Type 0 reports failure to the callback and returns null.
			if (proxyType == NetworkProxy.TYPE_WAP || proxyType == NetworkProxy.TYPE_CTWAP) {
				String proxyAddr = proxyType == NetworkProxy.TYPE_WAP ? "10.0.0.172:80" : "10.0.0.200:80";
				configureProxy(true, requestUrl);
				URL url = new URL("http://" + proxyAddr + proxyPath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("X-Online-Host", proxyHost);
			}
			else if (proxyType == NetworkProxy.TYPE_NONE) {
				if (callback != null)
					postCallback(null, false, callback);
				return null;
			}
			else {
				// Any other proxy type connects straight to the requested URL.
				URL url = new URL(requestUrl);
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// 30-second connect and read limits; a timeout throws and lands in the catch block.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			conn.setInstanceFollowRedirects(true);

			InputStream is = conn.getInputStream();
			try {
				// Streams straight into the cache file. The nested finally blocks close the file,
				// the input and the connection even when copying fails.
				OutputStream os = new FileOutputStream(f);
				try {
					copyStreamOrThrow(is, os);
				} finally {
					os.close();
				}
			} finally {
				is.close();
				conn.disconnect();
			}
			// Decoded from the file just written. When cacheToDisk is false the file is then
			// removed, so the bitmap exists only in memory.
			b = decodeSampledBitmap(f, width, height);
			if (!cacheToDisk)
				f.delete();
			if (callback != null)
				postCallback(b, true, callback);
		} catch (Exception ex) {
			// Removes a partly written file so a later disk lookup does not decode truncated data.
			if (f != null)
				f.delete();
			Log.e("", "getBitmap catch Exception..." + "\nmessage = " + ex.getMessage());
			if (callback != null)
				postCallback(null, false, callback);

			return null;
		}
		return b;
	}

	/**
	 * load an image at its full size from the disk cache or the network
	 *
	 * @param requestUrl online-image's url
	 * @param callback   callback interface
	 */
	private synchronized Bitmap loadBitmap(String requestUrl, boolean cacheToDisk, ImageCallback callback) {
		// Passes -1 for both sizes, so decodeSampledBitmap skips sampling and every load comes
		// back at full size.
		return downloadBitmap(requestUrl, -1, -1, cacheToDisk, callback);
	}

	/**
	 * Every callback goes through mainHandler, so listeners run on the thread that called init().
	 */
	private void postCallback(Bitmap bitmap, boolean success, ImageCallback callback) {
		CallbackTask callbackTask = new CallbackTask(bitmap, callback, success);
		mainHandler.post(callbackTask);
	}

	/**
	 * Lazily creates the single loader under the class lock. The instance cannot be used until
	 * init() is called.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	/**
	 * True when the map holds no URL for the view, or a different one. That means the view was
	 * rebound and this task's result must be dropped.
	 */
	boolean isViewReused(ImageViewRef imageRef) {
		String tag = viewUrls.get(imageRef.getImageView());
		if (tag == null || !tag.equals(imageRef.url))
			return true;
		return false;
	}

	/**
	 * Holds the view weakly. getImageView returns null once the view is collected, and callers
	 * then skip the work.
	 */
	private class ImageViewRef {
		private String url;
		private WeakReference<ImageView> viewRef;

		public ImageViewRef(String url, ImageView iv) {
			this.url = url;
			viewRef = new WeakReference<ImageView>(iv);
		}

		public ImageView getImageView() {
			if (viewRef != null)
				return viewRef.get();
			else return null;
		}
	}

	/**
	 * The null checks allow this before init(), while diskCache is still null.
	 */
	public void removeCache(String requestUrl) {
		if (memoryCache != null)
			memoryCache.remove(requestUrl);
		if (diskCache != null)
			diskCache.deleteFile(requestUrl);
	}

	/**
	 * dir is appended straight to the base directory string, so any separator must be in one of
	 * them.
	 */
	public ImageLoader setDiskCacheDir(String dir) {
		diskCache.setRootDir(CachePaths.getBaseDir() + dir);
		return this;
	}
}
