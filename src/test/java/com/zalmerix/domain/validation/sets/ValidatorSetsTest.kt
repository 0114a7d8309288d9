/*
 * Runs each validator set over listed inputs and their expected results. check puts the failing
 * input in quotes in the assertion message.
 */
package com.zalmerix.domain.validation.sets

import com.zalmerix.domain.validation.validators.PasswordValidator
import org.junit.Assert.assertEquals
import org.junit.Test

class ValidatorSetsTest {

    private fun check(rule: (String?) -> Boolean, vararg cases: Pair<String?, Boolean>) =
        cases.forEach { (value, valid) -> assertEquals("'$value'", valid, rule(value)) }

    @Test
    fun email() = check(EmailValidator()::validate,
        "ann@shop.co.uk" to true, "ann@shop" to false, "ann.shop.com" to false, "an n@shop.com" to false,
        "@shop.com" to false, "" to false, null to false)

    /**
     * "abc ef12" has letters and digits but fails for its space. "abc12" is too short, and 256
     * characters is past the upper length limit.
     */
    @Test
    fun registrationPasswordNeedsSevenCharsWithADigitAndAnotherCharacter() = check(PasswordValidatorSet()::validate,
        "abcdef1" to true, "1234567" to false, "abcdefg" to false, "abc ef12" to false, "abc12" to false,
        "a1".repeat(128) to false, null to false)

    @Test
    fun signInPasswordOnlyNeedsText() {
        // The sign-in rule is NameValidatorSet used through the PasswordValidator type, and a lone
        // space passes it.
        val rule: PasswordValidator = NameValidatorSet()
        check(rule::validate, "x" to true, " " to true, "" to false, null to false)
    }

    /**
     * Length is measured after trimming: 255 letters plus a space pass, but 256 letters do not.
     */
    @Test
    fun namesAreMeasuredTrimmed() = check(TrimmedNameValidatorSet()::validate,
        "  Al  " to true, "   " to false, "a".repeat(255) + " " to true, "a".repeat(256) to false, null to false)

    /**
     * A lone space counts as text here.
     */
    @Test
    fun forgotPasswordTextMustNotBeEmpty() = check(NotEmptyValidatorSet()::validate,
        " " to true, "" to false, null to false)
}
