/*
 * Pairs the AES-GCM ciphertext with the IV needed to decrypt it.
 */
package com.zalmerix.app.ui.login.biometric

internal data class CipherTextWrapper(val cipherText: ByteArray, val initializationVector: ByteArray)
