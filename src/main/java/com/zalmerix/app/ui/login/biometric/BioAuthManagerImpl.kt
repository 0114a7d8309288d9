/*
 * Stores one user's email in app-private shared preferences and their password encrypted with an
 * AES-GCM key from the Android Keystore that only biometric authentication can unlock. Callers
 * check isAvailable, get a cipher from createEncryptCipher or createDecryptCipher, have the user
 * authenticate with it, then pass the unlocked cipher to saveCredentials or readCredentials. The
 * key, the email and the Gson JSON holding ciphertext and IV form the shared state, and clear
 * removes all three.
 */
package com.zalmerix.app.ui.login.biometric

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProperties.PURPOSE_DECRYPT
import android.security.keystore.KeyProperties.PURPOSE_ENCRYPT
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import com.google.gson.Gson
import com.zalmerix.app.remoteconfig.RemoteConfig
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class BioAuthManagerImpl(private val context: Context, private val remoteConfigValues: RemoteConfig) :
    CryptographyManager {

    /**
     * Lazy, so the keystore is opened on first use; load(null) must run before any entry can be
     * read or created.
     */
    private val keyStore by lazy { KeyStore.getInstance(KEY_ANDROID_KEY_STORE).apply { load(null) } }

    override fun isAvailable(): Boolean {
        val canAuthenticateResult = BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG)
        // Needs both an enrolled strong biometric on the device and the remote flag; either one
        // failing reports unavailable.
        return canAuthenticateResult == BiometricManager.BIOMETRIC_SUCCESS && remoteConfigValues.isBiometricAuthenticationEnabled
    }

    override fun isEnrolled(): Boolean {
        // Both the plain email and the encrypted password JSON must exist; a half-written state
        // counts as not enrolled.
        return getUserId() != null && loadCipherTextWrapper() != null
    }

    override fun getUserId(): String? {
        return context.getSharedPreferences(BIO_AUTH_PREF_FILE, MODE_PRIVATE).getString(ID_KEY, null)
    }

    private fun setUserId(id: String?) {
        // Null removes the entry so getUserId returns null instead of a stale email.
        if (id == null) {
            context.getSharedPreferences(BIO_AUTH_PREF_FILE, MODE_PRIVATE).edit().remove(ID_KEY).apply()
        } else {
            context.getSharedPreferences(BIO_AUTH_PREF_FILE, MODE_PRIVATE).edit().putString(ID_KEY, id).apply()
        }
    }

    override fun createEncryptCipher(): Cipher? {
        try {
            val encryptCipher = createCipher()
            // In encrypt mode no IV is passed, so the cipher picks a fresh random one, which
            // encryptString reads and stores beside the ciphertext.
            encryptCipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey())
            return encryptCipher
        } catch (exception: Exception) {
            return null
        }
    }

    override fun createDecryptCipher(): Cipher? {
        try {
            val decryptCipher = createCipher()
            val secretKey = getOrCreateSecretKey()
            // With no saved wrapper the IV is null, GCMParameterSpec throws, and the catch below
            // handles it.
            val fingerprintWrapper = loadCipherTextWrapper()
            decryptCipher.init(
                Cipher.DECRYPT_MODE,
                secretKey,
                GCMParameterSpec(TAG_LENGTH, fingerprintWrapper?.initializationVector)
            )
            return decryptCipher
        } catch (exception: Exception) {
            // Any failure here, such as a missing IV or an unusable keystore key, wipes the key
            // and stored data so the user must enroll again.
            clear()
            return null
        }
    }

    /**
     * The cipher must come from createEncryptCipher and have passed the biometric prompt, because
     * the key needs user authentication for each use.
     */
    override fun saveCredentials(cipher: Cipher, credentials: Credentials) {
        setUserId(credentials.email)
        val fingerprintWrapper = encryptString(credentials.password, cipher)
        saveCipherTextWrapper(fingerprintWrapper)
    }

    override fun readCredentials(cipher: Cipher): Credentials? {
        val email = getUserId()
        if (email == null) {
            return null
        } else {
            val fingerprintWrapper = loadCipherTextWrapper()
            return if (fingerprintWrapper == null) {
                null
            } else {
                // Only the password is decrypted; the email is returned as stored in plain
                // preferences.
                val password = decryptString(fingerprintWrapper.cipherText, cipher)
                Credentials(email, password)
            }
        }
    }

    private fun encryptString(plainText: String, cipher: Cipher): CipherTextWrapper {
        // With AES/GCM/NoPadding the output is the plaintext bytes plus a 16-byte tag, so an
        // 8-byte password gives 24 bytes.
        val encryptedKeyB64 = cipher.doFinal(plainText.toByteArray(Charset.forName("UTF-8")))
        val initializationVector = cipher.iv
        return CipherTextWrapper(encryptedKeyB64, initializationVector)
    }

    private fun decryptString(cipherText: ByteArray, cipher: Cipher): String {
        val plaintext = String(cipher.doFinal(cipherText), Charset.forName("UTF-8"))
        return plaintext
    }

    /**
     * KEY_TRANSFORMS resolves to "AES/GCM/NoPadding".
     */
    private fun createCipher(): Cipher = Cipher.getInstance(KEY_TRANSFORMS)

    private fun getOrCreateSecretKey(): SecretKey {
        // Reusing the existing key keeps earlier ciphertext decryptable; a new key is made only
        // when none exists, as on first use or after clear.
        val existingKey = getKeyStore().getKey(KEY_NAME, null)
        if (existingKey != null) {
            return existingKey as SecretKey
        }

        val builder = KeyGenParameterSpec.Builder(
            KEY_NAME, PURPOSE_ENCRYPT or PURPOSE_DECRYPT
        )
        builder.setBlockModes(BLOCK_MODE)
        builder.setEncryptionPaddings(ENCRYPTION_PADDING)
        builder.setKeySize(KEY_SIZE)
        // With no validity duration set, every encrypt or decrypt with this key needs a fresh
        // biometric authentication through a CryptoObject.
        builder.setUserAuthenticationRequired(true)
        val keyGenParams = builder.build()

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_ANDROID_KEY_STORE)
        keyGenerator.init(keyGenParams)
        return keyGenerator.generateKey()
    }

    @JvmName("keyStoreInstance")
    private fun getKeyStore() = keyStore

    override fun clear() {
        // Without the key the saved ciphertext can't be decrypted, so the email and password JSON
        // are removed too.
        getKeyStore().deleteEntry(KEY_NAME)
        setUserId(null)
        context.getSharedPreferences(BIO_AUTH_PREF_FILE, MODE_PRIVATE).edit().remove(BIO_AUTH_PREF_KEY).apply()
    }

    private fun saveCipherTextWrapper(cipherTextWrapper: CipherTextWrapper) {
        // Gson writes both byte arrays as JSON arrays of numbers.
        val fingerprintWrapperJson = Gson().toJson(cipherTextWrapper)
        context.getSharedPreferences(BIO_AUTH_PREF_FILE, MODE_PRIVATE).edit()
            .putString(BIO_AUTH_PREF_KEY, fingerprintWrapperJson).apply()
    }

    private fun loadCipherTextWrapper(): CipherTextWrapper? {
        val fingerprintWrapperJson =
            context.getSharedPreferences(BIO_AUTH_PREF_FILE, MODE_PRIVATE).getString(BIO_AUTH_PREF_KEY, null)
        // Gson returns null for a null JSON string, so having no saved entry yields null.
        return Gson().fromJson(fingerprintWrapperJson, CipherTextWrapper::class.java)
    }

    companion object {
        private const val KEY_ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM
        private const val ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
        private const val TRANSFORMATION_SYMMETRIC = KeyProperties.KEY_ALGORITHM_AES
        private const val TAG_LENGTH = 128
        private const val KEY_NAME = "NLBioAuthSecretKeyName"
        private const val KEY_TRANSFORMS =
            TRANSFORMATION_SYMMETRIC + "/" + BLOCK_MODE + "/" + ENCRYPTION_PADDING
        private const val KEY_SIZE = 256
        private const val BIO_AUTH_PREF_FILE = "BioAuthFile"
        private const val BIO_AUTH_PREF_KEY = "BioAuthPrefKey"
        private const val ID_KEY = "IdKey"
    }
}
