/*
 * Builds ComponentSpecs that contribute LibraryVersion entries to a set. A version is either fixed
 * at registration or computed from the Context when the component is created.
 */
package app.libinfo;

import android.content.Context;

import components.ComponentSpec;
import components.Requirement;

public abstract class LibraryComponents {
    public static ComponentSpec valueComponent(String libraryName, String version) {
        return ComponentSpec.ofValue(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static ComponentSpec contextComponent(String libraryName, Extractor extractor) {
        return ComponentSpec.setBuilder(LibraryVersion.class)
                .add(Requirement.required(Context.class))
                .factory(c -> LibraryVersion.create(libraryName, extractor.extract(c.get(Context.class))))
                .build();
    }

    /**
     * Derives a version string from the Context supplied by contextComponent's factory.
     */
    public interface Extractor {
        String extract(Object c);
    }
}
