/*
 * Request data class that carries only a token string, with no other fields.
 */
package com.app.firemax.DataRequestModels

data class GetCustomerDataRequest(
    val token: String
)
