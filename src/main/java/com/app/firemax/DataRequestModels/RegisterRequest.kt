package com.app.firemax.DataRequestModels

/**
 * Sign-up fields, in the order RegisterScreen passes them.
 */
data class RegisterRequest(
    val game_id: String,
    val email: String,
    val password: String,
    val name: String,
    val referral_code: String
)
