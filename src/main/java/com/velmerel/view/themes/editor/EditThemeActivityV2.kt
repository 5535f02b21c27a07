package com.velmerel.view.themes.editor

import android.os.Bundle
import androidx.activity.viewModels
import app.base.BaseActivity
import databinding.ActivityEditThemeV2Binding
import themeeditor.ThemeEditorViewModel

/**
 * The older theme editor's host: the edited theme's preview over the editor's panel, whose
 * fragments change the theme in place and then tell this screen. Nothing opens it.
 */
class EditThemeActivityV2 : BaseActivity() {

    private val viewModel by viewModels<ThemeEditorViewModel>()
    private val binding by lazy { ActivityEditThemeV2Binding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onThemeChanged()
    }

    /** Shows the edited theme again on the preview. */
    fun onThemeChanged() {
        binding.themePreview.setTheme(viewModel.currentTheme(), true)
    }
}
