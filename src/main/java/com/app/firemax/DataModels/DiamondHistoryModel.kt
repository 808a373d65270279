/*
 * Immutable data class for one diamond history entry, with both timestamps kept as strings.
 */
package com.app.firemax.DataModels

data class DiamondHistoryModel(
    val id: Int,
    val entity_id: Int,
    val daimonds: Int,
    val status: String,
    val created_at: String,
    val modified_at: String
)
