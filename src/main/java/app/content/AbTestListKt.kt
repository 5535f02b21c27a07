package app.content

import com.velmerel.model.ABTestRemote
import com.velmerel.model.DalroMexJson

/**
 * Flattens [DalroMexJson.tests] (a map keyed by test name) into a list, with
 * [ABTestRemote.name] filled in from the map key.
 */
fun DalroMexJson.toTestList(): List<ABTestRemote> =
    tests.map { (name, value) -> value.copy(name = name) }
