/*
 * Request data class that carries only a game_id string and no token.
 */
package com.app.firemax.DataRequestModels

data class ForgotRequest(
    val game_id: String
)
