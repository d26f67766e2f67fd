/*
 * Builds a new ContextHelper on every get() from a Context and two ComponentSource values pulled
 * from three injected providers. Nothing is cached. The constructor order is context, source,
 * config, and get() casts each provider's result, so a provider yielding the wrong type throws
 * ClassCastException.
 */
package app.injection;

import android.content.Context;

import app.components.ComponentSource;
import app.factories.InstanceFactory;
import app.provision.InstanceProvider;

public final class ThreeArgProvider implements InstanceFactory {
    private final InstanceProvider sourceProvider;
    private final InstanceProvider configProvider;
    private final InstanceProvider contextProvider;

    public ThreeArgProvider(InstanceProvider contextProvider, InstanceProvider sourceProvider, InstanceProvider configProvider) {
        this.contextProvider = contextProvider;
        this.sourceProvider = sourceProvider;
        this.configProvider = configProvider;
    }

    public static ThreeArgProvider of(InstanceProvider contextProvider, InstanceProvider sourceProvider, InstanceProvider configProvider) {
        return new ThreeArgProvider(contextProvider, sourceProvider, configProvider);
    }

    public static ContextHelper createInstance(Context context, ComponentSource source, ComponentSource config) {
        ContextHelper helper1 = new ContextHelper(context, source, config);
        return helper1;
    }

    @Override
    public ContextHelper get() {
        return createInstance((android.content.Context) this.contextProvider.get(), (ComponentSource) this.sourceProvider.get(), (ComponentSource) this.configProvider.get());
    }
}
