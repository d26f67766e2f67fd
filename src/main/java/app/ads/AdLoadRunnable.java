/*
 * Carries the arguments of one ad load so the load can run later on another thread. AdLoader
 * builds this runnable and passes it to an executor. run converts the optional request holder to
 * its internal form and hands all values to a zzbvx, whose zzb receives the listener.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.client.z2_2;
import com.google.android.gms.internal.ads.zzbvx;

import app.adrequest.AdRequestConfig;
import app.adrequest.AdSourceHolder;

public final class AdLoadRunnable implements Runnable {
    public final Context context;
    public final AdRequestConfig adConfig;
    public final AdSourceHolder requestInfo;
    public final String contentUrl;
    public final AdCallback listener;

    public AdLoadRunnable(Context context, AdRequestConfig adConfig,
                          AdSourceHolder adRequestInfo, String str, AdCallback
                                  loadCallback) {
        this.context = context;
        this.adConfig = adConfig;
        this.requestInfo = adRequestInfo;
        this.contentUrl = str;
        this.listener = loadCallback;
    }

    @Override
    public final void run() {
        AdSourceHolder requestInfo = this.requestInfo;
        // A null holder yields a null request rather than an error.
        final z2_2 request = requestInfo == null ? null : requestInfo.toInternalRequest();
        new zzbvx(context, adConfig, request, contentUrl).zzb(listener);
    }
}
