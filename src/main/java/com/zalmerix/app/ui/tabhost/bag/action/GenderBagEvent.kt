/*
 * A bag event carrying a non-null gender; the caller picks the kind.
 */
package com.zalmerix.app.ui.tabhost.bag.action

import com.zalmerix.domain.data.settings.Gender

class GenderBagEvent(kind: BagEventKind, gender: Gender) : BagEvent<Gender>(kind, gender)
