/*
 * Stands for Firebase's LibraryVersionComponent: only its VersionExtractor, which reads one version
 * string from a context.
 */
package com.google.firebase.platforminfo;

public final class LibraryVersionComponent {
    public interface VersionExtractor {
        String extract(Object context);
    }
}
