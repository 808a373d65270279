/*
 * Request data class with token, method and transcation_type, where daimonds is a String rather
 * than an Int.
 */
package com.app.firemax.DataRequestModels

data class AddDiamonds(
    val token: String,
    val method: String,
    val daimonds: String,
    val transcation_type: String
)
