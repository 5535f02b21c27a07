/*
 * Mutable settings for a renderer: flags, excluded annotations and types, a renderer, a type-name
 * renderer and a synthesized filter. The nested RenderOptionsChecks helpers take the options
 * object explicitly and answer from its RenderPolicy. They therefore need getRenderPolicy to
 * return non-null, or they throw NullPointerException.
 */
package render.options;

import java.util.Set;

public interface RenderOptions {
    void setRenderer(Renderer renderer);

    void setVerbose(boolean value);

    void setTypeNameRenderer(TypeNameRenderer renderer);

    void setRenderOpen(boolean value);

    boolean getNormalized();

    void setRenderOverride(boolean value);

    void setParameterNamesRendered(boolean value);

    Set getExcludedAnnotations();

    boolean getWithDefaults();

    RenderPolicy getRenderPolicy();

    void setExcludedAnnotations(Set set);

    void setExcludedTypes(Set excludedTypes);

    void setSynthesizedFilter(SynthesizedFilter filter);

    void setRenderTypeAliases(boolean value);

    void setRenderDefaults(boolean value);

    void setEnhanced(boolean value);

    abstract class RenderOptionsChecks {
        public static final boolean hasOpenRendering(RenderOptions $this) {
            return $this.getRenderPolicy().isOpenRendered();
        }

        public static final boolean hasOverrideRendering(RenderOptions $this) {
            return $this.getRenderPolicy().isOverrideRendered();
        }
    }
}
