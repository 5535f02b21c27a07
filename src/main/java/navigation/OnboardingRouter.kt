package navigation

import android.content.Context
import android.content.Intent
import com.velmerel.view.splash.OnBoardingTagsVocabularyActivity

/** The older views onboarding's step after the purposes question (view/onboarding/OnboardingPurposesActivity): the vocabulary tags. */
object OnboardingRouter {
    fun intentFor(context: Context): Intent = Intent(context, OnBoardingTagsVocabularyActivity::class.java)
}
