package com.zalmerix.app.location

/**
 * State for Location services connection
 */
enum class ConnectionState {
    IDLE,
    CONNECTED,
    DISCONNECTED,
    NO_PERMISSION,
    NO_PERMISSION_AGAIN
}
