/*
 * A typed event whose payload is a ProductCode, used for removal or restoration.
 */
package com.zalmerix.app.ui.tabhost.savedItems.model

import com.zalmerix.domain.data.saveditems.ProductCode

class ProductEvent(type: TypedEvent.EventType, data: ProductCode) : TypedEvent<ProductCode>(type, data)
