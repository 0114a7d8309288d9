/*
 * Checks that Modification.from maps each API status word to its ModificationStatus with exact
 * case: "NoStock", which differs from "noStock" only in its first letter, maps to UNKNOWN.
 */
package com.zalmerix.data.bag

import org.junit.Assert.assertEquals
import org.junit.Test

class ModificationTest {

    @Test
    fun bagModificationStatusesMatchTheApiWordsExactly() {
        val expected = mapOf("success" to ModificationStatus.SUCCESS, "lowStock" to ModificationStatus.LOW_STOCK,
            "noStock" to ModificationStatus.OUT_OF_STOCK, "unavailable" to ModificationStatus.UNAVAILABLE,
            "undeliverable" to ModificationStatus.UNDELIVERABLE, "NoStock" to ModificationStatus.UNKNOWN)
        expected.forEach { (status, mapped) -> assertEquals(status, mapped, Modification.from(status)) }
    }
}
