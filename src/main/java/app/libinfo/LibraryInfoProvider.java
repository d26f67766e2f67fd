/*
 * Builds the LibraryInfo component from the set of registered LibraryVersion entries. The text for
 * that set is fixed when the component is created, while libraries from LibraryRegistry are
 * described again on every getInfo call. For example, {a/1, b/2} with registry {c/3} gives "a/1
 * b/2 c/3".
 */
package app.libinfo;

import java.util.Iterator;
import java.util.Set;

import components.ComponentSpec;
import components.Requirement;

public class LibraryInfoProvider implements LibraryInfo {
    private final String baseInfo;
    private final LibraryRegistry registry;

    LibraryInfoProvider(Set libraryVersions, LibraryRegistry registry) {
        // Computed once, so later changes to the injected set are not reflected.
        this.baseInfo = describe(libraryVersions);
        this.registry = registry;
    }

    public static ComponentSpec component() {
        return ComponentSpec.builder(LibraryInfo.class).add(Requirement.setOf(LibraryVersion.class)).factory(c -> new LibraryInfoProvider(
                c.getSet(LibraryVersion.class),
                LibraryRegistry.getInstance()
        )).build();
    }

    // Joins the entries as "name/version", separated by spaces.
    private static String describe(Set libraryVersions) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = libraryVersions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion version = (LibraryVersion) iterator.next();
            builder.append(version.getName());
            builder.append('/');
            builder.append(version.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getInfo() {
        // With an empty registry the fixed text is returned alone, which avoids a trailing space.
        if (this.registry.getLibraries().isEmpty()) {
            return this.baseInfo;
        }
        return this.baseInfo + " " + describe(this.registry.getLibraries());
    }
}
