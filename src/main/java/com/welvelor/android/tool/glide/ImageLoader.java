/*
 * Wraps Glide behind one shared instance so views can load images from web addresses, content
 * Uris, local files or drawable resources, with placeholders, cross-fades, center crops, circle
 * crops or RoundTransform. Before building a request, the loaders check the target view, its
 * Context and the image source, and return silently when any of them is unusable; loadResource is
 * the one exception. They then build RequestOptions and a cross-fade factory and hand the request
 * to Glide.with(target). Several overloads delegate down a chain: every Uri load ends in
 * loadUriWithSizeAndListener, and several web loads end in loadRoundUrlWithListener, which adds a
 * header built from the stored "token" value and turns caching off. Load results reach callers
 * through ImageLoadListener.
 */
package com.welvelor.android.tool.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelor.android.activity.base.WelvelorApplication;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.transform.RoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.io.File;

/**
 * Glide图片加载
 */

public class ImageLoader {
    /**
     * left top corner flag
     */
    public final static int FLAG_TOP_LEFT = 1;
    /**
     * right top corner flag
     */
    public final static int FLAG_TOP_RIGHT = 1 << 1;
    /**
     * left bottom corner flag
     */
    public final static int FLAG_BOTTOM_LEFT = 1 << 2;
    /**
     * right bottom corner flag
     */
    public final static int FLAG_BOTTOM_RIGHT = 1 << 3;
    /**
     * all corner flag
     */
    public final static int FLAG_ALL_CORNERS = FLAG_TOP_LEFT | FLAG_TOP_RIGHT |
            FLAG_BOTTOM_LEFT | FLAG_BOTTOM_RIGHT;
    /**
     * Cross-fade length in milliseconds, used by each DrawableCrossFadeFactory built in this
     * class; loadCircleUrl uses Glide's own default cross-fade, so changing this value does not
     * affect it.
     */
    private static int fadeDuration = 300;
    /**
     * Created lazily by getInstance; the class has no per-instance fields, so every caller works
     * through the same stateless object.
     */
    private static ImageLoader sInstance;

    /**
     * 私有构造方法
     */
    private ImageLoader() {
    }

    /**
     * 返回图片加载实例
     *
     * @return
     */
    public static ImageLoader getInstance() {
        // The object is made on the first call that finds the field null, and later calls return
        // the stored one.
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                sInstance = new ImageLoader();
            }
        }
        return sInstance;
    }

    /**
     * 检测目标Context是否已无效
     *
     * @param target 目标View
     * @return true表示目标Context不可用
     */
    private boolean isContextInvalid(View target) {
        // Only Activity contexts are checked, and a view whose Context is anything else, such as
        // the Application, counts as usable. Glide refuses to start a load for a destroyed
        // Activity, which is why a destroyed one marks the target invalid.
        if (target.getContext() instanceof Activity || target.getContext() instanceof FragmentActivity) {
            Activity activity = (Activity) target.getContext();
            if (activity == null) {
                return true;
            } else if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测目标View的Context和目标图片Uri是否可用
     *
     * @param target 目标View
     * @param uri    目标图片Uri
     * @return
     */
    private boolean isValidUriTarget(View target, Uri uri) {
        // Returns false for a null view, a view without a Context, or a null Uri; otherwise it
        // returns the inverse of isContextInvalid, so a live Activity or any non-Activity Context
        // passes.
        if (target == null || target.getContext() == null || uri == null) {
            return false;
        } else {
            return !isContextInvalid(target);
        }
    }

    /**
     * 检测目标View的Context和目标图片文件是否可用
     *
     * @param target 目标View
     * @param file   目标文件
     * @return
     */
    private boolean isValidFileTarget(View target, File file) {
        // Besides the view checks, FileUtils.isFileExists must report that the path exists; a
        // missing file makes the loader return before any placeholder is set, so the view keeps
        // its old content.
        if (target == null || target.getContext() == null || file == null || !FileUtils.isFileExists(file.getPath())) {
            return false;
        } else {
            return !isContextInvalid(target);
        }
    }

    /**
     * 检测目标View的Context和目标图片Url是否可用
     *
     * @param target   目标View
     * @param url      目标图片Url
     * @return
     */
    private boolean isValidUrlTarget(View target, String url) {
        // An address that StringUtils.isEmpty reports as empty is rejected in the same way as a
        // null view: the ImageView keeps whatever it showed before, and no placeholder or listener
        // callback happens.
        if (target == null || target.getContext() == null || StringUtils.isEmpty(url)) {
            return false;
        } else {
            return !isContextInvalid(target);
        }
    }

    /**
     * 加载图片Url，并对原图应用自定义的图片转换
     *
     * @param target        要显示图片的目标View
     * @param imgAddress    要加载的图片Url
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     * @param transformation 图片格式转化配置取值，自定义
     */
    public void loadWithTransform(ImageView target,
                                  String imgAddress, int placeholderId,
                                  Transformation<Bitmap> transformation) {

        // With an invalid target the whole call does nothing.
        if (!isValidUrlTarget(target, imgAddress)) {
            return;
        }

        // The caller's transformation is applied to the decoded bitmap, and the placeholder
        // resource shows until the load finishes.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId)
                .transform(transformation);
        // With cross-fading enabled, the placeholder fades out while the loaded image fades in
        // over fadeDuration, 300 ms.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();

        // Glide.with(target) ties the request to the lifecycle of the view's Activity or Fragment,
        // and into(target) replaces any earlier request made for the same ImageView.
        Glide.with(target)
                .load(imgAddress)
                .transition(DrawableTransitionOptions.with(factory))
                .apply(options)
                .into(target);
    }

    /**
     * 加载普通图片Url，不设置ImageLoadListener
     *
     * @param target     要显示图片的目标View
     * @param imgAddress 要加载的图片Url
     */
    public void loadUrl(ImageView target, String imgAddress) {
        // Delegates with a null listener; loadUrlWithListener checks for null before each
        // callback, so no callback is made.
        loadUrlWithListener(target, imgAddress, null);
    }

    /**
     * 加载普通图片Url
     *
     * @param target            要显示图片的目标View
     * @param imgAddress        要加载的图片Url
     * @param imageLoadListener 一个ImageLoadListener对象，用于响应图片加载成功/失败的逻辑
     */
    public void loadUrlWithListener(final ImageView target,
                                    String imgAddress, final ImageLoadListener imageLoadListener) {

        // An invalid target returns before the listener is attached, so neither onResourceReady
        // nor onLoadFailed fires in that case.
        if (!isValidUrlTarget(target, imgAddress)) {
            return;
        }

        // No RequestOptions, placeholder or custom transition are set, so Glide's defaults decide
        // sizing and display.
        Glide.with(target)
                .load(imgAddress)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onResourceReady();
                        }
                        // Returning false lets Glide go on to set the drawable on the ImageView;
                        // returning true would mean the listener handled it, and the view would
                        // stay unchanged.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadFailed();
                        }
                        // Returning false leaves the failure to Glide's normal handling on the
                        // target after the caller has been told.
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * 加载需要Header验证的图片Url，并按传入参数进行图片转换
     *
     * @param target        要显示图片的目标View
     * @param imgAddress    要加载的图片Url
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadUrlWithHeaderAndSize(ImageView target,int w,int h,
                                         String imgAddress, int placeholderId) {

        if (!isValidUrlTarget(target, imgAddress)) {
            return;
        }

        // w and h go straight to RoundTransform; unlike the w <= 0 branches in the size loaders,
        // there is no centerCrop fallback here.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId)
                .transform(new RoundTransform(w, h));
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();

        // The value stored under the key "token" is read through the view's Context, with ""
        // passed as the default, and sent as the "abc" request header by wrapping the address in a
        // GlideUrl.
        GlideUrl glideUrl = new GlideUrl(imgAddress, new LazyHeaders.Builder()
                .addHeader("abc",  SystemShared.getValue(target.getContext(), "token",""))
                .build());

        // addListener here only writes log lines, so callers of this method get no callback about
        // the result.
        Glide.with(target)
                .load(glideUrl)
                .transition(DrawableTransitionOptions.with(factory))
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The GlideException may be null, so its message is read only when it
                        // exists; String.valueOf turns a null result into the text "null" for the
                        // log.
                        Log.e("TAG111111", String.valueOf(e != null ? e.getMessage() : null));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.e("TAG111111","onResourceReady");
                        return false;
                    }
                })
                .into(target);

    }


    /**
     * 加载图片Url，会进行圆形截取
     *
     * @param target        要显示图片的目标View
     * @param imgAddress    要加载的图片Url
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadCircleUrl(ImageView target,
                              String imgAddress, int placeholderId) {

        if (!isValidUrlTarget(target, imgAddress)) {
            return;
        }

        // circleCrop crops the image to a circle, and it is set on the same RequestOptions as the
        // placeholder.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId).circleCrop();
        // DrawableTransitionOptions.withCrossFade() uses Glide's default cross-fade rather than
        // the factory built from fadeDuration.
        Glide.with(target)
                .load(imgAddress)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(target);
    }

    /**
     * 加载Uri图片，不设置ImageLoadListener
     *
     * @param target        要显示图片的目标View
     * @param uri           要加载的图片Uri
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadUri(ImageView target, Uri uri, int placeholderId) {
        // The call chain is loadUri, then loadUriWithListener, then loadUriWithRadiusAndListener,
        // then loadUriWithSizeAndListener, with no listener.
        loadUriWithListener(target, uri, placeholderId, null);
    }

    /**
     * 加载Uri图片
     *
     * @param target        要显示图片的目标View
     * @param uri           要加载的图片Uri
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     * @param listener      一个ImageLoadListener对象，用于响应图片加载成功/失败的逻辑
     */
    public void loadUriWithListener(ImageView target, Uri uri,
                                    int placeholderId, ImageLoadListener listener) {
        // Radius 0 reaches loadUriWithSizeAndListener as w = 0, which selects its centerCrop
        // branch instead of RoundTransform.
        loadUriWithRadiusAndListener(target, 0, uri, placeholderId, listener);
    }

    /**
     * 加载Url图片，不设置占位图
     *
     * @param target        要显示图片的目标View
     * @param imgAddress    要加载的图片Url
     */
    public void loadUrlDefault(ImageView target, String imgAddress) {
        // Placeholder id 0 and no listener; the request continues through
        // loadUrlWithRadiusAndListener into loadRoundUrlWithListener.
        loadUrlWithPlaceholderAndListener(target, imgAddress, 0, null);
    }

    /**
     * 加载Url图片
     *
     * @param target        要显示图片的目标View
     * @param imgAddress    要加载的图片Url
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadUrlWithPlaceholder(ImageView target, String imgAddress, int placeholderId) {
        // Same route as loadUrlDefault, with the caller's placeholder id kept along the chain.
        loadUrlWithPlaceholderAndListener(target, imgAddress, placeholderId, null);
    }

    /**
     * 加载Url图片
     *
     * @param target        要显示图片的目标View
     * @param imgAddress    要加载的图片Url
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     * @param listener      一个ImageLoadListener对象，用于响应图片加载成功/失败的逻辑
     */
    public void loadUrlWithPlaceholderAndListener(ImageView target, String imgAddress,
                                                  int placeholderId, ImageLoadListener listener) {
        // Radius 0 becomes w = 0 in loadRoundUrlWithListener, so the image is center-cropped, sent
        // with the token header, and kept out of both caches. Example: loadUrlDefault(view, url)
        // ends as loadRoundUrlWithListener(view, 0, 15, url, 0, null).
        loadUrlWithRadiusAndListener(target, 0, imgAddress, placeholderId, listener);
    }

    /**
     * 加载一个居中裁剪的图片Url
     *
     * @param target           要显示图片的目标View
     * @param imgAddress       要加载的图片Url
     * @param skipMemoryCache  是否跳过Glide缓存
     * @param placeholderResId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadCenterCrop(ImageView target,
                               String imgAddress, boolean skipMemoryCache, int placeholderResId) {

        // A rejected target means skipMemoryCache and the placeholder are never applied.
        if (!isValidUrlTarget(target, imgAddress)) {
            return;
        }

        // skipMemoryCache only affects the memory cache; the disk cache strategy stays at Glide's
        // default, so a skipped memory lookup can still be served from disk.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .centerCrop()
                .skipMemoryCache(skipMemoryCache);
        // The factory matches the other loaders: a 300 ms cross-fade with the placeholder fading
        // out.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();

        Glide.with(target)
                .load(imgAddress)
                .transition(DrawableTransitionOptions.with(factory))
                .apply(options)
                .into(target);
    }

    /**
     * 加载一个需要Header验证、不使用内存缓存的原始尺寸图片Url
     *
     * @param target            要显示图片的目标View
     * @param imgAddress        要加载的图片Url
     * @param imageLoadListener 一个ImageLoadListener对象，用于响应图片加载成功/失败的逻辑
     */
    public void loadUrlNoCache(final ImageView target, String imgAddress,
                               final ImageLoadListener imageLoadListener) {

        if (!isValidUrlTarget(target, imgAddress)) {
            return;
        }

        // override(Target.SIZE_ORIGINAL) asks Glide to decode at the source's own dimensions
        // instead of the view's size, and skipMemoryCache(true) keeps the result out of the memory
        // cache. No placeholder is set.
        RequestOptions options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL)
                .skipMemoryCache(true);
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();

        // The header is built the same way as in loadUrlWithHeaderAndSize: the stored token is
        // read through the target view's Context and sent as "abc".
        GlideUrl glideUrl = new GlideUrl(imgAddress, new LazyHeaders.Builder()
                .addHeader("abc", SystemShared.getValue(target.getContext(), "token",""))
                .build());

        Glide.with(target)
                .load(glideUrl)
                .transition(DrawableTransitionOptions.with(factory))
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // The caller's listener is optional; with null, the load still runs and is
                        // simply not reported.
                        if (imageLoadListener != null) {
                            imageLoadListener.onResourceReady();
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadFailed();
                        }
                        // Returning false lets Glide finish the failure handling on the ImageView
                        // after the caller is told.
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * 加载带圆角的图片Url
     *
     * @param target        要显示图片的目标View
     * @param imgAddress    要加载的图片Url
     * @param radius        图片圆角半径(像素单位)
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadUrlWithRadius(ImageView target, float radius,
                                  String imgAddress, int placeholderId) {

        if (!isValidUrlTarget(target, imgAddress)) {
            return;
        }

        // The float radius is truncated by the int cast, so 7.9f becomes 7, and is passed to the
        // one-argument RoundTransform constructor.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId)
                .transform(new RoundTransform((int) radius));
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();

        Glide.with(target)
                .load(imgAddress)
                .transition(DrawableTransitionOptions.with(factory))
                .apply(options)
                .into(target);
    }

    /**
     * 加载一个本地drawable资源，居中裁剪
     *
     * @param target     要显示图片的目标View
     * @param resourceId 要加载的本地资源id
     */
    public void loadResource(ImageView target, int resourceId) {
        // The resource id goes straight to Glide with centerCrop; no placeholder, cross-fade or
        // listener is set.
        Glide.with(target)
                .load(resourceId)
                .centerCrop()
                .into(target);
    }

    /**
     * 加载Uri图片，指定占位图的id
     *
     * @param target        要显示图片的目标View
     * @param w             图片的显示宽度(像素单位)，小于等于0时仅居中裁剪
     * @param h             图片的显示高度(像素单位)
     * @param uri           要加载的图片Uri
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadUriWithSize(ImageView target, int w, int h,
                                Uri uri, int placeholderId) {
        // Forwards with a null listener; w and h are kept, so w <= 0 still center-crops.
        loadUriWithSizeAndListener(target, w, h, uri, placeholderId, null);
    }

    /**
     * 加载Uri图片，指定占位图的id
     *
     * @param target        要显示图片的目标View
     * @param w             图片的显示宽度(像素单位)，小于等于0时仅居中裁剪
     * @param h             图片的显示高度(像素单位)
     * @param uri           要加载的图片Uri
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     * @param listener      一个ImageLoadListener对象，用于响应图片加载成功/失败的逻辑
     */
    public void loadUriWithSizeAndListener(ImageView target, int w, int h, Uri uri,
                                           int placeholderId, final ImageLoadListener listener) {
        // A null Uri or an unusable view returns before the listener is attached, so the caller
        // gets no callback.
        if (!isValidUriTarget(target, uri)) {
            return;
        }
        RequestOptions options;
        // w <= 0 selects a plain centerCrop and ignores h, while a positive w builds
        // RoundTransform(w, h). Example: loadUriWithRadius(view, 0, ...) arrives with w = 0 and h
        // = 15 and is center-cropped, whereas r = 12 builds RoundTransform(12, 15).
        if (w <= 0) {
            options = new RequestOptions()
                    .placeholder(placeholderId)
                    .centerCrop();
        } else {
            options = new RequestOptions()
                    .placeholder(placeholderId)
                    .transform(new RoundTransform(w, h));
        }
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();

        // The Uri is given to Glide as-is, so Glide's loaders for content, file and resource Uris
        // choose how to open it.
        Glide.with(target)
                .load(uri)
                .transition(DrawableTransitionOptions.with(factory))
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // The listener parameter is final so the anonymous RequestListener can use
                        // it, and it is checked for null on each callback.
                        if (listener != null) {
                            listener.onResourceReady();
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * 加载File图片，指定占位图的id
     *
     * @param target        要显示图片的目标View
     * @param w             图片的显示宽度(像素单位)，小于等于0时仅居中裁剪
     * @param h             图片的显示高度(像素单位)
     * @param file          要加载的图片file
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadFileWithSize(ImageView target, int w, int h, File file, int placeholderId) {
        // A null file or one that does not exist on disk returns here, leaving the view unchanged.
        if (!isValidFileTarget(target, file)) {
            return;
        }
        RequestOptions options;
        // Same rule as the Uri loader: w <= 0 gives centerCrop and ignores h, and a positive w
        // gives RoundTransform(w, h).
        if (w <= 0) {
            options = new RequestOptions()
                    .placeholder(placeholderId)
                    .centerCrop();
        } else {
            options = new RequestOptions()
                    .placeholder(placeholderId)
                    .transform(new RoundTransform(w, h));
        }
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();
        // No listener is attached, so callers of the file loaders learn nothing about the result.
        Glide.with(target)
                .load(file)
                .transition(DrawableTransitionOptions.with(factory))
                .apply(options)
                .into(target);
    }

    /**
     * 加载Url图片，指定占位图的id
     *
     * @param target        要显示图片的目标View
     * @param w             图片的显示宽度(像素单位)，小于等于0时仅居中裁剪
     * @param h             图片的显示高度(像素单位)
     * @param imgAddress    要加载的图片Url
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadUrlWithSize(ImageView target, int w, int h,
                                String imgAddress, int placeholderId) {
        // Calls the header-based, cache-free loader directly with w and h unchanged, so w <= 0
        // center-crops and a positive w uses RoundTransform(w, h).
        loadRoundUrlWithListener(target, w, h, imgAddress, placeholderId, null);
    }

    /**
     * 加载需要Header验证的Url图片，不使用缓存，指定占位图的id
     *
     * @param target            要显示图片的目标View
     * @param w                 图片的显示宽度(像素单位)，小于等于0时仅居中裁剪
     * @param h                 图片的显示高度(像素单位)
     * @param imgAddress        要加载的图片Url
     * @param placeholderId     配置中的占位图id(如:R.drawableimg_default)
     * @param imageLoadListener 一个ImageLoadListener对象，用于响应图片加载成功/失败的逻辑
     */
    public void loadRoundUrlWithListener(final ImageView target, int w, int h,
                                         String imgAddress, int placeholderId,
                                         final ImageLoadListener imageLoadListener) {


        // This check runs before the token is read, so an invalid target makes no lookup and
        // writes no log line.
        if (!isValidUrlTarget(target, imgAddress)) {
            return;
        }

        RequestOptions options;
        // Branches on w exactly as the Uri and File size loaders do; h matters only when w is
        // positive.
        if (w <= 0) {
            options = new RequestOptions()
                    .placeholder(placeholderId)
                    .centerCrop();
        } else {
            options = new RequestOptions()
                    .placeholder(placeholderId)
                    .transform(new RoundTransform(w, h));
        }
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(fadeDuration).setCrossFadeEnabled(true).build();
        // Unlike the other header loaders, this one reads the token through the application
        // Context from WelvelorApplication.getStaticContext() rather than through the view's
        // Context.
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "token", "");


        Log.e("TAG111111", "displayRoundImage");
        // The stored value is attached as the "abc" header of the GlideUrl that Glide fetches.
        GlideUrl glideUrl = new GlideUrl(imgAddress, new LazyHeaders.Builder()
                .addHeader("abc",  value)
                .build());
        // Caching is switched off on the builder before apply(options); the options built above
        // set no caching flags, so the memory skip and DiskCacheStrategy.NONE stay in effect.
        Glide.with(target)
                .load(glideUrl)
                .transition(DrawableTransitionOptions.with(factory))
                //跳过内存缓存
                .skipMemoryCache(true)
                //禁用磁盘缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // The caller is notified before the log line is written, and then false
                        // lets Glide show the drawable.
                        if (imageLoadListener != null) {
                            imageLoadListener.onResourceReady();
                        }
                        Log.e("TAG111111", "onResourceReady: ");
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadFailed();
                        }

                        // The caller's onLoadFailed runs first; the exception message is logged
                        // only when an exception is present.
                        Log.e("TAG111111", "onLoadFailed: "+(e != null ? e.getMessage() : null));
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * 加载带圆角的图片Uri，不设置ImageLoadListener
     *
     * @param target        要显示图片的目标View
     * @param r             图片圆角半径(像素单位)
     * @param uri           要加载的图片Uri
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadUriWithRadius(ImageView target, int r, Uri uri, int placeholderId) {
        // Passes r as w and FLAG_ALL_CORNERS, which is 1 | 2 | 4 | 8 = 15, as h, so r <= 0
        // center-crops and r > 0 becomes RoundTransform(r, 15).
        loadUriWithSizeAndListener(target, r, FLAG_ALL_CORNERS, uri, placeholderId, null);
    }

    /**
     * 加载带圆角的图片Uri，自定义ImageLoadListener
     *
     * @param target        要显示图片的目标View
     * @param r             图片圆角半径(像素单位)
     * @param uri           要加载的图片Uri
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     * @param listener      一个ImageLoadListener对象，用于响应图片加载成功/失败的逻辑
     */
    public void loadUriWithRadiusAndListener(ImageView target, int r, Uri uri,
                                             int placeholderId, ImageLoadListener listener) {
        // Same mapping as loadUriWithRadius, with the caller's listener passed through to the
        // Glide callbacks.
        loadUriWithSizeAndListener(target, r, FLAG_ALL_CORNERS, uri, placeholderId, listener);
    }

    /**
     * 加载带圆角的图片File
     *
     * @param target        要显示图片的目标View
     * @param r             图片圆角半径(像素单位)
     * @param file          要加载的图片file
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadFileWithRadius(ImageView target, int r,
                                   File file, int placeholderId) {
        // Sends r and 15 into loadFileWithSize as w and h, so a missing file still returns early
        // and r <= 0 center-crops.
        loadFileWithSize(target, r, FLAG_ALL_CORNERS, file, placeholderId);
    }

    /**
     * 加载带圆角的图片Url
     *
     * @param target        要显示图片的目标View
     * @param r             图片圆角半径(像素单位)
     * @param imgAddress    要加载的图片Url
     * @param placeholderId 配置中的占位图id(如:R.drawableimg_default)
     */
    public void loadUrlWithRadiusAndSize(ImageView target, int r,
                                         String imgAddress, int placeholderId) {
        // Forwards with a null listener through loadUrlWithRadiusAndListener.
        loadUrlWithRadiusAndListener(target, r, imgAddress, placeholderId, null);
    }

    /**
     * 加载带圆角的图片Url
     *
     * @param target            要显示图片的目标View
     * @param r                 图片圆角半径(像素单位)
     * @param imgAddress        要加载的图片Url
     * @param placeholderId     配置中的占位图id(如:R.drawableimg_default)
     * @param imageLoadListener 一个ImageLoadListener对象，用于响应图片加载成功/失败的逻辑
     */
    public void loadUrlWithRadiusAndListener(ImageView target, int r, String imgAddress,
                                             int placeholderId, ImageLoadListener imageLoadListener) {
        // r and 15 continue as w and h into loadRoundUrlWithListener, so these radius loads also
        // carry the token header and skip both caches.
        loadRoundUrlWithListener(target, r, FLAG_ALL_CORNERS, imgAddress, placeholderId, imageLoadListener);
    }

    /**
     * 图片加载结果的回调监听
     */
    public interface ImageLoadListener {
        /**
         * 图片加载成功的回调
         * 这里可以执行目标View从占位图切换到正常图片的逻辑
         */
        void onResourceReady();

        /**
         * 图片加载失败的回调,
         * 这里可以执行目标View占位图显示失败或者重试加载的逻辑
         */
        void onLoadFailed();
    }
}
