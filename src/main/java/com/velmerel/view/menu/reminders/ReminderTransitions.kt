package com.velmerel.view.menu.reminders

import app.base.BaseActivity

/** The side transition of the category picker the reminder editor just opened. */
internal fun BaseActivity.finishWithSelection() = applyTransition()
