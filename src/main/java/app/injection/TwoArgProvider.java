/*
 * Builds a new ContextHelperClient on every get() from a Context provider and a helper provider,
 * caching nothing.
 */
package app.injection;

import android.content.Context;

import app.factories.InstanceFactory;
import app.provision.InstanceProvider;

public final class TwoArgProvider implements InstanceFactory {
    private final InstanceProvider helperProvider;
    private final InstanceProvider contextProvider;

    public TwoArgProvider(InstanceProvider contextProvider, InstanceProvider helperProvider) {
        this.contextProvider = contextProvider;
        this.helperProvider = helperProvider;
    }

    public static TwoArgProvider of(InstanceProvider contextProvider, InstanceProvider helperProvider) {
        return new TwoArgProvider(contextProvider, helperProvider);
    }

    /**
     * The helper arrives as Object and is cast to ContextHelper here, so a helper provider
     * yielding another type throws ClassCastException.
     */
    public static ContextHelperClient createInstance(Context context, Object contextHelper) {
        ContextHelperClient helper = new ContextHelperClient(context, (ContextHelper) contextHelper);
        return helper;
    }

    @Override
    public ContextHelperClient get() {
        return createInstance((android.content.Context) this.contextProvider.get(), this.helperProvider.get());
    }
}
