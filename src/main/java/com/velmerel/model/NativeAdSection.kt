package com.velmerel.model

/** One page of the ad pager's sections: its title, its description and its drawable's name. */
data class NativeAdSection(val title: String, val description: String, val image: String)
