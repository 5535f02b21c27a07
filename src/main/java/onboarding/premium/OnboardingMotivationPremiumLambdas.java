/*
 * Defines six composable content blocks for a premium onboarding screen: four checked feature
 * labels, one feature icon, and a sample of the trial explanation screen. The static block wraps
 * each private content method with d_2.c under an integer key and stores the result in a static
 * o_2 field. Five of those fields are returned by getters on the shared Instance. Each content
 * method takes a composer and a changed bit mask, runs its body only when composer.o returns true
 * and otherwise calls composer.M. Every method returns the single value n0_2.a.
 */
package onboarding.premium;

import androidx.compose.foundation.layout.j0_2;

import com.velmerel.managers.Accessory;
import com.velmerel.managers.AccessoryProvider;

import fw.o_2;

import app.res.DrawableResources;
import app.res.StringIds;

import i1.d_2;

import i3.h_2;

import app.ui.tables.LabelsKt;

import kotlin.jvm.functions.Function0;

import app.onboarding2.HowTrialWorksScreenKt;

import r2.i_2;

import paywall.Animatable;
import paywall.ConditionType;
import paywall.DrawScope;

import x0.r0_2;

import ui.theme.AppTheme;

import a1.l_2;

import androidx.compose.ui.Modifier;

import qv.n0_2;

public final class OnboardingMotivationPremiumLambdas {
   /**
    * The getters on this instance read static fields, so every caller gets the same holders.
    */
   public static final OnboardingMotivationPremiumLambdas Instance = new OnboardingMotivationPremiumLambdas();
   /**
    * Set by the static block; the field is not final, and the static block is the only shown code
    * that assigns it.
    */
   private static o_2 firstFeatureText;
   private static o_2 secondFeatureText;
   private static o_2 thirdFeatureText;
   private static o_2 howTrialWorksSample;
   private static o_2 fourthFeatureText;
   private static o_2 featureIcon;

   /**
    * Draws the second checked label from StringIds.premiumFeatureSecond. The other three label
    * methods follow the same steps and differ only in string id and key.
    */
   private static final n0_2 secondFeatureTextContent(l_2 composer, int changed) {
      // The first argument is false only when the low two bits of changed equal 2, so changed = 6
      // gives false and changed = 7 gives true; changed & 1 is passed as the second argument.
      if (composer.o((changed & 3) != 2, changed & 1)) {
         if (a1.o_2.J()) {
            // R and the closing Q sit behind the same a1.o_2.J() check. R gets the same key that
            // the static block passes to d_2.c for this method, so the two keys must change
            // together.
            a1.o_2.R(-1831920362, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$-1831920362.<anonymous> (OnboardingMotivationPremiumScreen.kt:203)");
         }

         // Only the resolved text and the composer are real inputs; every other argument is zero
         // or null, with 0 and 30 passed last.
         LabelsKt.premiumCheckedText(i_2.c(StringIds.premiumFeatureSecond, composer, 0), 0, 0L, null, 0L, composer, 0, 30);
         if (a1.o_2.J()) {
            a1.o_2.Q();
         }
      } else {
         // Reached when composer.o returns false; no label call happens on this path.
         composer.M();
      }

      // Both branches return n0_2.a, so a caller cannot tell which path ran.
      return n0_2.a;
   }

   private static final n0_2 thirdFeatureTextContent(l_2 composer, int changed) {
      if (composer.o((changed & 3) != 2, changed & 1)) {
         if (a1.o_2.J()) {
            a1.o_2.R(1687951383, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$1687951383.<anonymous> (OnboardingMotivationPremiumScreen.kt:207)");
         }

         LabelsKt.premiumCheckedText(i_2.c(StringIds.premiumFeatureThird, composer, 0), 0, 0L, null, 0L, composer, 0, 30);
         if (a1.o_2.J()) {
            a1.o_2.Q();
         }
      } else {
         composer.M();
      }

      return n0_2.a;
   }

   /**
    * Renders OnboardingNewHowTrialWorksScreen with literal prices, the current accessory and five
    * handlers that do nothing.
    */
   private static final n0_2 howTrialWorksSampleContent(l_2 composer, int changed) {
      if (composer.o((changed & 3) != 2, changed & 1)) {
         if (a1.o_2.J()) {
            a1.o_2.R(438744753, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$438744753.<anonymous> (OnboardingMotivationPremiumScreen.kt:341)");
         }

         // Sample prices with no-op handlers
         Animatable animatable = new Animatable(3, null, null, "$19.99", null, "19990000", 22, null);
         // The dollar price goes in through the Animatable and the euro price through a DrawScope,
         // and both are wrapped in one ConditionType.
         ConditionType condition = new ConditionType(animatable, null, null, new DrawScope(null, null, "€59.99", 3, null), null, null, null, false, false, 502, null);
         // Unlike the prices, the accessory is not a literal; it is read from AccessoryProvider
         // with the composer.
         Accessory accessory = AccessoryProvider.get(composer, 0);
         Object cached = composer.C();
         l_2.a_2 companion = l_2.a;
         Object handler;
         // A new handler is built and passed to composer.t only when composer.C() returns the same
         // object as companion.a(). Any other returned object is cast to Function0 and used
         // unchanged.
         if (cached == companion.a()) {
            handler = (Function0)(new Function0() {
               public final n0_2 invoke() {
                  return OnboardingMotivationPremiumLambdas.onContinueClickSample();
               }
            });
            composer.t(handler);
         } else {
            handler = cached;
         }

         Function0 onContinueClick = (Function0)handler;
         // The five handler slots repeat this read, compare and store sequence in a fixed order.
         // Each cached object is cast to Function0 without checking which handler it is, so
         // reordering or adding a slot could give one slot another slot's object.
         cached = composer.C();
         if (cached == companion.a()) {
            handler = (Function0)(new Function0() {
               public final n0_2 invoke() {
                  return OnboardingMotivationPremiumLambdas.onRestoreClickSample();
               }
            });
            composer.t(handler);
         } else {
            handler = cached;
         }

         Function0 onRestoreClick = (Function0)handler;
         cached = composer.C();
         if (cached == companion.a()) {
            handler = (Function0)(new Function0() {
               public final n0_2 invoke() {
                  return OnboardingMotivationPremiumLambdas.onTermsClickSample();
               }
            });
            composer.t(handler);
         } else {
            handler = cached;
         }

         Function0 onTermsClick = (Function0)handler;
         cached = composer.C();
         if (cached == companion.a()) {
            handler = (Function0)(new Function0() {
               public final n0_2 invoke() {
                  return OnboardingMotivationPremiumLambdas.onPrivacyClickSample();
               }
            });
            composer.t(handler);
         } else {
            handler = cached;
         }

         Function0 onPrivacyClick = (Function0)handler;
         cached = composer.C();
         if (cached == companion.a()) {
            handler = (Function0)(new Function0() {
               public final n0_2 invoke() {
                  return OnboardingMotivationPremiumLambdas.onCloseClickSample();
               }
            });
            composer.t(handler);
         } else {
            handler = cached;
         }

         Function0 onCloseClick = (Function0)handler;
         // The handlers are passed in the order continue, restore, terms, privacy, close, followed
         // by true and the mask 14380416.
         HowTrialWorksScreenKt.OnboardingNewHowTrialWorksScreen(condition, accessory, onContinueClick, onRestoreClick, onTermsClick, onPrivacyClick, onCloseClick, true, composer, 14380416, 0);
         if (a1.o_2.J()) {
            a1.o_2.Q();
         }
      } else {
         composer.M();
      }

      return n0_2.a;
   }

   /**
    * None of the five sample handlers reads or writes any state. Each one only returns n0_2.a, so
    * a click in the sample has no effect.
    */
   private static final n0_2 onContinueClickSample() {
      return n0_2.a;
   }

   private static final n0_2 onRestoreClickSample() {
      return n0_2.a;
   }

   private static final n0_2 onTermsClickSample() {
      return n0_2.a;
   }

   private static final n0_2 onPrivacyClickSample() {
      return n0_2.a;
   }

   private static final n0_2 onCloseClickSample() {
      return n0_2.a;
   }

   /**
    * Draws DrawableResources.premiumFeatureIcon, tinted with the icon tint color from the current
    * AppTheme.
    */
   private static final n0_2 featureIconContent(l_2 composer, int changed) {
      if (composer.o((changed & 3) != 2, changed & 1)) {
         if (a1.o_2.J()) {
            a1.o_2.R(448564132, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$448564132.<anonymous> (OnboardingMotivationPremiumScreen.kt:305)");
         }

         z1.d_2 iconLast = r2.d_2.c(DrawableResources.premiumFeatureIcon, composer, 0);
         long tint = AppTheme.INSTANCE.getColors(composer, 6).getIconTint();
         // The content description is the fixed text "Icon" rather than a string resource. The
         // modifier is built from Modifier.Companion and the value 24.
         r0_2.b(iconLast, "Icon", j0_2.r(Modifier.Companion, h_2.m(24)), tint, composer, 432, 0);
         if (a1.o_2.J()) {
            a1.o_2.Q();
         }
      } else {
         composer.M();
      }

      return n0_2.a;
   }

   /**
    * Same steps as the other label methods, using StringIds.premiumFeatureFourth and key
    * 912855832.
    */
   private static final n0_2 fourthFeatureTextContent(l_2 composer, int changed) {
      if (composer.o((changed & 3) != 2, changed & 1)) {
         if (a1.o_2.J()) {
            a1.o_2.R(912855832, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$912855832.<anonymous> (OnboardingMotivationPremiumScreen.kt:211)");
         }

         LabelsKt.premiumCheckedText(i_2.c(StringIds.premiumFeatureFourth, composer, 0), 0, 0L, null, 0L, composer, 0, 30);
         if (a1.o_2.J()) {
            a1.o_2.Q();
         }
      } else {
         composer.M();
      }

      return n0_2.a;
   }

   /**
    * Same steps as the other label methods, using StringIds.premiumFeatureFirst and key
    * -1056824811.
    */
   private static final n0_2 firstFeatureTextContent(l_2 composer, int changed) {
      if (composer.o((changed & 3) != 2, changed & 1)) {
         if (a1.o_2.J()) {
            a1.o_2.R(-1056824811, changed, -1, "com.velmerel.view.onboarding.premium.ComposableSingletons$OnboardingMotivationPremiumScreenKt.lambda$-1056824811.<anonymous> (OnboardingMotivationPremiumScreen.kt:199)");
         }

         LabelsKt.premiumCheckedText(i_2.c(StringIds.premiumFeatureFirst, composer, 0), 0, 0L, null, 0L, composer, 0, 30);
         if (a1.o_2.J()) {
            a1.o_2.Q();
         }
      } else {
         composer.M();
      }

      return n0_2.a;
   }

   /**
    * Returns the static holder, so every call gives back the same object the static block stored.
    */
   public final o_2 getFirstFeatureText() {
      return firstFeatureText;
   }

   public final o_2 getSecondFeatureText() {
      return secondFeatureText;
   }

   public final o_2 getThirdFeatureText() {
      return thirdFeatureText;
   }

   /**
    * Same as the label getters: returns the holder built around featureIconContent.
    */
   public final o_2 getFeatureIcon() {
      return featureIcon;
   }

   public final o_2 getFourthFeatureText() {
      return fourthFeatureText;
   }

   static {
      // Each field gets d_2.c with the key its wrapped method also passes to a1.o_2.R, here
      // -1056824811, plus false and a lambda that casts its two arguments to l_2 and Integer. That
      // Integer is unboxed into the int parameter, so a null second argument would throw
      // NullPointerException.
      firstFeatureText = d_2.c(-1056824811, false, (o_2) (composer, changed) ->
            OnboardingMotivationPremiumLambdas.firstFeatureTextContent((l_2) composer, (Integer) changed));
      secondFeatureText = d_2.c(-1831920362, false, (o_2) (composer, changed) ->
            OnboardingMotivationPremiumLambdas.secondFeatureTextContent((l_2) composer, (Integer) changed));
      thirdFeatureText = d_2.c(1687951383, false, (o_2) (composer, changed) ->
            OnboardingMotivationPremiumLambdas.thirdFeatureTextContent((l_2) composer, (Integer) changed));
      howTrialWorksSample = d_2.c(438744753, false, (o_2) (composer, changed) ->
            OnboardingMotivationPremiumLambdas.howTrialWorksSampleContent((l_2) composer, (Integer) changed));
      // The assignment order differs from the declaration order. No lambda reads another field, so
      // the order does not affect the stored values.
      fourthFeatureText = d_2.c(912855832, false, (o_2) (composer, changed) ->
            OnboardingMotivationPremiumLambdas.fourthFeatureTextContent((l_2) composer, (Integer) changed));
      // The key 448564132 matches the one used inside featureIconContent, the same pairing the
      // other five fields keep.
      featureIcon = d_2.c(448564132, false, (o_2) (composer, changed) ->
            OnboardingMotivationPremiumLambdas.featureIconContent((l_2) composer, (Integer) changed));
   }
}
