package com.zalmerix.domain.data.register

/**
 * State of a bag merge.
 */
enum class MergeBag {
    /**
     * SUCCESS and ERROR are outcomes; IDLE is neither of them.
     */
    SUCCESS,
    ERROR,
    IDLE
}
