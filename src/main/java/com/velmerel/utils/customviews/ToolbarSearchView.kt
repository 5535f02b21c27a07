/*
 * Wraps a search field in a toolbar-styled layout and turns its edits into onSearchText calls.
 * Typing sends a query live, and the keyboard's search action sends the full text after hiding the
 * keyboard. Focus toggles the clear icon and is passed to onFocusChanged. The clear icon only
 * calls onClearClick and leaves emptying the text to clearSearch.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.velmerel.motivation.R
import com.velmerel.utils.setVisible

import databinding.ToolbarSearchBinding
import app.common.util.MediaSaver

class ToolbarSearchView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(
      context,
      attrs,
      R.attr.toolbarSearchStyle
    ) {

  private val binding: ToolbarSearchBinding = ToolbarSearchBinding.inflate(LayoutInflater.from(context), this)

  private val editText: EditText get() = binding.editSearch
  val searchText: String get() = editText.text.toString()

  init {
    setupListeners(attrs)
  }

  @set:JvmName("assignOnSearchText")
  var onSearchText: (at: String) -> Unit = {}
  @set:JvmName("assignOnClearClick")
  var onClearClick: () -> Unit = {}

  // The older screens set the callbacks through these.
  fun setOnSearchText(callback: (String) -> Unit) {
    onSearchText = callback
  }

  fun setOnClearClick(callback: () -> Unit) {
    onClearClick = callback
  }
  var onFocusChanged: (hasFocus: Boolean) -> Unit = {}

  private fun setupListeners(attrs: AttributeSet?) {
    // Without attrs the method stops here, so no background and no click, editor, text or focus
    // listener is attached.
    if (null == attrs) return
    val attributes = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.searchBackground))
    background = attributes.getDrawable(0)
    attributes.recycle()

    binding.imgClearSearch.setOnClickListener {
      onClearClick()
    }

    // Returns true for the search action even with empty text, consuming it without a callback.
    // Other actions fall through to default handling.
    editText.setOnEditorActionListener { textView, i, keyEvent ->
      when (i) {
        EditorInfo.IME_ACTION_SEARCH -> {

          if (editText.text.toString().isNotEmpty()) {
            val searchText = editText.text.toString()

            MediaSaver.hideKeyboard(context, editText)
            onSearchText(searchText)
          }
          true
        }
        else -> false
      }
    }

    editText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        // do nothing
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
      }

      // "ab" sends "" and "abc" sends "abc", so listeners get an empty query below three
      // characters. Below API N, a text of three or more characters sends nothing.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && s.toString().isNotEmpty() && s.toString().length >= 3) {
          onSearchText(s.toString())
        } else if (s.toString().isEmpty() || s.toString().length < 3) {
          onSearchText("")
        }
      }
    })

    editText.setOnFocusChangeListener { _, hasFocus ->
      binding.imgClearSearch.setVisible(hasFocus)
      onFocusChanged(hasFocus)
    }
  }

  fun showKeyboard() {
    editText.requestFocus()
    // The !! throws if the input method service is unavailable.
    with(ContextCompat.getSystemService(context, InputMethodManager::class.java)!!) {
      showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
  }

  fun clearSearch() {
    MediaSaver.hideKeyboard(context, editText)
    editText.clearFocus()
    editText.setText("")
  }

}
