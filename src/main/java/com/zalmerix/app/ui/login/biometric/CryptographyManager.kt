package com.zalmerix.app.ui.login.biometric

import javax.crypto.Cipher

/**
 * Handles encryption and decryption
 */
interface CryptographyManager {

    fun isAvailable(): Boolean

    fun isEnrolled(): Boolean

    fun getUserId(): String?

    fun createEncryptCipher(): Cipher?

    fun createDecryptCipher(): Cipher?

    fun clear()

    /**
     * The Cipher created with [createEncryptCipher] is used here
     */
    fun saveCredentials(cipher: Cipher, credentials: Credentials)

    /**
     * Takes the cipher from createDecryptCipher once a biometric prompt has unlocked it. Returns
     * null when no email or ciphertext is stored.
     */
    fun readCredentials(cipher: Cipher): Credentials?
}
