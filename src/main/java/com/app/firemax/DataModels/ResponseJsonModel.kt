/*
 * Wraps a single org.json JSONObject so it can be passed around as one typed value.
 */
package com.app.firemax.DataModels

import org.json.JSONObject

data class ResponseJsonModel(

    val jsonObject: JSONObject
)
