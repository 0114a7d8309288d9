/*
 * Two nested enums whose toString returns the constant name lowercased with the default locale, so
 * REGISTERED prints as "registered" and ENABLED as "enabled".
 */
package com.zalmerix.analytics

import java.util.Locale

class AnalyticsStates {
    companion object {
        enum class UserState {
            REGISTERED, GUEST;

            override fun toString(): String {
                return name.lowercase(Locale.getDefault())
            }
        }

        enum class ToggleState {
            ENABLED, DISABLED;

            override fun toString(): String {
                return name.lowercase(Locale.getDefault())
            }
        }
    }
}
