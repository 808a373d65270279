/*
 * Immutable data class for one wallet history entry, pairing the daimond_id and daimonds Ints with
 * string transcation_type, type and created_at.
 */
package com.app.firemax.DataModels

data class WalletHistoryModel(

    val value_id: Int,
    val entity_id: Int,
    val daimond_id: Int,
    val daimonds: Int,
    val transcation_type: String,
    val created_at: String,
    val type: String

)
