package com.zalmerix.domain.data.saveditems

/**
 * Represents data of a single saved item, containing only its colour code and size code.
 */
data class SavedItemMinimal(
    override val colourCode: ColourCode,
    override val sizeCode: SizeCode?,
) : SavedItemData
