/*
 * Singleton exposing a fixed set of two names, kotlin.internal.NoInfer and kotlin.internal.Exact,
 * built once when the class initializes. getAnnotations returns that same set on every call.
 */
package render.options;

import names.QualifiedName;

import collections.Sets;

import java.util.Set;

public final class AnnotationNames {
    public static final AnnotationNames INSTANCE = new AnnotationNames();
    private static final Set excludedAnnotations;

    private AnnotationNames() {
    }

    public final Set getAnnotations() {
        return excludedAnnotations;
    }

    static {
        excludedAnnotations = Sets.setOf(new QualifiedName[]{new QualifiedName("kotlin.internal.NoInfer"), new QualifiedName("kotlin.internal.Exact")});
    }
}
