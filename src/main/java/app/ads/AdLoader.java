/*
 * Starts an ad load either on the calling thread or on a shared executor, chosen by two runtime
 * flags. Both paths convert the request holder and pass the same values to zzbvx.zzb. The only
 * difference between them is which thread runs the load.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.client.a0_2;
import com.google.android.gms.ads.internal.client.m3_2;
import com.google.android.gms.ads.internal.client.z2_2;
import com.google.android.gms.internal.ads.zzbep;
import com.google.android.gms.internal.ads.zzbgi;
import com.google.android.gms.internal.ads.zzbvx;

import app.adrequest.AdRequestConfig;
import app.adrequest.AdSourceHolder;

import app.concurrent.ExecutorHolder;

public class AdLoader {
    private final m3_2 adDelegate;

    public AdLoader(m3_2 baseAdLoader) {
        this.adDelegate = baseAdLoader;
    }

    /**
     * The content URL passed on is always null from this entry point.
     */
    public static void load(final Context context, final AdRequestConfig adRequest, final AdSourceHolder adManagerAdRequest, final AdCallback classCallback) {
        loadInternal(context, adRequest, adManagerAdRequest, null, classCallback);
    }

    private static void loadInternal(final Context context, final AdRequestConfig adRequest,
                                     final AdSourceHolder adManagerAdRequest,
                                     final String secondFieldValue, final AdCallback classCallback) {
        // Runs on every call, before either flag is read.
        zzbep.zza(context);
        // The load leaves this thread only when both flags are true. If either is false, the code
        // below runs synchronously on the caller's thread.
        if ((Boolean) zzbgi.zzk.zze()) {
            if ((Boolean) a0_2.c().zza(zzbep.zzlg)) {
                final Runnable tmp = new AdLoadRunnable(context, adRequest, adManagerAdRequest, secondFieldValue, classCallback);
                ExecutorHolder.executor.execute(tmp);
                return;
            }
        }

        final z2_2 request = adManagerAdRequest == null ? null : adManagerAdRequest.toInternalRequest();
        zzbvx loader = new zzbvx(context, adRequest, request, secondFieldValue);
        loader.zzb(classCallback);
    }

    public String getResponseInfo() {
        // Delegates to the wrapped m3_2 object given to the constructor.
        return adDelegate.a();
    }
}
