/*
 * Email and password pair saved and restored by the biometric credential store.
 */
package com.zalmerix.app.ui.login.biometric

class Credentials(val email: String, val password: String)
