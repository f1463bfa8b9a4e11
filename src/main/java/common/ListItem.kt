package common

import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Payment

/** A row of the fines list: a fine to pay, or a payment made (with its fine when that is known). */
data class ListItem(val fine: Fine?, val payment: Payment?)
