/*
 * Pairs each social network the app links to with a string resource and with its own way of
 * opening that network. Each constant overrides createIntent to build an ACTION_VIEW intent from
 * an id string it reads from resources. The enum only stores stringRes and does not use it;
 * callers choose between that resource and the intent.
 */
package model

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velmerel.motivation.R

/**
 * The app's accounts on the social networks: stringRes holds the account's web address, and
 * createIntent opens the account in the network's app.
 */
enum class SocialNetwork(val stringRes: Int) {
    Instagram(R.string.instagram_account) {
        // The URI ends in the Instagram app id string, and setPackage limits the intent to the
        // Instagram package, so no browser can take it.
        override fun createIntent(context: Context): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + context.getString(R.string.instagram_app_id)))
                .setPackage("com.instagram.android")
    },
    TikTok(R.string.tiktok_account) {
        override fun createIntent(context: Context): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("www.tiktok.com/" + context.getString(R.string.tiktok_app_id)))
    },
    Facebook(R.string.facebook_url) {
        override fun createIntent(context: Context): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + context.getString(R.string.facebook_url)))
    },
    Pinterest(R.string.pinterest_account) {
        override fun createIntent(context: Context): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("pinterest://www.pinterest.com/" + context.getString(R.string.pinterest_app_id)))
    },
    Twitter(R.string.twitter_account) {
        override fun createIntent(context: Context): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + context.getString(R.string.twitter_app_id)))
    };

    /**
     * Every constant must override this; the context is needed only to read the id strings from
     * resources.
     */
    abstract fun createIntent(context: Context): Intent
}
