package com.velmerel.view.topics.minimian

import android.os.Bundle
import app.base.BaseActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import app.evnonix.FeedScreen
import app.theme.AppTheme

class EvnoNixActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen content comes entirely from FeedScreen; this activity only hosts it.
        setContent { AppTheme { FeedScreen(viewModel = viewModel()) } }
    }

}
