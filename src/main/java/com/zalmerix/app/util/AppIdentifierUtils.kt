package com.zalmerix.app.util

import android.content.Context

object AppIdentifierUtils {

    /**
     * The application id (the package name). AppModule2 binds it as the String that the
     * directions repository sends as its key.
     */
    fun getAppIdentifier(context: Context): String = context.packageName
}
