/*
 * Holds five composable lambdas as static singletons, each built once by composableLambdaInstance
 * around a private method with a fixed key, so callers reuse the same instance across
 * recompositions. Only sectionContent and iconContent have getters. Three methods render
 * OnboardingStepsContent with its defaults and one draws a tinted icon. purchaseCard renders
 * OnboardingNewHowTrialWorksScreen with a fixed price set and no-op callbacks.
 */
package app.onboarding2;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.velmerel.managers.GameSearchState;
import com.velmerel.managers.PurchaseStateHolder;

import app.res.DrawableResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import pricing.ConditionType;
import pricing.LocalizedPrice;
import pricing.PriceInfo;

import ui.theme.AppTheme;

import x0.r0_2;

public final class TrialWorksComposableSingletons {
    public static final TrialWorksComposableSingletons instance = new TrialWorksComposableSingletons();

    /**
     * Each key here matches the first argument of traceEventStart in the wrapped method, so the
     * two must be changed together.
     */
    private static Function2 surfaceContent = ComposableLambdaKt.composableLambdaInstance(829148408, false, (Function2<Composer, Integer, Unit>) TrialWorksComposableSingletons::surfaceComposable);
    private static Function2 dividerContent = ComposableLambdaKt.composableLambdaInstance(-1340751677, false, (Function2<Composer, Integer, Unit>) TrialWorksComposableSingletons::dividerComposable);
    private static Function2 sectionContent = ComposableLambdaKt.composableLambdaInstance(-1300566453, false, (Function2<Composer, Integer, Unit>) TrialWorksComposableSingletons::sectionComposable);
    private static Function2 iconContent = ComposableLambdaKt.composableLambdaInstance(-90974942, false, (Function2<Composer, Integer, Unit>) TrialWorksComposableSingletons::iconComposable);
    private static Function2 purchaseContent = ComposableLambdaKt.composableLambdaInstance(1375301406, false, (Function2<Composer, Integer, Unit>) TrialWorksComposableSingletons::purchaseCard);

    private TrialWorksComposableSingletons() {
    }

    public final Function2 getSectionContent() {
        return sectionContent;
    }

    /**
     * The five purchaseCard$lambda methods are no-op callbacks returning Unit, and purchaseCard
     * keeps each one as a remembered value.
     */
    private static final Unit purchaseCard$lambda$0() {
        return Unit.INSTANCE;
    }

    private static final Unit purchaseCard$lambda$1() {
        return Unit.INSTANCE;
    }

    private static final Unit purchaseCard$lambda$2() {
        return Unit.INSTANCE;
    }

    private static final Unit purchaseCard$lambda$3() {
        return Unit.INSTANCE;
    }

    private static final Unit purchaseCard$lambda$4() {
        return Unit.INSTANCE;
    }

    /**
     * shouldExecute receives whether the low two bits of $changed differ from 2. When it returns
     * false, skipToGroupEnd skips the body and the previous output is kept; the other three
     * methods follow the same pattern.
     */
    private static final Unit purchaseCard(Composer $composer, int $changed) {
        if (!$composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1375301406, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$1375301406.<anonymous> (OnboardingHowTrialWorksScreen.kt:817)");
            }
            // Builds a fixed price set, a PriceInfo showing "$19.99" and a LocalizedPrice showing
            // "€59.99", so every run shows the same prices.
            ConditionType popup = new ConditionType(new PriceInfo(3, null, null, "$19.99", null, "19990000", 22, null), null, null, new LocalizedPrice(null, null, "€59.99", 3, null), null, null, null, false, false, 502, null);
            GameSearchState it = PurchaseStateHolder.rememberPurchaseState($composer, 0);
            // Each of the five remember blocks reads the next remembered slot. On first
            // composition the slot is Empty and a method reference is stored, and later
            // compositions get that same instance back, so the callbacks keep their identity.
            // Slots are matched by order, so the five blocks must stay in this sequence.
            Object value = $composer.rememberedValue();
            Object onClose = value;
            if (value == Composer.Companion.getEmpty()) {
                onClose = (Function0<Unit>) TrialWorksComposableSingletons::purchaseCard$lambda$0;
                $composer.updateRememberedValue(onClose);
            }
            Function0 function0 = (Function0) onClose;
            Object freeValue = $composer.rememberedValue();
            Object onRestore = freeValue;
            if (freeValue == Composer.Companion.getEmpty()) {
                onRestore = (Function0<Unit>) TrialWorksComposableSingletons::purchaseCard$lambda$1;
                $composer.updateRememberedValue(onRestore);
            }
            Function0 function02 = (Function0) onRestore;
            Object freeValue2 = $composer.rememberedValue();
            Object onChoosePopup = freeValue2;
            if (freeValue2 == Composer.Companion.getEmpty()) {
                onChoosePopup = (Function0<Unit>) TrialWorksComposableSingletons::purchaseCard$lambda$2;
                $composer.updateRememberedValue(onChoosePopup);
            }
            Function0 function03 = (Function0) onChoosePopup;
            Object freeValue3 = $composer.rememberedValue();
            Object onOpenPrivacy = freeValue3;
            if (freeValue3 == Composer.Companion.getEmpty()) {
                onOpenPrivacy = (Function0<Unit>) TrialWorksComposableSingletons::purchaseCard$lambda$3;
                $composer.updateRememberedValue(onOpenPrivacy);
            }
            // onOpenSettings holds the fourth remembered callback, purchaseCard$lambda$3.
            Function0 onOpenSettings = (Function0) onOpenPrivacy;
            Object freeValue4 = $composer.rememberedValue();
            Object onOpenNotification = freeValue4;
            if (freeValue4 == Composer.Companion.getEmpty()) {
                onOpenNotification = (Function0<Unit>) TrialWorksComposableSingletons::purchaseCard$lambda$4;
                $composer.updateRememberedValue(onOpenNotification);
            }
            // The callbacks go in remember order, with lambda$0 through lambda$4 filling the third
            // to seventh arguments.
            HowTrialWorksScreenKt.OnboardingNewHowTrialWorksScreen(popup, it, function0, function02, function03, onOpenSettings, (Function0) onOpenNotification, false, $composer, 1797504, 128);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    public final Function2 getIconContent() {
        return iconContent;
    }

    private static final Unit surfaceComposable(Composer $composer, int $changed) {
        if (!$composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(829148408, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$829148408.<anonymous> (OnboardingHowTrialWorksScreen.kt:233)");
            }
            // The mask 31 has its low five bits set, so under Kotlin's default-argument convention
            // the five leading values are placeholders and OnboardingStepsContent uses its own
            // defaults.
            HowTrialWorksScreenKt.OnboardingStepsContent(0L, 0L, null, null, null, $composer, 0, 31);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    private static final Unit sectionComposable(Composer $composer, int $changed) {
        if (!$composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1300566453, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$-1300566453.<anonymous> (OnboardingHowTrialWorksScreen.kt:285)");
            }
            // Same call and default mask as surfaceComposable; only the group key differs.
            HowTrialWorksScreenKt.OnboardingStepsContent(0L, 0L, null, null, null, $composer, 0, 31);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    private static final Unit dividerComposable(Composer $composer, int $changed) {
        if (!$composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1340751677, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$-1340751677.<anonymous> (OnboardingHowTrialWorksScreen.kt:241)");
            }
            // Same call and default mask as surfaceComposable; only the group key differs.
            HowTrialWorksScreenKt.OnboardingStepsContent(0L, 0L, null, null, null, $composer, 0, 31);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    private static final Unit iconComposable(Composer $composer, int $changed) {
        if (!$composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-90974942, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$-90974942.<anonymous> (OnboardingHowTrialWorksScreen.kt:155)");
            }
            // Loads the trial icon drawable as a Painter through Compose resource lookup.
            Painter tint = PainterResources_androidKt.painterResource(DrawableResources.trialIcon, $composer, 0);
            // The tint starts from the theme's icon tint and is passed through Color.o with 0.5 as
            // its first extra argument.
            long tint$iv = Color.o(AppTheme.INSTANCE.getColorScheme($composer, 6).getIconTint(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null);
            // Draws the painter with the content description "Icon", a modifier from SizeKt.r with
            // Dp.m(24), and the derived tint.
            r0_2.b(tint, "Icon", SizeKt.r(Modifier.Companion, Dp.m(24)), tint$iv, $composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
