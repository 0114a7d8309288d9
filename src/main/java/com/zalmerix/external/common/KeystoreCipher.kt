/*
 * Encrypts and decrypts strings with an AES-256 GCM key kept in the Android Keystore, and
 * generates the key on first use. encrypt returns the Base64 ciphertext and the Base64 IV joined
 * by a colon. decrypt splits that form and rebuilds the cipher from the IV. Cipher setup and the
 * final steps turn exceptions into null rather than throwing.
 */
package com.zalmerix.external.common

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class KeystoreCipher {

    companion object {
        private const val NL_SECRET_KEY_NAME = "NLStorageSecretKeyName"
    }

    /**
     * Loaded at most once per instance. load(null) initialises the AndroidKeyStore provider, which
     * needs no stream or password.
     */
    private val keyStoreLazy by lazy {
        KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }
    }

    private fun loadKeyStore(): KeyStore {
        return keyStoreLazy
    }

    private fun createCipher(): Cipher {
        return Cipher.getInstance("AES/GCM/NoPadding")
    }

    private fun getOrCreateKey(): SecretKey {
        val keystore = loadKeyStore()

        // Reuses the key under the fixed alias. Otherwise the AndroidKeyStore generator creates
        // and stores it, so later calls find it.
        return keystore.getKey(NL_SECRET_KEY_NAME, null) as SecretKey? ?: run {

            val keySpec = with(KeyGenParameterSpec.Builder(
                    NL_SECRET_KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)) {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                setKeySize(256)
                build()
            }

            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore").run {
                init(keySpec)
                generateKey()
            }
        }
    }

    private fun createEncryptCipher(): Cipher? {
        return try {
            createCipher().apply {
                init(Cipher.ENCRYPT_MODE, getOrCreateKey())
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun createDecryptCipher(iv: ByteArray): Cipher? {
        return try {
            createCipher().apply {
                // The tag length is 128 bits. A changed ciphertext or IV makes doFinal fail the
                // tag check, so decryption returns null.
                init(Cipher.DECRYPT_MODE, getOrCreateKey(), GCMParameterSpec(128, iv))
            }
        } catch (e: Exception) {
            null
        }
    }

    fun encrypt(data: String): String? {
        val encryptCipher = createEncryptCipher() ?: run {
            return null
        }

        val dataByteArray = data.toByteArray()

        val result = doFinal(dataByteArray, encryptCipher) ?: run {
            return null
        }

        // The cipher picks the IV at init, so the IV is carried along with the ciphertext. NO_WRAP
        // keeps both parts free of line breaks.
        return "${Base64.encodeToString(result, Base64.NO_WRAP)}:${Base64.encodeToString(encryptCipher.iv, Base64.NO_WRAP)}"
    }

    fun decrypt(data: String): String? {
        // Base64 output has no colon, so input made by encrypt splits into exactly two parts.
        val (myEncryptedData, myIv) = with (data.split(":")) {
            Pair(this[0], this[1])
        }

        val myEncryptedDataByteArray = Base64.decode(myEncryptedData, Base64.NO_WRAP)
        val myIvByteArray = Base64.decode(myIv, Base64.NO_WRAP)

        val decryptCipher = createDecryptCipher(myIvByteArray) ?: run {
            return null
        }

        return doFinalToString(myEncryptedDataByteArray, decryptCipher)
    }

    /**
     * Synchronized on this instance, so final steps on one KeystoreCipher run one at a time.
     */
    @Synchronized
    private fun doFinal(data: ByteArray?, cipher: Cipher): ByteArray? {
        return try {
            cipher.doFinal(data)
        } catch (e: Exception) {
            null
        }
    }

    @Synchronized
    private fun doFinalToString(data: ByteArray?, cipher: Cipher): String? {
        return try {
            String(cipher.doFinal(data))
        } catch (e: Exception) {
            null
        }
    }
}
