package com.zalmerix.app.util

import com.zalmerix.app.ui.holdingpage.model.HoldingScreenStorageModel
import com.zalmerix.data.holding.HoldingScreenStorageDto

/**
 * The stored holding page texts and image settings as the page's model, field for field.
 */
fun HoldingScreenStorageDto.toHoldingPageModel(): HoldingScreenStorageModel =
    HoldingScreenStorageModel(
        title = title,
        link = link,
        instructionsWithCta = instructionsWithCta,
        instructionsWithNoCta = instructionsWithNoCta,
        imageParameter = imageParameter,
        imageFormat = imageFormat,
        screenVariant = screenVariant
    )
