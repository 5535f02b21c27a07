package com.velmerel.model

import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test

class TagTest {

    @Test
    fun aSelectedTagKeepsItsSelectionInTheStoredJson() {
        val tag = Tag(id = "3", name = "Love")
        tag.toggleSelected()

        val json = Gson().toJson(tag)

        assertTrue(json.contains("\"selected\":true"))
        assertTrue(Gson().fromJson(json, Tag::class.java).isSelected)
    }
}
