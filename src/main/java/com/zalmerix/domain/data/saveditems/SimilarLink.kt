/*
 * Holds a link type string together with its value.
 */
package com.zalmerix.domain.data.saveditems

data class SimilarLink(val linkType:String, val value:String)
