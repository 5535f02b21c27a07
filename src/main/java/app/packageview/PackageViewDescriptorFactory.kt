/*
 * Declares a factory for P_2 values built from module, fqName and storageManager; the default
 * object passes all three to r_2 unchanged, and the companion holds a shared descriptor.
 */
package app.packageview

import Af.F_2
import Af.P_2
import Df.r_2
import Df.x_2
import Zf.c_2
import qg.n_2

interface PackageViewDescriptorFactory {
    fun createPackage(
        module: x_2,
        fqName: c_2,
        storageManager: n_2
    ): P_2

    object DefaultPackageViewDescriptorFactory : PackageViewDescriptorFactory {
        override fun createPackage(
            module: x_2,
            fqName: c_2,
            storageManager: n_2
        ): P_2 = r_2(
            module,
            fqName,
            storageManager
        )
    }

    companion object {
        val descriptor = F_2("PackageViewDescriptorFactory")
    }
}
