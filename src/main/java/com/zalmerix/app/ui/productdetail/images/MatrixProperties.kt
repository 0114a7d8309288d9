/*
 * Mutable container for one matrix's X and Y scale and translation.
 */
package com.zalmerix.app.ui.productdetail.images

data class MatrixProperties(
        var scaleX: Float,
        var scaleY: Float,
        var translationX: Float,
        var translationY: Float
)
