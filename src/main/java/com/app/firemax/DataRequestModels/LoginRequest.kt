/*
 * Request data class that pairs a game_id with a password, both held as String values.
 */
package com.app.firemax.DataRequestModels

data class LoginRequest(

    val game_id:String,
     val password:String
)
