package com.zalmerix.domain.exception

import java.io.IOException

/**
 * Plain IOException for an invalid grant; as an ApiException's cause it makes isIOError return
 * true.
 */
class InvalidGrantException(description: String) : IOException(description)
