package com.velmerel.view.topics.minimian

import android.os.Bundle
import app.base.BaseActivity
import compose.setContent
import evnonix.EvnoNixComposables

class EvnoNixActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen content comes entirely from EvnoNixComposables; this activity only hosts it.
        setContent(content = EvnoNixComposables.main.content())
    }

}
