/*
 * Loads images into views through Glide for an ImageRequest, and pauses or resumes the Glide
 * requests tied to a Context. load either sets a local drawable directly or asks buildRequest for
 * a Glide RequestBuilder. buildRequest gets a typed, source-bound builder from createRequest,
 * layers placeholder, rounding, circle, size, blur and transition options on it, registers a
 * download progress listener and attaches a RequestListener. That listener reports finished loads
 * to ImageReporter using the per-URL record that ProgressInterceptor keeps, and in extended mode
 * tags the record with the Activity and Fragment path of the target view. Request managers come
 * from the request's Fragment or Context; when the owning Activity is judged invalid none is
 * returned, and load then drops the request.
 */
package app.loader.glide;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.image.ImageLoadResult;
import app.image.ImageRequest;
import app.image.ProgressListener;
import app.image.ResourceUtils;
import app.loader.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import com.bumptech.glide.load.DataSource;

import glide.transform.BlurTransformation;
import glide.transform.CircleBorderTransformation;

import net.progress.ProgressInterceptor;

import stats.image.ImageReporter;

import com.bumptech.glide.load.engine.GlideException;

import java.util.Collection;
import java.util.Map;

/**
 * Holds no instance fields, so one instance can serve any number of requests: every method works
 * only from the ImageRequest or Context passed in.
 */
public class GlideImageLoader implements ImageLoader {

    public static boolean isDebug;

    /**
     * Local drawable resources that are not GIFs bypass Glide: they are fetched synchronously and
     * set as the ImageView's image or, for any other view, as its background, and the method
     * returns. Everything else goes through the Glide request built below.
     */
    @Override
    public void load(final ImageRequest request) {
        try {
            if (request.getImageResourceId() != 0 && !request.isGif()) {
                Resources resources = request.getContext().getResources();
                Drawable drawable = resources.getDrawable(request.getImageResourceId());

                /**
                 * todo: 针对 ImageView  src 和 bg 的判断
                 * */
                if (request.getTargetView() instanceof ImageView) {
                    ((ImageView) request.getTargetView()).setImageDrawable(drawable);
                } else {
                    request.getTargetView().setBackgroundDrawable(drawable);
                }

                return;
            }

        } catch (Exception e) {
            // A failure in the direct path, for example a request with no Context or no target
            // view, is only logged; control falls through to the Glide path, which can load the
            // same resource id through createRequest.
            e.printStackTrace();
        }


        // Picks the decode type passed to createRequest: 3 for GIFs, 0 for bitmaps and 2 for
        // drawables. The GIF flag wins when both flags are set.
        RequestBuilder requestBuilder = null;
        if (request.isGif()) {
            requestBuilder = buildRequest(request, 3);
        } else if (request.isBitmap()) {
            requestBuilder = buildRequest(request, 0);
        } else {
            requestBuilder = buildRequest(request, 2);
        }

        // Null means no request manager was found, for example because the Activity was judged
        // invalid, and the load is dropped silently.
        if (requestBuilder == null) {
            return;
        }

        // Checked after building, so a request with no target view is built but never started.
        final View targetView = request.getTargetView();
        if (targetView == null) {
            return;
        }

        // ImageView targets let Glide size and set the image itself; other views get a
        // SimpleTarget that places the result as their background.
        if (targetView instanceof ImageView) {
            requestBuilder.into((ImageView) request.getTargetView());
        } else {
            requestBuilder.into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    // Bitmap-typed requests deliver a raw Bitmap, which is wrapped in a drawable
                    // with the view's resources before it can become a background.
                    if (resource instanceof Bitmap) {
                        resource = new BitmapDrawable(targetView.getResources(), (Bitmap) resource);
                    }
                    this.setDrawable((Drawable) resource, transition);
                }

                public void setDrawable(Drawable drawable, Transition transition) {
                    targetView.setBackgroundDrawable(drawable);
                }
            });
        }
    }


    /**
     * Resumes only when paused, so repeated calls change nothing; a missing Context or an invalid
     * Activity makes it a no-op.
     */
    @Override
    public void resume(Context context) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return;
        }
        if (requestManager.isPaused()) {
            requestManager.resumeRequests();
        }
    }

    /**
     * Pauses only when running, so repeated calls change nothing; a missing Context or an invalid
     * Activity makes it a no-op.
     */
    @Override
    public void pause(Context context) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return;
        }
        if (!requestManager.isPaused()) {
            requestManager.pauseRequests();
        }
    }

    /**
     * 功能 创建request
     * type 0-Bitmap 2-Drawable 3-GifDrawable
     */
    @SuppressWarnings("unchecked")
    private RequestBuilder buildRequest(final ImageRequest request, int type) {
        // A null builder from createRequest means no request manager was available, and the null
        // is passed back to load.
        RequestBuilder requestBuilder = createRequest(request, type);
        if (requestBuilder == null) {
            return null;
        }
        RequestOptions requestOptions = new RequestOptions();

        View targetView = request.getTargetView();
        ViewGroup.LayoutParams layoutParams = null;
        if (targetView != null) {
            layoutParams = targetView.getLayoutParams();
        }
        // Placeholder and error images are set here only when the target has layout params. A size
        // in both dimensions other than WRAP_CONTENT always gets them; if either dimension is
        // WRAP_CONTENT they are set only when the placeholder is not a color, so a wrap_content
        // view with a color placeholder gets none from this step.
        if (targetView != null && layoutParams != null) {
            if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT
                    && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                requestOptions = applyOptions(requestOptions, request);
            } else if (!ResourceUtils.isColorResource(targetView.getContext(), request.getPlaceHolderResourceId())) {
                requestOptions = applyOptions(requestOptions, request);
            }
        }


        // For a positive radius the crop that matches the ImageView scale type is applied before
        // rounding: CENTER and CENTER_CROP crop to fill, FIT_CENTER and CENTER_INSIDE fit inside.
        // Other scale types and non-ImageView targets get the rounding alone.
        if (request.getRoundingRadius() > 0) {
            if (request.getTargetView() instanceof ImageView) {
                ImageView imageView = (ImageView) request.getTargetView();
                if (imageView.getScaleType() == ImageView.ScaleType.CENTER
                        || imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                    requestOptions = requestOptions.transforms(new CenterCrop(),
                            new RoundedCorners(request.getRoundingRadius()));

                } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER
                        || imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                    requestOptions = requestOptions.transforms(new FitCenter(),
                            new RoundedCorners(request.getRoundingRadius()));

                } else {
                    requestOptions = requestOptions.transform(new RoundedCorners(request.getRoundingRadius()));
                }
            } else {
                requestOptions = requestOptions.transform(new RoundedCorners(request.getRoundingRadius()));

            }
        }

        // A caller-supplied transformation is applied after the rounding options.
        if (null != request.getTransformation()) {
            requestOptions = requestOptions.transform(request.getTransformation());
        }

        // 图片裁剪为圆形
        if (request.isCircle()) {
            // A border width of zero uses the plain circle crop; any other width draws a border in
            // the request's color around the circle.
            if (request.getBorderWidth() == 0) {
                requestOptions = requestOptions.transform(new CircleCrop());
            } else {
                requestOptions = requestOptions
                        .transform(new CircleBorderTransformation(request.getBorderColor(), request.getBorderWidth()));
            }
        }

        // 图片分辨率设置
        if (request.getImageWidth() > 0 && request.getImageHeight() > 0) {
            // Both dimensions must be positive; if either is zero or negative no override is set
            // and Glide sizes the image from its target.
            requestOptions = requestOptions.override(request.getImageWidth(), request.getImageHeight());
        }

        //图片模糊
        if (request.isBlur()) {
            requestOptions = requestOptions.transform(new BlurTransformation(10, 10));
        }


        TransitionOptions transitionOptions;
        // 动画
        if (request.isCrossFade()) {
            // Cross-fades when requested; otherwise transitions are turned off explicitly so the
            // image appears at once.
            transitionOptions = DrawableTransitionOptions.withCrossFade();
        } else {
            transitionOptions = new DrawableTransitionOptions().dontTransition();
        }

        // 添加扩展属性
        putRequestExtras(request);
        // 监听图片状态并回调
        RequestListener listener = createListener(request);

        // Without a corner type, the options built so far are used as they are. With one, a
        // RoundCornersTransformation takes over: its radius is the request's rounding radius when
        // positive and 10 otherwise, with zero margin, and the placeholder and error images are
        // rebuilt to match.
        RoundCornersTransformation.CornerType cornerType = request.getCornerType();
        if (cornerType == null) {
            // 构建请求
            requestBuilder = requestBuilder
                    .apply(requestOptions)
                    .transition(transitionOptions)
                    .listener(listener);
        } else {
            int radius = 10;
            if (request.getRoundingRadius() > 0) {
                radius = request.getRoundingRadius();
            }
            int margin = 0;
            RoundCornersTransformation transformation = new RoundCornersTransformation(radius, margin,
                    request.getCornerType());

            // The ids are read once because they feed both the placeholder options and the
            // fallback error requests made by buildResourceRequest.
            int placeHolderResId = request.getPlaceHolderResourceId();
            int errorHolderResId = request.getErrorResourceId();

            // Image placeholders are passed by id, while color placeholders become a
            // GradientDrawable with the same rounded corners, since Glide does not transform
            // placeholders. These replace any placeholder or error set earlier by applyOptions,
            // and colors are resolved through the application context.
            if (!ResourceUtils.isColorResource(App.getContext(), placeHolderResId)) {
                requestOptions = requestOptions.placeholder(placeHolderResId);
            } else {
                requestOptions = requestOptions.placeholder(
                        createCornerDrawable(placeHolderResId, radius, cornerType)
                );
            }
            if (!ResourceUtils.isColorResource(App.getContext(), errorHolderResId)) {
                requestOptions = requestOptions.error(errorHolderResId);
            } else {
                requestOptions = requestOptions.error(
                        createCornerDrawable(errorHolderResId, radius, cornerType)
                );
            }

            // 待加载显示的图片 -- 不同scaleType 使用相应center transform
            ImageView imageView = request.getTargetView() instanceof ImageView
                    ? (ImageView) request.getTargetView() : null;
            // Scale type picks the crop applied before the corner transformation, as in the radius
            // branch above; otherwise dontTransform drops earlier transformations before the
            // corners are added.
            if (imageView != null && (imageView.getScaleType() == ImageView.ScaleType.CENTER
                    || imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP)) {
                requestOptions = requestOptions.transforms(new CenterCrop(), transformation);
            } else if (imageView != null && (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER
                    || imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE)) {
                requestOptions = requestOptions.transforms(new FitCenter(), transformation);
            } else {
                requestOptions = requestOptions.dontTransform().transform(transformation);
            }

            // 构建请求
            requestBuilder = requestBuilder
                    .apply(requestOptions)
                    .transition(transitionOptions)
                    .error(buildResourceRequest(request.getContext(), transformation, placeHolderResId, radius))
                    .error(buildResourceRequest(request.getContext(), transformation, errorHolderResId, radius))
                    .listener(listener);

        }

        return requestBuilder;
    }


    /**
     * build Resource Request
     */
    private RequestBuilder<Drawable> buildResourceRequest(Context context, RoundCornersTransformation transformation,
                                                          int placeHolderResId, int radius) {
        // Builds a separate Glide request for a local resource, bound to the given Context, that
        // carries only the corner transformation; buildRequest chains it as an error fallback so a
        // failed load can still show a rounded local image.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable().load(placeHolderResId);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions
                .dontTransform()
                .transform(transformation);

        return requestBuilder.apply(requestOptions);
    }


    /**
     * Paints the color resource into a GradientDrawable whose corners follow the corner type;
     * unrounded corners stay at zero, and a corner type not listed below leaves all four square.
     */
    private Drawable createCornerDrawable(int placeHolderResId, int radius, RoundCornersTransformation.CornerType cornerType) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(App.getContext(), placeHolderResId));

        int topLeft = 0;
        int topRight = 0;
        int bottomLeft = 0;
        int bottomRight = 0;

        if (cornerType == RoundCornersTransformation.CornerType.ALL) {
            topLeft = radius;
            topRight = radius;
            bottomRight = radius;
            bottomLeft = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.LEFT) {
            bottomLeft = radius;
            topLeft = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.RIGHT) {
            bottomRight = radius;
            topRight = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.TOP_LEFT) {
            topLeft = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.BOTTOM_LEFT) {
            bottomLeft = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.TOP_RIGHT) {
            topRight = radius;
        } else if (cornerType == RoundCornersTransformation.CornerType.BOTTOM_RIGHT) {
            bottomRight = radius;
        }

        // setCornerRadii takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so LEFT with radius 10 gives {10,10,0,0,0,0,10,10}.
        gradientDrawable.setCornerRadii(new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft});

        return gradientDrawable;

    }

    /**
     * 应用圆形图片或者圆角图片option
     */
    private RequestOptions applyOptions(RequestOptions options, ImageRequest imageRequest) {
        // Plain requests take the ids as given; circle or rounded requests get drawables shaped in
        // advance by createPlaceholderDrawable, because Glide transformations act only on the
        // loaded image.
        RequestOptions result;

        if (!imageRequest.isCircle() && imageRequest.getRoundingRadius() <= 0) {
            result = options
                    .placeholder(imageRequest.getPlaceHolderResourceId())
                    .error(imageRequest.getErrorResourceId());
        } else {
            Resources resources = imageRequest.getContext().getResources();

            result = options.placeholder(createPlaceholderDrawable(
                    resources, imageRequest.getPlaceHolderResourceId(), imageRequest))
                    .error(createPlaceholderDrawable(
                            resources, imageRequest.getErrorResourceId(), imageRequest));
        }

        return result;
    }

    /**
     * 创建PlaceholderDrawable
     */
    private Drawable createPlaceholderDrawable(Resources resources,
                                               int placeHolderResId,
                                               ImageRequest imageRequest) {
        // Color resources become a GradientDrawable. The rounding radius wins over the circle
        // flag; for a circle the radius is half the smaller requested dimension, so 80 by 60 gives
        // 30, and a request with no size set gives 0 and square corners.
        if (ResourceUtils.isColorResource(imageRequest.getContext(), placeHolderResId)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(resources.getColor(placeHolderResId));
            int radius = 0;
            if (imageRequest.getRoundingRadius() > 0) {
                radius = imageRequest.getRoundingRadius();
            } else if (imageRequest.isCircle()) {
                radius = Math.min(imageRequest.getImageWidth(), imageRequest.getImageHeight()) / 2;
            }
            gradientDrawable.setCornerRadii(new float[]{
                    radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius});
            return gradientDrawable;
        } else {
            // Image resources are decoded at reduced size and wrapped in a RoundedBitmapDrawable;
            // the corner radius is set first and the circular flag after it when both apply.
            Bitmap placeHolderBitmap = decodeBitmap(resources, placeHolderResId);
            RoundedBitmapDrawable placeHolderRoundedBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(resources, placeHolderBitmap);

            if (imageRequest.getRoundingRadius() > 0) {
                placeHolderRoundedBitmapDrawable.setCornerRadius(imageRequest.getRoundingRadius());
            }

            if (imageRequest.isCircle()) {
                placeHolderRoundedBitmapDrawable.setCircular(true);
            }

            return placeHolderRoundedBitmapDrawable;
        }
    }

    /**
     * Decodes as RGB_565, two bytes per pixel with no alpha, and with inSampleSize 2, which halves
     * each dimension and so keeps a quarter of the pixels. The first decode call only fills the
     * bounds fields of options and returns no bitmap.
     */
    private Bitmap decodeBitmap(Resources resources, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    /**
     * 功能 创建图片请求
     */
    @SuppressWarnings("unchecked")
    private RequestBuilder createRequest(ImageRequest request, int type) {
        Context context = null;
        if (request.getContext() != null) {
            context = request.getContext();
        }

        if (context == null && request.getFragment() != null) {
            context = request.getFragment().getContext();
        }

        // The Fragment or Context chosen here binds the request to that component's lifecycle,
        // which is what pause and resume act on.
        RequestManager manager = findRequestManager(request);

        if (manager == null) {
            return null;
        }

        // type selects the decoded result: 2 Drawable, 1 File, 0 Bitmap, 3 GIF; any other value is
        // treated as Drawable.
        RequestBuilder requestBuilder;

        // 选定加载模式
        if (type == 2) {
            requestBuilder = manager.asDrawable();
        } else if (type == 1) {
            requestBuilder = manager.asFile();
        } else if (type == 0) {
            requestBuilder = manager.asBitmap();
        } else if (type == 3) {
            requestBuilder = manager.asGif();
        } else {
            requestBuilder = manager.asDrawable();
        }

        // 加载来源
        if (!TextUtils.isEmpty(request.getImageUrl())) {
            // A non-empty URL is loaded first; failing that, a non-zero resource id, then a File
            // that exists, then a Uri, and only the first one present is used.
            return requestBuilder.load(request.getImageUrl());
        } else if (request.getImageResourceId() != 0) {
            return requestBuilder.load(request.getImageResourceId());
        } else if (request.getFile() != null && request.getFile().exists()) {
            return requestBuilder.load(request.getFile());
        } else if (request.getUri() != null) {
            return requestBuilder.load(request.getUri());
        } else {
            return requestBuilder.load("");
        }
    }

    /**
     * 功能 返回结果
     */
    private RequestManager findRequestManager(ImageRequest request) {
        // A Fragment is preferred only while its Activity is valid; otherwise the request's
        // Context is tried, and null results when neither yields a manager.
        Fragment fragment = request.getFragment();
        if (fragment != null && ActivityUtils.isActivityValid(fragment.getActivity())) {
            return Glide.with(fragment);
        }

        Context context = request.getContext();
        if (context != null) {
            return getRequestManager(context);
        }
        return null;
    }

    /**
     * Activity 已失效时返回 null
     */
    private RequestManager getRequestManager(Context context) {
        if (context == null) {
            return null;
        }
        // Activities that ActivityUtils judges invalid yield null, so no request is started for
        // them; FragmentActivity is itself an Activity, so the cast holds for both.
        if (context instanceof FragmentActivity || context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!ActivityUtils.isActivityValid(activity)) {
                return null;
            }
        }
        // Wrapped contexts, such as a themed wrapper around an Activity, are also checked through
        // their base context, though only one level is unwrapped.
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!ActivityUtils.isActivityValid(activity)) {
                    return null;
                }
            }
        }
        // Any other Context, including the application context, goes straight to Glide.with.
        return Glide.with(context);
    }

    /**
     * 功能 添加扩展参数
     */
    private void putRequestExtras(ImageRequest request) {
        // Registers the progress listener under the image URL so ProgressInterceptor can report
        // download progress; the RequestListener from createListener unregisters it under the same
        // URL when the load ends. Requests lacking a URL or a listener register nothing.
        String url = request.getImageUrl();
        ProgressListener progressListener = request.getProgressListener();
        if (progressListener != null && !TextUtils.isEmpty(url)) {
            ProgressInterceptor.registerListener(url, progressListener);
        }
    }

    private RequestListener createListener(final ImageRequest imageRequest) {
        // The URL serves as the key for both the progress listener and the load record, and is
        // captured once for both callbacks.
        final String cacheKey = imageRequest.getImageUrl();

        return new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                e.printStackTrace();

                // Notifies the caller first, then unregisters the progress listener and builds the
                // failure record: the one ProgressInterceptor holds for this URL, or a new one
                // with zero bytes and status "0". removeRecord is called before reporting, and
                // status detail "0" marks the failure.
                if (imageRequest.getImageLoadListener() != null) {
                    imageRequest.getImageLoadListener().onFailed(e.getMessage());
                }
                if (!TextUtils.isEmpty(cacheKey)) {
                    ProgressInterceptor.unregisterListener(cacheKey);
                }
                ImageLoadResult imageLoadResult = ProgressInterceptor.getRecord(cacheKey);
                if (null == imageLoadResult) {
                    imageLoadResult = new ImageLoadResult().setImageUrl(cacheKey).setBytesLoaded(0L).setStatus("0");
                }
                imageLoadResult.setStatusDetail("0");
                imageLoadResult.setErrorMsg(e.getMessage());
                ProgressInterceptor.removeRecord(cacheKey);
                // 设置扩展模式的fragment路径
                if (ImageReporter.extendedMode) {
                    setFragmentPath(target, imageLoadResult);
                }
                ImageReporter.report(imageLoadResult.setErrorCode(11));
                // Returning false lets Glide go on to update the target, which then shows the
                // error drawable or the fallback error request.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {

                // The loop count is applied only when positive; zero or less keeps the GIF's own
                // setting.
                if (resource instanceof GifDrawable && imageRequest.getGifLoopCount() > 0) {
                    ((GifDrawable) resource).setLoopCount(imageRequest.getGifLoopCount());
                }

                if (imageRequest.getImageLoadListener() != null) {
                    imageRequest.getImageLoadListener().onSuccess();
                }

                // The listener is unregistered as on failure, but a success is reported only when
                // ProgressInterceptor returns a record for the URL.
                if (!TextUtils.isEmpty(cacheKey)) {
                    ProgressInterceptor.unregisterListener(cacheKey);
                }
                ImageLoadResult imageLoadResult = ProgressInterceptor.getRecord(cacheKey);
                if (null != imageLoadResult) {
                    // Size comes from the Bitmap itself or from a BitmapDrawable's minimum size;
                    // other drawable types, such as GIFs, get no size from this step.
                    if (resource instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) resource;
                        if (bitmap != null) {
                            imageLoadResult.setWidth(bitmap.getWidth()).setHeight(bitmap.getHeight());
                        }
                    } else if (resource instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        imageLoadResult.setWidth(bitmapDrawable.getMinimumWidth()).setHeight(bitmapDrawable.getMinimumHeight());
                    }

                    imageLoadResult.setStatusDetail("1");
                    // 设置扩展模式的fragment路径
                    if (ImageReporter.extendedMode) {
                        setFragmentPath(target, imageLoadResult);
                    }
                    // Success reports carry the same error code 11 as failures; status detail is
                    // "1" here and "0" on failure.
                    ImageReporter.report(imageLoadResult.setErrorCode(11));
                }
                // Called whether or not a record was found.
                ProgressInterceptor.removeRecord(cacheKey);
                return false;
            }
        };
    }

    /**
     * Only view targets whose view belongs to a FragmentActivity are tagged; the resulting path is
     * stored with setCacheKey.
     */
    private void setFragmentPath(Target target, ImageLoadResult imageLoadResult) {
        if(target == null || imageLoadResult == null){
            return;
        }
        if(!(target instanceof ViewTarget)){
            return;
        }
        View targetView = ((ViewTarget) target).getView();
        if(targetView == null){
            return;
        }
        Activity activity = getActivityOfView(targetView);
        if(!(activity instanceof FragmentActivity)){
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity)activity;
        Fragment fragment = findFragment(targetView, fragmentActivity);

        // Names are inserted at the front, so the outermost fragment ends up first: HomeFragment
        // inside TabFragment in MainActivity builds ".HomeFragment", then
        // ".TabFragment.HomeFragment", and finally "MainActivity.TabFragment.HomeFragment". With
        // no fragment found the path is just the Activity name.
        StringBuilder builder = new StringBuilder();
        while (null != fragment){
            builder.insert(0, fragment.getClass().getSimpleName());
            builder.insert(0, ".");
            //判断父Fragment是否是自己
            Fragment parentFragment = fragment.getParentFragment();
            // A fragment that reports itself as its own parent ends the walk, which keeps the loop
            // from running forever.
            if(parentFragment != fragment){
                fragment = parentFragment;
            }else {
                fragment = null;
            }

        }
        builder.insert(0, fragmentActivity.getClass().getSimpleName());
        imageLoadResult.setCacheKey(builder.toString());
    }

    /**
     * The view's own context is unwrapped first; if that yields no Activity, the search moves to
     * the parent view recursively and returns null once a view has no View parent.
     */
    private Activity getActivityOfView(View targetView) {
        if(targetView == null){
            return null;
        }
        Activity activity = null;
        Context context = targetView.getContext();
        if(context != null){
            activity = getActivityOfContext(context);
        }
        if((activity == null) ){
            ViewParent parent = targetView.getParent();
            if(parent instanceof View){
                return getActivityOfView((View)parent);
            }
        }
        return activity;
    }

    /**
     * Follows ContextWrapper base contexts until an Activity or a context that is not a wrapper is
     * reached; the latter yields null.
     */
    private Activity getActivityOfContext(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context);
        } else if (context instanceof ContextWrapper) {
            return getActivityOfContext(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * find Fragment of target view
     * @param target target view
     * @param fragmentActivity FragmentActivity
     * @return fragment
     */
    @Nullable
    private Fragment findFragment(View target, FragmentActivity fragmentActivity) {
        if (target == null || fragmentActivity == null) {
            return null;
        }
        Fragment fragment = null;
        // The map from each fragment's root view to its fragment is built fresh on every call,
        // covering nested child fragments too.
        ArrayMap<View, Fragment> fragmentMap = new ArrayMap<>();
        fragmentMap.clear();
        collectFragments(fragmentActivity.getSupportFragmentManager().getFragments(), fragmentMap);
        View root = fragmentActivity.findViewById(android.R.id.content);
        // Walks up from the target toward the content root; the first view that is some fragment's
        // root gives the innermost fragment containing the target. The walk stops without a match
        // at the content root or when a parent is not a View, and a target that is itself the
        // content root gives null.
        for (View v = target; !v.equals(root); v = (View) v.getParent()) {
            fragment = fragmentMap.get(v);
            if(null != fragment){
                break;
            }
            if(!(v.getParent() instanceof View)){
                break;
            }
        }
        fragmentMap.clear();
        return fragment;
    }

    /**
     * 递归取出Fragment （嵌套的Fragment时）
     * @param fragments 待遍历的 Fragment 集合
     * @param out key-Value 为 View-Fragment
     */
    private static void collectFragments(@Nullable Collection<Fragment> fragments, Map<View, Fragment> out) {
        // Depth-first: each fragment's view is recorded before its child fragments, and fragments
        // without a view are skipped together with their children.
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null || fragment.getView() == null) {
                continue;
            }
            out.put(fragment.getView(), fragment);
            collectFragments(fragment.getChildFragmentManager().getFragments(), out);
        }
    }
}
