/*
 * Defines sizes, a shape, a list of stops and a spring spec once, at class initialization, from
 * calls to h_2.m, n0.h_2.c, v_2.r and ProgressIndicators.springSpec. getFadeDistance returns the
 * value h_2.m gives for 56.
 */
package app.zalrovia;

import app.ui.tables.ProgressIndicators;

import i3.h_2;

import java.util.List;

import n0.g_2;

import rv.v_2;

import y.k1_2;

public abstract class MotionDefaults {
  private static final float fadeDistance = h_2.m(56);
  
  private static final g_2 shape;
  
  private static final float size14;
  
  private static final float size2;
  
  private static final float size22;
  
  private static final float size26;
  
  private static final float size4;
  
  private static final float size44;
  
  private static final float size64;
  
  private static final float size8;
  
  private static final float size90 = h_2.m(90);
  
  private static final List stops;
  
  private static final k1_2 spring;
  
  static {
    // Static field initializers and this block run in textual order, so fadeDistance and size90
    // are already set when it starts. Each sizeN field receives h_2.m applied to N, and the spring
    // comes from springSpec with 0.55 and 0.0.
    spring = ProgressIndicators.springSpec(0.55D, 0.0D);
    float dp = h_2.m(64);
    size64 = dp;
    dp = h_2.m(14);
    size14 = dp;
    dp = h_2.m(44);
    size44 = dp;
    dp = h_2.m(22);
    size22 = dp;
    shape = n0.h_2.c(h_2.m(20));
    float value = h_2.m(4);
    size4 = value;
    value = h_2.m(8);
    size8 = value;
    value = h_2.m(26);
    size26 = value;
    // Seven ascending fractions, from 0.0 to 0.9, passed to v_2.r as a boxed Float array.
    stops = v_2.r(new Float[] { Float.valueOf(0.0F), Float.valueOf(0.08F), Float.valueOf(0.15F), Float.valueOf(0.33F), Float.valueOf(0.55F), Float.valueOf(0.75F), Float.valueOf(0.9F) });
    value = h_2.m(2);
    size2 = value;
  }
  
  public static final float getFadeDistance() {
    return fadeDistance;
  }
}
