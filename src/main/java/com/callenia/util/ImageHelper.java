/*
 * Loads remote images into ImageViews through the Universal Image Loader singleton, choosing a
 * display-option preset and a loading listener for each call. The listeners run after a load
 * completes. They may replace the shown bitmap with a circular or mask-shaped copy, or fade a URI
 * in the first time it appears. Processed bitmaps are also stored in a static LruCache keyed by
 * URL. Of the two constructors, only the Context one configures the loader and builds the mask
 * listeners and the green-ellipse, gas-station and plain presets; if getInstance() runs before
 * init(), init() does nothing and those stay null.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.navisdk.R;
import com.callenia.global.AppConstants;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageHelper {

	com.nostra13.universalimageloader.core.DisplayImageOptions routeEndOptions;
	com.nostra13.universalimageloader.core.DisplayImageOptions userAvatarOptions;
	com.nostra13.universalimageloader.core.DisplayImageOptions greenEllipseOptions;
	private com.nostra13.universalimageloader.core.DisplayImageOptions gasStationOptions;
	private com.nostra13.universalimageloader.core.DisplayImageOptions plainOptions;
	private static ImageHelper instance;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Corner radius in pixels passed to RoundedBitmapDisplayer for the gas-station and plain
	 * presets.
	 */
	private final int cornerRadius = 10;

	/**
	 * Starts empty and is replaced by displayGasStationImage and displayPlainImage. The mask
	 * listeners call get() on it when a load completes, so they see whichever Activity was passed
	 * last.
	 */
	private static WeakReference<Activity> activity = new WeakReference<Activity>(null);
	public FadeInListener listener;
	public FadeInListener fadeInListener = new FadeInListener();
	public RoundAvatarListener roundAvatarListener = new RoundAvatarListener();
	/**
	 * Assigned only by the Context constructor; after the no-arg constructor both are null.
	 */
	public GasStationMaskListener gasStationListener;
	public RouteEndMaskListener routeEndListener;

	/**
	 * Static, assigned from the Context constructor, so it holds the Context given to init() for
	 * as long as the class stays loaded.
	 */
	private static Context context;

	/**
	 * Takes the loader singleton without configuring it, so displays succeed only if the loader
	 * was initialised elsewhere; only the route-end and avatar presets are built.
	 */
	public ImageHelper() {
		this.initImageLoader();
		this.initCache();
		this.initRouteOptions();
	}

	public ImageHelper(Context context) {
		this.gasStationListener = new GasStationMaskListener();
		this.routeEndListener = new RouteEndMaskListener();
		// Runs before initRouteOptions, so routeEndOptions is still null when it is passed as the
		// configuration's default options here.
		this.configureImageLoader(context);
		this.initCache();
		this.initRouteOptions();
		this.initGreenEllipseOptions();
		this.initGasStationOptions();

		this.context = context;
	}

	public com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
		return this.imageLoader;
	}

	/**
	 * Lazily uses the no-arg constructor; the first caller decides which setup the singleton gets.
	 */
	public static ImageHelper getInstance() {
		if (instance == null) {
			instance = new ImageHelper();
		}

		return instance;
	}

	/**
	 * Builds the fully configured instance only when none exists yet; later calls have no effect.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new ImageHelper(context);
		}
	}
	
	/**
	 * Reassigned by initCache, so it is null until an ImageHelper has been constructed.
	 */
	public static LruCache<String, Bitmap> memoryCache;

	public Bitmap getBitmap(String url) {
		return memoryCache.get(url);
	}

	private void initCache() {
		// Capacity is 2,097,152 units, and sizeOf counts bytes. For example, a 200×200 ARGB_8888
		// bitmap has 800 row bytes × 200 rows = 160,000 bytes, so about 13 such bitmaps fit before
		// least-recently-used entries are evicted.
		int cacheSize = 2 * 1024 * 1024;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * Uses the avatar placeholder preset but the gas-station listener, so on success the loaded
	 * bitmap is replaced by a copy shaped by the gas-station mask drawable.
	 */
	public void displayImage(String url, ImageView imageView) {
		// When there is no loader or isInited() is false, the call does nothing and the view keeps its
		// current image.
		if (this.imageLoader != null && this.imageLoader.isInited()) {
			this.imageLoader.displayImage(url, imageView, this.userAvatarOptions,
					this.gasStationListener);
		}
	}

	public void displayRouteImage(String url, ImageView imageView) {
		if (this.imageLoader != null && this.imageLoader.isInited()) {
			this.imageLoader.displayImage(url, imageView, this.routeEndOptions,
					this.fadeInListener);
		}
	}

	/**
	 * Same preset and listener as displayFallbackImage, so the two calls behave identically.
	 */
	public void displayGreenEllipseImage(String url, ImageView imageView) {
		if (this.imageLoader != null && this.imageLoader.isInited()) {
			this.imageLoader.displayImage(url, imageView, this.greenEllipseOptions,
					this.fadeInListener);
		}
	}

	public void displayFallbackImage(String url, ImageView imageView) {
		if (this.imageLoader != null && this.imageLoader.isInited()) {
			this.imageLoader.displayImage(url, imageView, this.greenEllipseOptions,
					this.fadeInListener);
		}
	}

	/**
	 * Rebuilds and re-applies the loader configuration from the given context on every call before
	 * displaying.
	 */
	public void displayImageWithContext(Context context, String url,
			ImageView imageView) {
		this.configureImageLoader(context);
		if (this.imageLoader != null && this.imageLoader.isInited()) {
			this.imageLoader.displayImage(url, imageView, this.routeEndOptions,
					this.fadeInListener);
		}
	}

	/**
	 * Shows the image as a round avatar.
	 */
	public void displayAvatar(String url, ImageView imageView) {
		if (this.imageLoader != null && this.imageLoader.isInited()) {
			/**
			 * Set avatar dimensions
			 */
			ViewGroup.LayoutParams p = imageView.getLayoutParams();
			// Side length is 51/160 of AppConstants.imageSize, with the multiplication done before
			// integer division; for example, 480 gives 24,480 / 160 = 153 px. The view must
			// already have layout params, or p is null.
			p.width = (51 * AppConstants.imageSize) / 160;
			p.height = (51 * AppConstants.imageSize) / 160;
			imageView.setLayoutParams(p);
			this.imageLoader.displayImage(url, imageView, this.userAvatarOptions,
					this.roundAvatarListener);

		}
	}

	/**
	 * Uses the rounded gas-station preset with the fade-in listener, so no mask is applied here;
	 * only the weak Activity reference is updated for the mask listeners.
	 */
	public void displayGasStationImage(Activity context, String url,
			ImageView imageView) {
		AppUtils.getInstance().logInfo("user image");
		// The static field refers weakly to the last Activity passed in, so a destroyed one can
		// be freed. The mask listeners read it later, from their load callbacks.
		activity = new WeakReference<Activity>(context);
		if (this.imageLoader != null && this.imageLoader.isInited()) {
			this.imageLoader.displayImage(url, imageView, this.gasStationOptions,
					this.fadeInListener);

		}

	}

	/**
	 * The plain preset sets no loading, empty-URI or failure image, only rounded corners and
	 * caching.
	 */
	public void displayPlainImage(Activity context, String url,
			ImageView imageView) {
		AppUtils.getInstance().logInfo("user image");
		activity = new WeakReference<Activity>(context);
		if (this.imageLoader != null && this.imageLoader.isInited()) {
			this.imageLoader.displayImage(url, imageView, this.plainOptions,
					this.fadeInListener);
		}

	}

	public void noop() {

	}

	/**
	 * Only fetches the library singleton; it does not initialise it.
	 */
	public void initImageLoader() {
		this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	/**
	 * The same disabled-station drawable serves as the loading, empty-URI and failure image.
	 * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, with no alpha channel.
	 */
	public void initGasStationOptions() {
		this.gasStationOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nsdk_drawable_rg_space_search_gas_station_disabled)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_space_search_gas_station_disabled)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_space_search_gas_station_disabled)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
						this.cornerRadius))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Built in this method as well, so plainOptions is null until initGasStationOptions runs.
		this.plainOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()

				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
						this.cornerRadius))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void initGreenEllipseOptions() {
		this.greenEllipseOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nsdk_drawable_common_bg_green_ellipse)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_common_bg_green_ellipse)
				.showImageOnFail(R.drawable.nsdk_drawable_common_bg_green_ellipse)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void initRouteOptions() {
		this.routeEndOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nsdk_drawable_rg_hud_turn_right)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_hud_turn_right)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_hud_turn_right)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Its placeholder comes from the app package's R, while the other presets use drawables
		// from the imported R.
		this.userAvatarOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(com.jalmetia.fish.lovefish.R.drawable.user_cache)
				.showImageForEmptyUri(com.jalmetia.fish.lovefish.R.drawable.user_cache)
				.showImageOnFail(com.jalmetia.fish.lovefish.R.drawable.user_cache)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Ten loader threads at priority 4 take tasks first-in first-out. The library's own memory
	 * cache is 5 MiB (5,242,880 bytes), separate from the static memoryCache above. The disk cache
	 * is capped at 10 files.
	 */
	public void configureImageLoader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(10)
				.threadPriority(4)
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(
						5 * 1024 * 1024))

				.diskCacheFileCount(10).defaultDisplayImageOptions(this.routeEndOptions).build();

		this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		this.imageLoader.init(config);
	}

	/**
	 * Paints an opaque circle, then draws the bitmap with SRC_IN so only pixels inside the circle
	 * survive. The radius is the larger half-side: a 200×100 bitmap gets centre (100,50) and
	 * radius 100, so the corners, about 112 px from the centre, become transparent. The result is
	 * cached under url.
	 */
	private static Bitmap drawCircleBitmap(String url, Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		int centerX = bitmap.getWidth() / 2;
		int centerY = bitmap.getHeight() / 2;
		canvas.drawCircle(centerX, centerY, Math.max(centerX, centerY), paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		ImageHelper.memoryCache.put(url, output);
		return output;
	}

	/**
	 * Reshapes the loaded bitmap with the gas-station drawable via maskImage and sets the result
	 * on the view, overriding what the loader displayed.
	 */
	private static class GasStationMaskListener extends
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		static final List<String> shownUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			AppUtils.getInstance().logInfo("foo start");
			if (loadedImage != null) {
				Bitmap circleBitmap;
				ImageView imageView = (ImageView) view;
				// maskImage needs the Activity's resources, so the loader's own bitmap is left in
				// place once the Activity has been collected.
				if (activity.get() == null) {
					return;
				}
				circleBitmap = ImageHelper.maskImage(activity.get(), imageView,
						loadedImage,
						R.drawable.nsdk_drawable_rg_space_search_gas_station_disabled,
						imageUri);

				imageView.setImageBitmap(circleBitmap);
			} else {
				AppUtils.getInstance().logInfo("loadiamge is null");
			}
		}
	}

	/**
	 * Same flow as the gas-station listener, but with the route end-point drawable as the mask.
	 */
	private static class RouteEndMaskListener extends
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

		static final List<String> shownUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			AppUtils.getInstance().logInfo("foo start");
			if (loadedImage != null) {
				Bitmap circleBitmap;
				ImageView imageView = (ImageView) view;
				circleBitmap = ImageHelper.maskImage(activity.get(), imageView,
						loadedImage,
						R.drawable.nsdk_drawable_rg_route_desc_end_point,
						imageUri);

				imageView.setImageBitmap(circleBitmap);
			} else {
				AppUtils.getInstance().logInfo("loadiamge is null");
			}
		}
	}

	/**
	 * Resizes the view to the avatar size, crops the bitmap into a circle, and fades it in the
	 * first time each URI is shown.
	 */
	private static class RoundAvatarListener extends
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		static final List<String> shownUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				Bitmap circleBitmap;
				ImageView imageView = (ImageView) view;
				/**
				 * Set avatar dimensions
				 */
				ViewGroup.LayoutParams p = imageView.getLayoutParams();
				p.width = (51 * AppConstants.imageSize) / 160;
				p.height = (51 * AppConstants.imageSize) / 160;
				imageView.setLayoutParams(p);
				// Replaces the bitmap the loader set with the circular copy, which is also cached
				// under the URI.
				circleBitmap = ImageHelper.makeCircularAvatar(loadedImage,
						imageUri);
				imageView.setImageBitmap(circleBitmap);
				// The list is static, so "first time" is counted per URI across all instances of
				// this class for the life of the process; nothing here removes entries.
				boolean isFirstDisplay = !shownUris.contains(imageUri);
				if (isFirstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
							.animate(imageView, 500);
					shownUris.add(imageUri);
				}

			}

		}
	}

	/**
	 * Leaves the bitmap unchanged and only plays a 500 ms fade the first time a URI completes.
	 * Each listener class keeps its own list, so a URI faded under one listener fades once more
	 * under another.
	 */
	private static class FadeInListener extends
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		static final List<String> shownUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean isFirstDisplay = !shownUris.contains(imageUri);
				if (isFirstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
							.animate(imageView, 500);
					shownUris.add(imageUri);
				}
			}

		}
	}

	/**
	 * Same behaviour as FadeInListener, with a separate list of seen URIs.
	 */
	private static class PlainFadeListener extends
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		static final List<String> shownUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean isFirstDisplay = !shownUris.contains(imageUri);
				if (isFirstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
							.animate(imageView, 500);
					shownUris.add(imageUri);
				}
			}

		}
	}

	/**
	 * Returns null for null input. Otherwise it takes a top-left square whose side is the shorter
	 * dimension: a 300×200 bitmap keeps columns 0–199. A rounded rect with radius side/2 turns it
	 * into a circle, and the result is cached under url.
	 */
	private static Bitmap makeCircularAvatar(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return null;
		}
		int size;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		if (w > h) {
			size = h;
		} else {
			size = w;
		}

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, size, size);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the output to transparent so pixels outside the circle stay transparent after
		// SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, size / 2.0F, size / 2.0F, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		ImageHelper.memoryCache.put(url, output);
		return output;
	}

	/**
	 * Null bitmaps are skipped because LruCache.put throws NullPointerException on a null value.
	 */
	public void cacheBitmap(String url, Bitmap bitmap) {
		if (bitmap != null) {
			ImageHelper.memoryCache.put(url, bitmap);		
		}

	}

	/**
	 * Empties only the static cache; the image loader's own memory and disk caches are untouched.
	 */
	public void clearCache() {
		ImageHelper.memoryCache.evictAll();
	}

	/**
	 * The result has the mask drawable's size, and the source is drawn unscaled at the origin. A
	 * larger source is cut to its top-left region, and a smaller one leaves transparent margins.
	 * The mask resource is decoded again on every call, and the result is cached under url.
	 */
	public static Bitmap maskImage(Activity context, ImageView image, Bitmap bitmap, int mask, String url) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int startWidth = AppUtils.getInstance().getScreenSize(context, 1) / 3;

		// Source image
		Bitmap src = bitmap;
		// Load mask
		Bitmap border = BitmapFactory.decodeResource(context.getResources(),
				mask);
		// Create new bitmap object with the size of the mask
		Bitmap result = Bitmap.createBitmap(border.getWidth(),
				border.getHeight(), Bitmap.Config.ARGB_8888);
		// Prepare canvas
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Draw image
		mCanvas.drawBitmap(src, 0, 0, null);
		// Apply mask
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// DST_IN multiplies the drawn image's alpha by the mask's alpha, keeping the image only
		// where the mask is opaque.
		mCanvas.drawBitmap(border, 0, 0, paint);
		// Clears the transfer mode so the paint would draw normally if reused.
		paint.setXfermode(null);
		AppUtils.getInstance().logInfo( "mask finish");
		ImageHelper.memoryCache.put(url, result);
		return result;

	}

	/**
	 * Keeps the original size but shows only a centred circle whose diameter is the shorter side.
	 * For example, 300×200 gives x=50, y=0, rect (50,0)-(250,200) and radius 100, leaving 50 px
	 * transparent strips at both sides. Unlike the other shaping methods, it does not write to the
	 * cache.
	 */
	public static Bitmap roundCorners(Bitmap bitmap, String url) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int x = 0;
		int y = 0;
		int r = h / 2;
		int cx = w;
		int cy = h;
		if (w > h) {
			x = (w - h) / 2;
			y = 0;
			cx = x + h;
			cy = h;
		} else if (h > w) {
			x = 0;
			y = (h - w) / 2;
			cx = w;
			cy = y + w;
			r = w / 2;
		}
		Log.i("LoveFish", "ps:"+x+", "+y+", "+cx+", "+cy);
		// Only this colour's opaque alpha matters: SRC_IN then takes the colour from the bitmap's
		// pixels.
		int color = 0xff424242;
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(x, y, cx, cy);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, r, r, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
		 
	}

	


	/**
	 * Picks a power-of-two sample size and re-decodes the bitmap through BitmapHelper's stream.
	 * The ratio comes from the axis whose size differs more from the request, using integer
	 * division. For example, 1600×1200 to 400×300 compares 1200 against 900, uses the width,
	 * 1600/400=4, so floor(log2 4)=2 and sample 4. The divisor on the chosen axis must be nonzero.
	 */
	public static Bitmap decodeSampledBitmap(Bitmap tmp, int reqWidth,
			int reqHeight, String url) {
		Bitmap bitMapImage = tmp;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.outWidth = bitMapImage.getWidth();
		options.outHeight = bitMapImage.getHeight();
		double sampleSize = 0.0;
		Boolean scaleByHeight = Math.abs(options.outHeight - reqHeight) >= Math
				.abs(options.outWidth - reqWidth);
		// Sampling is computed only when outHeight × outWidth × 2 reaches 1638. A source smaller
		// than requested gives ratio 0, so log2 is −∞ and the sample becomes 0, which
		// BitmapFactory treats as 1.
		if (options.outHeight * options.outWidth * 2 >= 1638) {
			sampleSize = (int) Math.pow(2d,
					Math.floor(Math.log(scaleByHeight ? options.outHeight / reqHeight
							: options.outWidth / reqWidth) / Math.log(2d)));
		}
		options.inJustDecodeBounds = false;
		// Gives the decoder a 128-byte scratch buffer.
		options.inTempStorage = new byte[128];
		while (true) {
			try {
				options.inSampleSize = (int) sampleSize;
				bitMapImage = BitmapFactory.decodeStream(
						BitmapHelper.getInstance().toStream(bitMapImage), null,
						options);
				break;
			} catch (Exception ex) {
				// retry with a coarser sample size until it spans the whole source, then keep the source
				if (sampleSize >= Math.max(tmp.getWidth(), tmp.getHeight())) {
					break;
				}
				sampleSize = Math.max(1d, sampleSize) * 2d;
			}
		}
		// Whatever bitmap comes out, including the unchanged source after giving up, is cached
		// under url.
		ImageHelper.memoryCache.put(url, bitMapImage);
		return bitMapImage;
	}
	
	/**
	 * Draws a fixed circle into an ALPHA_8 bitmap sized like the mask resource and paints that
	 * onto target. It then draws the mask resource with SRC_IN so it shows only inside the circle.
	 * target is modified in place and returned, and the elapsed milliseconds are logged.
	 */
	private static Bitmap applyMaskResource(Context context, int maskResourceId,
			Bitmap target) {

		Canvas targetCanvas = new Canvas(target);

		Paint mPaint = new Paint();

		// Load the mask bitmap
		Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(),
				maskResourceId);

		// Alpha bitmap with the size of the mask bitmap
		Bitmap tempBitmap = Bitmap.createBitmap(maskBitmap.getWidth(),
				maskBitmap.getHeight(), Bitmap.Config.ALPHA_8);

		long startTime = System.currentTimeMillis();

		// Draw circle mask on tempBitmap
		drawCircleMask(tempBitmap);

		// draw the circle mask onto the target bitmap
		targetCanvas.drawBitmap(tempBitmap, 0, 0, mPaint);

		// keep only the parts covered by the circle
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// draw the resource bitmap
		targetCanvas.drawBitmap(maskBitmap, 0, 0, mPaint);

		// Log the drawing time
		long endTime = System.currentTimeMillis();
		long delta = (endTime - startTime);
		Log.d("", " :" + delta);

		return target;
	}

	private static void drawCircleMask(Bitmap bitmap) {

		Canvas canvasMask = new Canvas(bitmap);
		Paint paintMask = new Paint();

		Path mPath = new Path();
		// Coordinates are fixed pixels, not scaled to the bitmap: the circle spans x 230–770 and y
		// 130–670, so a smaller bitmap clips it.
		mPath.addCircle(500, 400, 270, Path.Direction.CCW);

		// Draw circle mask
		paintMask.setAntiAlias(true);
		paintMask.setAlpha(0xFF);
		canvasMask.drawPath(mPath, paintMask);
	}

}
