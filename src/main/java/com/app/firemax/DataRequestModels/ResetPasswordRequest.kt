package com.app.firemax.DataRequestModels

/**
 * The token comes from the forgot-password reply.
 */
data class ResetPasswordRequest(
    val token: String,
    val password: String
)
