/*
 * Builds ContextualProvider instances from two zzhlg sources. zzb takes a Context from the first
 * and a ProviderHelper from the second, casts each, and passes them to newInstance. create and the
 * constructor only store the two sources.
 */
package app.injection2;

import android.content.Context;

import app.helper.ProviderHelper;

import com.google.android.gms.internal.ads.zzhkp;
import com.google.android.gms.internal.ads.zzhlg;

public final class ContextualProviderFactory implements zzhkp {
    private final zzhlg contextProvider;
    private final zzhlg helperProvider;

    public ContextualProviderFactory(zzhlg contextProvider, zzhlg helperProvider) {
        this.contextProvider = contextProvider;
        this.helperProvider = helperProvider;
    }

    public static ContextualProviderFactory create(zzhlg contextProvider, zzhlg helperProvider) {
        return new ContextualProviderFactory(contextProvider, helperProvider);
    }

    @Override
    public ContextualProvider zzb() {
        // Each call makes a new provider; a cast fails if a source yields another type.
        return newInstance((Context) contextProvider.zzb(), (ProviderHelper) helperProvider.zzb());
    }

    public static ContextualProvider newInstance(Context context, ProviderHelper helper) {
        return new ContextualProvider(context, helper);
    }
}
