/*
 * Request data class for one page of wallet history: a token plus the pageLimit and page integers.
 */
package com.app.firemax.DataRequestModels

data class GetWalletHistoryRequest(

    val token: String,
    val pageLimit: Int,
    val page: Int
)
