/*
 * Loads images for Weex image views on the Android UI thread by handing each request to the image
 * loader returned by ImageAdapterManager, wrapped in an HsImageStrategy. The five-argument
 * setImage does all the work: it posts a task, checks the view and url, resolves the url into raw
 * bytes or a prefix-handled string, then picks the strategy settings and loader overload from the
 * border radius, the placeholder and the url scheme. Each load registers an HsImageListener whose
 * callbacks first report success or failure to the listener carried by the Weex strategy and, on
 * success only, pass the resource to the loader's setImage for the view. The four-argument
 * setImage runs the same path with no border radius, and zoomImg is a standalone bitmap scaling
 * helper that neither setImage calls.
 */
package com.alibaba.weex.commons.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellebex.gmubase.bean.imageAdapter.DiskCacheStrategy;
import com.wellebex.gmubase.bean.imageAdapter.HsImageListener;
import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;
import com.wellebex.gmubase.manager.ImageAdapterManager;

import java.util.Map;

import org.apache.weex.WXEnvironment;
import org.apache.weex.WXSDKManager;
import org.apache.weex.adapter.IWXImgLoaderAdapter;
import org.apache.weex.common.WXImageStrategy;
import org.apache.weex.dom.WXImageQuality;
import org.apache.weex.ui.component.helper.ImageUrlHandleHelper;
import org.apache.weex.utils.WXLogUtils;

/**
 * Implements the Weex image loader adapter interface and holds no fields, so separate calls share
 * no state in this class and any caching is left to the loader behind ImageAdapterManager.
 */
public class ImageAdapter  implements IWXImgLoaderAdapter {

    /**
     * Chooses one of twelve load paths from three tests: whether borderRadius is null, whether the
     * url yields bytes or must be loaded from handledUrl, and whether a placeholder is set. Url loads
     * are further split by whether handledUrl starts with "http". Nothing is loaded unless the view has
     * layout params with positive width and height.
     */
    @Override
    public void setImage(final String url, final ImageView view, final WXImageQuality quality,
                         final WXImageStrategy strategy, final float[] borderRadius) {
        // All work, including the guards below, runs later on the UI thread rather than in the
        // caller's frame, so setImage returns at once and reports nothing; the trailing 0 is the
        // delay given to postOnUiThread. Because the view, url and strategy are captured as
        // finals, the task reads the view's state as it is when the task runs, not when setImage
        // was called.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            public void run() {
                // A null view or a view without layout params ends the task silently: nothing is
                // loaded and the strategy's listener is never called, so code waiting on
                // onImageFinish gets no callback in this case.
                if (view==null || view.getLayoutParams()==null) {
                    return;
                }

                // A null or empty url clears the current bitmap instead of loading, and again no
                // listener is notified. For example, a url of "" removes whatever image the view
                // showed before.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }


                // handledUrl is read by startsWith in every branch that loads by url, so
                // handlePrefix must return non-null whenever getImageBytes returns null.
                String handledUrl = ImageUrlHandleHelper.getInstance().handlePrefix(url);
                // bytes comes from the raw url, handledUrl from the prefix-handled one. When bytes is
                // non-null it wins over handledUrl in every branch below, whatever handledUrl looks like.
                byte[] bytes = ImageUrlHandleHelper.getInstance().getImageBytes(url);

                // Only explicit positive sizes pass. Android's MATCH_PARENT is -1 and WRAP_CONTENT
                // is -2, so a view laid out as 100 wide by WRAP_CONTENT high fails this test and
                // the task ends without loading, without clearing and without a callback. A size
                // of 0 fails too.
                if( view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0 ) {
                    // From here on strategy must be non-null, since every path reads
                    // strategy.placeHolder without a check. A null borderRadius, which the
                    // four-argument setImage always passes, selects the loader overloads without a
                    // radius argument; the else half below mirrors this half but appends
                    // borderRadius to each setImageIntoTarget call.
                    if(borderRadius==null) {
                        if(bytes!=null){//url 可直接解析出图片数据
                            // A null or empty placeHolder counts as no placeholder, so the loader
                            // strategy only receives one when there is text to pass on.
                            if (!TextUtils.isEmpty(strategy.placeHolder)) {
                                // A fresh HsImageStrategy is built for each request, so settings
                                // from one load never carry into another.
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setPlaceHolder(strategy.placeHolder);
                                // Every branch in this method sets the same target type, 2; only
                                // the placeholder, the cache settings and the radius argument vary
                                // between them.
                                hsStrategy.setTargetType(2);
                                // The listener turns loader callbacks into Weex callbacks. The
                                // view passed on is the one captured from setImage, not the target
                                // argument, and resource is forwarded unchanged for both outcomes.
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        // The Weex listener is optional and is fetched from
                                        // strategy inside the callback, not when the request
                                        // starts. Byte-based failures are not logged, unlike the
                                        // url branches further down.
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        // Each callback checks the listener on its own, so with no
                                        // listener set the image still reaches the view on
                                        // success.
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }

                                        // The listener hears of success before the resource is
                                        // handed to the view, so code in onImageFinish runs before
                                        // this setImage call. On failure this step never happens
                                        // and the view keeps whatever it showed.
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                // Passes the bytes to the loader with a null third argument and
                                // the listener-bearing strategy; the outcome arrives only through
                                // the callbacks above.
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), bytes, null, hsStrategy);
                            }
                            else {
                                // Same as the branch above except that no placeholder is set,
                                // because placeHolder was empty.
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setTargetType(2);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }

                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), bytes, null, hsStrategy);
                            }
                        }
                        else if(!TextUtils.isEmpty(strategy.placeHolder)) { //通过占位符
                            // startsWith("http") also matches https, so both go through the cached
                            // loader path. Any other form of handledUrl falls to the uncached branch
                            // below.
                            if( handledUrl.startsWith("http") ) {
                                // http and https urls keep the HsImageStrategy cache settings at
                                // their defaults; only the placeholder, target type and listener
                                // are added.
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setPlaceHolder(strategy.placeHolder);
                                hsStrategy.setTargetType(2);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        // Url load failures are logged with the model the loader
                                        // reports, so the log shows which request failed; the Weex
                                        // listener is still told afterwards.
                                        WXLogUtils.e("ImageAdapter", "Error downloading image:  " + model + "\n detail:在此服务器上找不到所请求的 URL。");
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), handledUrl, null, hsStrategy);
                            }
                            else {
                                // Any handledUrl not starting with http, such as a local path, is
                                // loaded with both caches turned off.
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                // Skipping the memory cache together with DiskCacheStrategy.NONE
                                // asks the loader neither to reuse nor to store this result, so a
                                // repeated request for the same handledUrl is not told to use an
                                // earlier one.
                                hsStrategy.setSkipMemoryCache(true);
                                hsStrategy.setTargetType(2);
                                hsStrategy.setDiskCacheStrategy(DiskCacheStrategy.NONE);
                                hsStrategy.setPlaceHolder(strategy.placeHolder);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        WXLogUtils.e("ImageAdapter", "Error downloading image:  " + model + "\n detail:在此服务器上找不到所请求的 URL。");
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), handledUrl, null, hsStrategy);
                            }
                        }
                        else {
                            // No placeholder: the same http test decides caching, so a url
                            // beginning with https lands in this cached branch and a relative path
                            // lands in the uncached branch below.
                            if( handledUrl.startsWith("http") ) {
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setTargetType(2);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        WXLogUtils.e("ImageAdapter", "Error downloading image:  " + model + "\n detail:在此服务器上找不到所请求的 URL。");
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), handledUrl, null, hsStrategy);
                            }
                            else {
                                // Identical to the uncached placeholder branch above, minus
                                // setPlaceHolder.
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setSkipMemoryCache(true);
                                hsStrategy.setTargetType(2);
                                hsStrategy.setDiskCacheStrategy(DiskCacheStrategy.NONE);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        WXLogUtils.e("ImageAdapter", "Error downloading image:  " + model + "\n detail:在此服务器上找不到所请求的 URL。");
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), handledUrl, null, hsStrategy);
                            }
                        }

                    }
                    else {
                        // With a border radius the same three-way choice repeats in the same
                        // order: bytes first, then url with placeholder, then url without, each
                        // url case split by the http test.
                        if(bytes!=null){//url 可直接解析出图片数据
                            if (!TextUtils.isEmpty(strategy.placeHolder)) {
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setPlaceHolder(strategy.placeHolder);
                                hsStrategy.setTargetType(2);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                // borderRadius goes to the five-argument loader overload as it was
                                // received; this code neither checks its length nor copies it.
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), bytes, null, hsStrategy, borderRadius);
                            }
                            else {
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setTargetType(2);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), bytes, null, hsStrategy,borderRadius);
                            }
                        }
                        else if(!TextUtils.isEmpty(strategy.placeHolder)) { //通过占位符
                            if( handledUrl.startsWith("http") ) {
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setPlaceHolder(strategy.placeHolder);
                                hsStrategy.setTargetType(2);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        WXLogUtils.e("ImageAdapter", "Error downloading image:  " + model + "\n detail:在此服务器上找不到所请求的 URL。");
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                // Same cached http load as in the radius-free half, with
                                // borderRadius appended as the last argument.
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), handledUrl, null, hsStrategy, borderRadius);
                            }
                            else {
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setSkipMemoryCache(true);
                                hsStrategy.setTargetType(2);
                                hsStrategy.setDiskCacheStrategy(DiskCacheStrategy.NONE);
                                hsStrategy.setPlaceHolder(strategy.placeHolder);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        WXLogUtils.e("ImageAdapter", "Error downloading image:  " + model + "\n detail:在此服务器上找不到所请求的 URL。");
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), handledUrl, null, hsStrategy, borderRadius);
                            }
                        }
                        else {
                            // Radius set, no bytes, no placeholder: an http url keeps the default
                            // caching and gets borderRadius.
                            if( handledUrl.startsWith("http") ) {
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setTargetType(2);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        WXLogUtils.e("ImageAdapter", "Error downloading image:  " + model + "\n detail:在此服务器上找不到所请求的 URL。");
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), handledUrl, null, hsStrategy, borderRadius);
                            }
                            else {
                                // The last of the twelve paths: radius set, no bytes, no
                                // placeholder and a non-http url, so both caches are off and
                                // borderRadius is still passed on.
                                HsImageStrategy hsStrategy = new HsImageStrategy();
                                hsStrategy.setSkipMemoryCache(true);
                                hsStrategy.setTargetType(2);
                                hsStrategy.setDiskCacheStrategy(DiskCacheStrategy.NONE);
                                hsStrategy.setImageListener(new HsImageListener() {
                                    @Override
                                    public void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt) {
                                        WXLogUtils.e("ImageAdapter", "Error downloading image:  " + model + "\n detail:在此服务器上找不到所请求的 URL。");
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,false,resource);
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, Object model, ImageView target, Map mapExt) {
                                        if (strategy.getImageListener()!=null) {
                                            strategy.getImageListener().onImageFinish(view,true,resource);
                                        }
                                        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(WXEnvironment.getApplication(),resource, view);
                                    }
                                });
                                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(WXEnvironment.getApplication(), handledUrl, null, hsStrategy, borderRadius);
                            }
                        }
                    }

                }
            }
        },0);
    }


    /**
     * Delegates with a null border radius, so every call through this overload takes the first
     * half of the branch tree and uses the loader methods without a radius argument.
     */
    @Override
    public void setImage(final String url, final ImageView view, final WXImageQuality quality, final WXImageStrategy strategy) {
        setImage(url,view,quality,strategy,null);
    }

    /**
     * Scales bm to newWidth by newHeight with separate x and y factors, so the aspect ratio is not
     * kept. For a 200 by 100 bitmap and a target of 100 by 100, scaleWidth is 0.5 and scaleHeight
     * is 1.0, giving a 100 by 100 result with the width squeezed.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        // bm must be non-null; its current size is the base for both ratios.
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Casting to float before dividing avoids integer division: without it, 100 / 200 would be
        // 0 and the scale would collapse the image.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // postScale on a new, identity matrix leaves a pure scale, which createBitmap applies to
        // the whole source from 0,0; the final true asks for filtering when the pixels are
        // resampled.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
}
