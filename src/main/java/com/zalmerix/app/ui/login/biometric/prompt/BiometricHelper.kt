/*
 * Shows the system biometric dialog bound to a cipher: one dialog for enrolling and one for
 * signing in, which shows the email. Both wrap the cipher in a CryptoObject so that, on success,
 * the callback receives the unlocked cipher for saving or reading credentials. Callbacks run on
 * the main executor.
 */
@file:JvmName("BiometricHelper")

package com.zalmerix.app.ui.login.biometric.prompt

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.tigerspike.newlook.R
import javax.crypto.Cipher

/**
 * Expects an encrypt cipher; required confirmation makes the user tap confirm after a passive
 * biometric such as face.
 */
fun showEnrollPrompt(
    cipher: Cipher,
    activity: FragmentActivity,
    authenticationCallback: BiometricPrompt.AuthenticationCallback
) {
    val prompt = BiometricPrompt(activity, activity.getMainExecutor(), authenticationCallback)
    val dialogInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(activity.getString(R.string.login_bio_auth_enable_title))
        .setSubtitle("")
        .setDescription(activity.getString(R.string.login_bio_auth_enable_description))
        .setConfirmationRequired(true)
        .setNegativeButtonText(activity.getString(R.string.login_bio_auth_enable_cancel))
        .build()
    prompt.authenticate(dialogInfo, BiometricPrompt.CryptoObject(cipher))
}

/**
 * Expects a decrypt cipher; confirmation is off, so a passive biometric succeeds without an extra
 * tap.
 */
fun showAuthPrompt(
    cipher: Cipher,
    activity: FragmentActivity,
    email: String,
    authenticationCallback: BiometricPrompt.AuthenticationCallback
) {
    val prompt = BiometricPrompt(activity, activity.getMainExecutor(), authenticationCallback)
    val dialogInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(activity.getString(R.string.login_bio_auth_prompt_title))
        .setSubtitle(email)
        .setDescription("")
        .setConfirmationRequired(false)
        .setNegativeButtonText(activity.getString(R.string.login_bio_auth_prompt_cancel))
        .build()
    prompt.authenticate(dialogInfo, BiometricPrompt.CryptoObject(cipher))
}
