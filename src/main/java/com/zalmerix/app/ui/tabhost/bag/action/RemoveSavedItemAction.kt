/*
 * A bag action whose type is always saved-item removal, with a product code as its payload.
 */
package com.zalmerix.app.ui.tabhost.bag.action

import com.zalmerix.domain.data.saveditems.ProductCode

class RemoveSavedItemAction(productCode: ProductCode) :
    BagAction<ProductCode>(BagActionType.REMOVE_SAVED_ITEM, productCode)
