/*
 * Request data class of a token with daimonds as an Int, unlike AddDiamonds, which holds it as a
 * String.
 */
package com.app.firemax.DataRequestModels

data class GetWithdrawDiamond(
    val token: String,
    val daimonds: Int
)
