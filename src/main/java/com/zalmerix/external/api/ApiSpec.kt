package com.zalmerix.external.api

/**
 * Where the shop's REST API is and how the app names itself to it: clientId and clientSecret make
 * the fixed Authorization header, hybrisClientId goes as client_id in the login, registration and
 * token bodies. com.zalmerix.app.ApiConfigProvider reads them from the settings.
 */
class ApiSpec(
    val baseUrl: String,
    val clientId: String,
    val clientSecret: String,
    val hybrisClientId: String
)
