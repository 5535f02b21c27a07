package wh

/** A reminder sound of the list: its id (a raw resource's name), its name, and whether it is chosen. */
data class SoundItem(val id: String, val name: String, val isSelected: Boolean)
