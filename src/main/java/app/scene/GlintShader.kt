/*
 * Wraps one AGSL runtime shader as a Compose render effect that repaints the layer it is applied
 * to as shaded gold. Each createEffect call writes time and s into that single shader object and
 * binds the drawn content to its content uniform. Inside the shader, fragment coordinates are
 * divided by s and tap multiplies back by s, so every offset and grid size is measured in those
 * scaled units.
 */
package app.scene

import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import androidx.compose.ui.graphics.asComposeRenderEffect
import app.advent.ui.ShaderCompat

/**
 * Renders its content as shaded gold: relief from the content's alpha and
 * brightness, a moving light band and twinkling glints on a grid.
 */
internal class GlintShader {
    /**
     * Pixels under 0.02 alpha return transparent. Each remaining pixel gets a brightness value
     * built from the luma of its unpremultiplied colour, an alpha-slope bevel at radii 3.2 and 6
     * lit from (-0.6, -0.8), and a luma-slope crease. Seams where colour changes are subtracted,
     * and a band moving with time plus slight noise are added. Values below 0.5 blend deep into
     * mid gold and values above blend mid into bright, so 0.25 lands halfway between deep and mid.
     * From 0.95 the colour fades toward near white, glints are added in 30-unit cells whose hash
     * passes 0.5, and the result is premultiplied by content alpha.
     */
    private val shader: RuntimeShader = ShaderCompat.createRuntimeShader(
        """
    uniform shader content;
    uniform float time;
    uniform float s;

    half4 tap(float2 p) { return content.eval(p * s); }

    float hash21(float2 p) {
        p = fract(p * float2(123.34, 456.21));
        p += dot(p, p + 45.32);
        return fract(p.x * p.y);
    }

    float valueNoise(float2 p) {
        float2 i = floor(p);
        float2 f = fract(p);
        float2 u = f * f * (3.0 - 2.0 * f);
        float a = hash21(i);
        float b = hash21(i + float2(1.0, 0.0));
        float c = hash21(i + float2(0.0, 1.0));
        float d = hash21(i + float2(1.0, 1.0));
        return mix(mix(a, b, u.x), mix(c, d, u.x), u.y);
    }

    float luma(half3 tone) { return dot(float3(tone), float3(0.299, 0.587, 0.114)); }

    half3 unmultiplied(half4 c) { return c.a > 0.001 ? c.rgb / c.a : half3(1.0); }

    float colourEdge(float2 p, float d) {
        half4 l = tap(p - float2(d, 0.0));
        half4 r = tap(p + float2(d, 0.0));
        half4 u = tap(p - float2(0.0, d));
        half4 b = tap(p + float2(0.0, d));
        return length(float3(r.rgb) - float3(l.rgb)) + length(float3(b.rgb) - float3(u.rgb));
    }

    float2 alphaSlope(float2 p, float d) {
        float l = float(tap(p - float2(d, 0.0)).a);
        float r = float(tap(p + float2(d, 0.0)).a);
        float u = float(tap(p - float2(0.0, d)).a);
        float b = float(tap(p + float2(0.0, d)).a);
        return float2(r - l, b - u);
    }

    float2 lumaSlope(float2 position) {
        float2 slope = float2(0.0);
        for (int i = 1; i <= 3; i++) {
            float d = float(i) * 1.6;
            float l = luma(tap(position - float2(d, 0.0)).rgb);
            float r = luma(tap(position + float2(d, 0.0)).rgb);
            float u = luma(tap(position - float2(0.0, d)).rgb);
            float b = luma(tap(position + float2(0.0, d)).rgb);
            slope += float2(r - l, b - u) / float(i);
        }
        return slope;
    }

    float glints(float2 position, float t, float cell) {
        float2 id = floor(position / cell);
        float2 spot = (float2(hash21(id), hash21(id + 7.3)) - 0.5) * 0.6;
        float2 d = abs(fract(position / cell) - 0.5 - spot) * cell;
        float star = exp(-d.x * 2.4 - d.y * 0.45) + exp(-d.y * 2.4 - d.x * 0.45);
        float twinkle = pow(max(sin(t * (1.6 + 1.8 * hash21(id + 2.1)) + 6.2831853 * hash21(id + 4.7)), 0.0), 10.0);
        return clamp(star, 0.0, 1.0) * twinkle * step(0.5, hash21(id + 11.9));
    }

    half4 main(float2 fragCoord) {
        float2 position = fragCoord / s;
        half4 c = tap(position);
        if (c.a < 0.02) {
            return half4(0.0);
        }
        float2 rim = alphaSlope(position, 3.2) + alphaSlope(position, 6.0) * 0.6;
        float2 light = float2(-0.6, -0.8);
        float bevel = clamp(dot(rim, light) * 0.9, -1.0, 1.0);
        float crease = clamp(dot(lumaSlope(position), light) * 0.7, -0.5, 0.5);
        float seam = smoothstep(0.3, 0.9, colourEdge(position, 1.0));
        float band = pow(0.5 + 0.5 * sin(dot(position, float2(0.8, 0.6)) * 0.03 - time * 1.3), 10.0);
        float value = 0.04 + 0.82 * luma(unmultiplied(c)) + 0.3 * bevel + 0.3 * crease - 0.24 * seam + 0.28 * band
            + 0.04 * (valueNoise(position * 1.4) - 0.5);
        float3 deep = float3(0.26, 0.12, 0.03);
        float3 mid = float3(0.83, 0.56, 0.13);
        float3 bright = float3(1.0, 0.86, 0.42);
        float3 rgb = value < 0.5
            ? mix(deep, mid, clamp(value * 2.0, 0.0, 1.0))
            : mix(mid, bright, min(value * 2.0 - 1.0, 1.0));
        rgb = mix(rgb, float3(1.0, 0.98, 0.88), smoothstep(0.95, 1.2, value));
        rgb += float3(0.9 * glints(position, time, 30.0));
        float a = float(c.a);
        return half4(half3(clamp(rgb, 0.0, 1.0) * a), half(a));
    }
""",
    )

    /**
     * t and s go straight into the time and s uniforms. s must be nonzero, since the shader
     * divides fragment coordinates by it.
     */
    fun createEffect(t: Float, s: Float): androidx.compose.ui.graphics.RenderEffect {
        shader.setFloatUniform("time", t)
        shader.setFloatUniform("s", s)
        // The name "content" has to match the uniform shader declared in the source.
        return RenderEffect.createRuntimeShaderEffect(shader, "content").asComposeRenderEffect()
    }
}
