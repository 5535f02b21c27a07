package com.velmerel.model

/** One page of the static ad pager: a section's title, its description and its drawable's name. */
class NativeAdSection(val title: String, val description: String, val image: String)
