package app.view.components

import s0.u0_2

// Colors are held as packed Long values.
class SecondaryButtonColors(
    private val containerColor: Long = u0_2.b.g(),
    private val contentColor: Long,
    private val contentColorDisabled: Long = u0_2.o(contentColor, 0.2f, 0.0f, 0.0f, 0.0f, 14, null)
) {
    fun getContainerColor(): Long = containerColor

    fun getContentColor(): Long = contentColor

    /**
     * contentColorDisabled has no getter but still counts toward equality, hashCode and toString.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecondaryButtonColors) return false
        if (!u0_2.q(containerColor, other.containerColor)) return false
        if (!u0_2.q(contentColor, other.contentColor)) return false
        if (!u0_2.q(contentColorDisabled, other.contentColorDisabled)) return false
        return true
    }

    /**
     * Fields fold in order; hashes 1, 2, 3 give (1*31+2)*31+3 = 1026, so reordering fields changes
     * the result.
     */
    override fun hashCode(): Int {
        return (u0_2.w(containerColor) * 31 + u0_2.w(contentColor)) * 31 + u0_2.w(contentColorDisabled)
    }

    override fun toString(): String {
        return "SecondaryButtonColors(containerColor=" + u0_2.x(containerColor) + ", contentColor=" + u0_2.x(contentColor) +
                ", contentColorDisabled=" + u0_2.x(contentColorDisabled) + ")"
    }
}
