/*
 * Factory whose zzb returns a new DefaultProvider on each call. create returns the one shared
 * factory held by SingletonHolder.
 */
package app.injection2;

import com.google.android.gms.internal.ads.zzhkp;

public final class DefaultProviderFactory implements zzhkp {
    @Override
    public DefaultProvider zzb() {
        return createInstance();
    }

    public static DefaultProviderFactory create() {
        return SingletonHolder.getInstance();
    }

    public static DefaultProvider createInstance() {
        return new DefaultProvider();
    }
}
