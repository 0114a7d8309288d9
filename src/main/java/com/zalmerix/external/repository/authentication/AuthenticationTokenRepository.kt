/*
 * Keeps the access, refresh and id tokens encrypted through KeystoreCipher in SharedPreferences,
 * along with the user type and expiry time. On construction it first encrypts any tokens still
 * stored as plaintext, then publishes the current login state. storeToken and deleteTokens each
 * push a fresh login state into a BehaviorSubject, so late subscribers still receive the latest
 * value. Reads decrypt on the fly and return null when a key is absent.
 */
package com.zalmerix.external.repository.authentication

import android.content.SharedPreferences
import com.zalmerix.domain.data.register.Token
import com.zalmerix.external.common.KeystoreCipher
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AuthenticationTokenRepository(private val sharedPreferences: SharedPreferences, private val cryptoManager: KeystoreCipher) {

    private val AUTH_TOKEN = "auth_token"
    private val REFRESH_TOKEN = "refresh_token"
    private val ID_TOKEN = "id_token"
    private val EXPIRES_IN = "expires_in"
    private val USER_TYPE = "user_type"
    private val loginSubject = BehaviorSubject.create<Boolean>()

    /**
     * Migration must run before the first isLoggedIn call, since that call decrypts the stored
     * auth token.
     */
    init {
        executeMigrationIfNecessary()
        loginSubject.onNext(isLoggedIn())
    }

    private fun executeMigrationIfNecessary() {
        val authTokenPlaintext = sharedPreferences.getString(AUTH_TOKEN, null)

        authTokenPlaintext?.let {
            // A stored auth token without a colon is taken as plaintext, and only then are the
            // tokens present encrypted in place.
            if (!authTokenPlaintext.contains(":")) {
                val editor = sharedPreferences.edit()

                val refreshTokenPlaintext = sharedPreferences.getString(REFRESH_TOKEN, null)
                val idTokenPlaintext = sharedPreferences.getString(ID_TOKEN, null)

                editor.putString(AUTH_TOKEN, cryptoManager.encrypt(authTokenPlaintext))
                refreshTokenPlaintext?.let { editor.putString(REFRESH_TOKEN, cryptoManager.encrypt(refreshTokenPlaintext)) }
                idTokenPlaintext?.let { editor.putString(ID_TOKEN, cryptoManager.encrypt(idTokenPlaintext)) }

                // commit writes synchronously, so the encrypted values are saved before the
                // constructor goes on.
                editor.commit()
            }
        }
    }

    fun getLoggedInStatusSubject(): Observable<Boolean> {
        return loginSubject
    }

    fun storeToken(token: Token, userType: UserType, expiryTime: Long) {
        val sharedPrefsEditor = sharedPreferences.edit()
        sharedPrefsEditor.putString(AUTH_TOKEN, cryptoManager.encrypt(token.access_token))
        sharedPrefsEditor.putString(REFRESH_TOKEN, cryptoManager.encrypt(token.refresh_token))
        // A null id token is written as null, which SharedPreferences treats as removing the key.
        sharedPrefsEditor.putString(ID_TOKEN, token.id_token?.let { cryptoManager.encrypt(it) })
        sharedPrefsEditor.putString(USER_TYPE, userType.name)
        sharedPrefsEditor.putLong(EXPIRES_IN, expiryTime)
        sharedPrefsEditor.apply()
        loginSubject.onNext(isLoggedIn())
    }

    fun getAuthToken(): String? {
        return sharedPreferences.getString(AUTH_TOKEN, null)?.let { cryptoManager.decrypt(it) }
    }

    fun getRefreshToken(): String? {
        return sharedPreferences.getString(REFRESH_TOKEN, null)?.let { cryptoManager.decrypt(it) }
    }

    fun getUserType(): String? {
        return sharedPreferences.getString(USER_TYPE, null)
    }

    fun isAnonUser(): Boolean {
        return getUserType().equals(UserType.ANON.name)
    }

    fun getIDToken(): String? {
        return sharedPreferences.getString(ID_TOKEN, null)?.let { cryptoManager.decrypt(it) }
    }

    fun getExpiresIn(): Long {
        // Returns 0 when no expiry has been stored.
        return sharedPreferences.getLong(EXPIRES_IN, 0)
    }

    fun deleteTokens() {
        val sharedPrefsEditor = sharedPreferences.edit()
        sharedPrefsEditor.remove(AUTH_TOKEN)
        sharedPrefsEditor.remove(REFRESH_TOKEN)
        sharedPrefsEditor.remove(ID_TOKEN)
        sharedPrefsEditor.remove(EXPIRES_IN)
        sharedPrefsEditor.remove(USER_TYPE)
        sharedPrefsEditor.apply()
        loginSubject.onNext(isLoggedIn())
    }

    fun isLoggedIn(): Boolean {
        // An anonymous user holding a token still counts as logged out: a token present with user
        // type ANON gives false.
        return !getAuthToken().isNullOrEmpty() && !isAnonUser()
    }

}
