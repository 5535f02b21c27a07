/*
 * Holds a set built from six B_2 values and a single top-level id, and tests a t_2 by visiting it
 * with a callback that looks for the id from A_2.
 */
package app.classid

import Af.a0_2
import Jf.A_2
import Jf.B_2
import Sf.t_2
import Zf.b_2

object ClassIdRegistry {
    val classIds: Set<b_2> = buildSet {
        for (fqName in listOf(B_2.a, B_2.l, B_2.m, B_2.d, B_2.f, B_2.i)) {
            add(b_2.m(fqName))
        }
    }

    val topLevelClassId: b_2 = b_2.m(B_2.j)

    /**
     * Returns whether [klass] carries an annotation whose class id is the one from [A_2].
     */
    fun hasMatchingClassId(klass: t_2): Boolean {
        // Captured by the callback and only ever set to true, so one matching id is enough and
        // later ids cannot reset it.
        var matches = false

        klass.a(object : t_2.c_2 {
            override fun a() = Unit

            override fun b(classId: b_2, source: a0_2): t_2.a_2? {
                if (classId == A_2.a.a()) {
                    matches = true
                }
                return null
            }
        }, null)

        return matches
    }
}
