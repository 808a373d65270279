package com.app.firemax

import android.app.Activity
import android.os.Looper
import app.daltero.Webservices.ApiClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiServer

/** The API stand-in, started once in this process, with the app pointed at it. */
object StandIn {
    val server: ApiServer by lazy { ApiServer().start().also { System.setProperty(ApiClient.BASE_URL_PROPERTY, it.url) } }
    private var counter = 0

    fun post(path: String, body: Map<String, Any>): JsonObject {
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        return connection.inputStream.reader().use { JsonParser().parse(it).asJsonObject }
    }

    fun newGameId() = "player" + (System.nanoTime() % 1_000_000_000) + (counter++)

    /** Registers an account holding [diamonds] and stores its game id and token as a sign-in does. */
    fun register(password: String = "secret1"): Pair<String, String> {
        val gameId = newGameId()
        val data = post("user/sign-up.json", mapOf("game_id" to gameId, "email" to "$gameId@example.com",
            "password" to password, "name" to "Player", "referral_code" to "")).getAsJsonObject("data")
        return Pair(gameId, data.get("auth_key").asString)
    }

    fun signedInUser(diamonds: Int = 0): String {
        val (gameId, token) = register()
        if (diamonds > 0) credit(token, diamonds)
        val app = RuntimeEnvironment.getApplication()
        MyApplication.prefHelper!!.setValue(app, "game_id", gameId)
        MyApplication.prefHelper!!.setValue(app, "token", token)
        return token
    }

    fun credit(token: String, diamonds: Int) =
        post("wallet/add-daimonds.json", mapOf("token" to token, "method" to "Test", "daimonds" to "$diamonds", "transcation_type" to "credit"))

    fun pref(key: String): String = MyApplication.prefHelper!!.getValue(RuntimeEnvironment.getApplication(), key, String::class.java, "")

    fun balance(token: String) = post("user/get-customer.json", mapOf("token" to token)).getAsJsonObject("data").get("daimond").asInt
}

/** Starts the activity that the manifest names as launcher, as the host does. */
fun launchFromManifest(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
}

/** Runs the main looper until [done] holds, for at most ten seconds. */
fun waitUntil(done: () -> Boolean) {
    StandIn.server
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("condition not reached in time")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/** Base of the app's tests: the app runs under Robolectric against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun pointAppAtStandIn() {
        StandIn.server
    }
}
