/*
 * Compatibility helpers for third-party ad SDK objects. Two methods read a drawable or URI from a
 * native ad image object by reflection, returning null on null input or on any failure. The other
 * two attach a listener to a Facebook NativeAd whether the SDK's setAdListener takes the older
 * AdListener or a NativeAdListener. isNewFbNativeListener probes the SDK once and caches the
 * answer in a static tri-state short. setFbNativeCompatListener uses that answer to pick a direct
 * call or a reflective one, forwarding the callbacks to the caller's FbNativeCompatListener.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.cs.bd.commerce.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdCompatUtil {

    /**
     * Tri-state values for sIsNewFbNativeListener; UNDEFINED means the SDK has not been probed
     * yet.
     */
    static final short UNDEFINED = -1;
    static final short NO = 0;
    static final short YES = 1;
    private static final String FB_NATIVE_SET_LISTENER = "setAdListener";

    private static short sIsNewFbNativeListener = UNDEFINED;

    /**
     * A single callback shape for both SDK variants. onMediaDownloaded is forwarded only on the
     * NativeAdListener path, because the AdListener built for the older path has no such method.
     */
    public interface FbNativeCompatListener {
        void onAdLoaded(Ad ad);

        void onError(Ad ad, AdError adError);

        void onAdClicked(Ad ad);

        void onLoggingImpression(Ad ad);

        void onMediaDownloaded(Ad ad);
    }

    public static Drawable getAdMobImageDrawable(Object nativeAdImage) {
        if (nativeAdImage == null) {
            return null;
        }

        Class<?> nativeImageType = nativeAdImage.getClass();
        try {
            // getMethod finds public methods, inherited ones included, so any image class exposing
            // a public getDrawable() works. A missing method, a non-Drawable result, or any other
            // Throwable is printed and gives null.
            Method getDrawable = nativeImageType.getMethod("getDrawable");
            return (Drawable) getDrawable.invoke(nativeAdImage);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return null;

    }

    public static Uri getAdMobImageUri(Object nativeAdImage) {
        if (nativeAdImage == null) {
            return null;
        }
        Class<?> nativeImageType = nativeAdImage.getClass();
        try {
            // Same reflective pattern as getAdMobImageDrawable, for getUri(); every failure gives
            // null.
            Method getUri = nativeImageType.getMethod("getUri");
            return (Uri) getUri.invoke(nativeAdImage);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return null;
    }

    public static boolean isNewFbNativeListener(Context context) {
        // Double-checked probe. The outer check skips the lock once a value is cached, and the
        // inner check stops a thread that waited on the lock from probing again.
        if (UNDEFINED == sIsNewFbNativeListener) {
            synchronized (AdCompatUtil.class) {
                if (UNDEFINED == sIsNewFbNativeListener) {
                    try {
                        // If NativeAd declares setAdListener(AdListener), the call is made and the
                        // SDK is marked NO (old). NoSuchMethodException, IllegalAccessException,
                        // or InvocationTargetException all mark it YES.
                        Method method = NativeAd.class.getDeclaredMethod(FB_NATIVE_SET_LISTENER,
                                AdListener.class);
                        // The probe uses a throwaway NativeAd and a no-op listener. An exception
                        // outside the three caught types, such as one thrown by the NativeAd
                        // constructor, escapes this method and leaves the cache UNDEFINED, so the
                        // next call probes again.
                        method.invoke(new NativeAd(context,
                                "YOUR_PLACEMENT_ID"), new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError error) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        LogUtils.i("Ad_SDK", "Old fb sdk found！");
                        sIsNewFbNativeListener = NO;
                    } catch (NoSuchMethodException e) {
                        LogUtils.w("Ad_SDK", "Exception", e);
                        sIsNewFbNativeListener = YES;
                    } catch (IllegalAccessException e) {
                        LogUtils.w("Ad_SDK", "Exception", e);
                        sIsNewFbNativeListener = YES;
                    } catch (InvocationTargetException e) {
                        LogUtils.w("Ad_SDK", "Exception", e);
                        sIsNewFbNativeListener = YES;
                    }
                }
            }
        }

        return YES == sIsNewFbNativeListener;
    }

    public static void setFbNativeCompatListener(Context context, @NonNull NativeAd nativeAd,
                                                 @NonNull final FbNativeCompatListener listener) {
        //通过判断new NativeAd(旧版本）是否有setAdListener方法判断sdk版本
        if (isNewFbNativeListener(context)) {
            // New-SDK path: a direct, compile-time call with a NativeAdListener that forwards all
            // five callbacks.
            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    listener.onError(ad, error);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    listener.onAdLoaded(ad);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked(ad);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    listener.onLoggingImpression(ad);
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    listener.onMediaDownloaded(ad);

                }
            });
        } else {
            try {
                // Old-SDK path: the AdListener overload is reached through reflection, looked up
                // the same way the probe did. Only four callbacks exist on this listener.
                Method method = NativeAd.class.getDeclaredMethod(FB_NATIVE_SET_LISTENER, AdListener.class);
                method.invoke(nativeAd, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        listener.onError(ad, error);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        listener.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        listener.onAdClicked(ad);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        listener.onLoggingImpression(ad);
                    }
                });
            } catch (Throwable t) {
                LogUtils.w("Ad_SDK", "loadSingleFaceBookAdInfo setFbNativeCompatListener", t);
                // Any failure to attach the listener is reported through onError with
                // INTERNAL_ERROR, so the caller still gets a callback rather than silence.
                listener.onError(nativeAd, AdError.INTERNAL_ERROR);
            }

        }

    }

}
