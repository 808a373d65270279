/*
 * Stand-in for the app's backend, which can't be had: a small working server on 127.0.0.1
 * (JDK HttpServer and Gson, state in memory) answering the nine paths of ServiceInterface under
 * its base path. Every reply is computed from what it was sent and what it holds: status 1 with
 * "data", or status 0 with "message" as an array of strings. Run alone: main(port).
 */
package stubs.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class ApiServer(port: Int = 0, private val basePath: String = "/v1/") {

    private class Account(val id: Int, val gameId: String, var password: String) {
        var diamonds = 0
        val history = ArrayList<JsonObject>()
        val requests = ArrayList<JsonObject>()
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    private val resetTokens = HashMap<String, Account>()
    private val random = SecureRandom()
    private var nextRowId = 1

    val url: String get() = "http://127.0.0.1:${server.address.port}$basePath"

    fun start(): ApiServer {
        server.createContext(basePath) { exchange -> handle(exchange) }
        server.start()
        return this
    }

    /** An unknown path answers 404, a request that fails while it is answered 500. */
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix(basePath)
        val reply = if (path !in PATHS) null else try {
            answer(path, JsonParser().parse(exchange.requestBody.reader()).asJsonObject)
        } catch (e: Exception) {
            null
        }
        val code = if (reply != null) 200 else if (path in PATHS) 500 else 404
        val bytes = (reply?.toString() ?: "").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, body: JsonObject): JsonObject = when (path) {
        "user/sign-up.json" -> signUp(body)
        "user/sign-in.json" -> {
            val account = accounts[body.text("game_id")]
            if (account == null || account.password != body.text("password")) refused("Invalid game id or password")
            else ok { addProperty("game_id", account.gameId); addProperty("token", newToken(account)) }
        }
        "user/forget-password.json" -> {
            val account = accounts[body.text("game_id")]
            if (account == null) refused("No account with this game id")
            else {
                val resetToken = UUID.randomUUID().toString()
                resetTokens[resetToken] = account
                ok { addProperty("OPT", String.format("%06d", random.nextInt(1_000_000))); addProperty("token", resetToken) }
            }
        }
        "user/reset-password.json" -> {
            val password = body.text("password")
            val account = resetTokens[body.text("token")]
            if (account == null) refused("Invalid or used reset token")
            else if (password.length < 6) refused("Password must have at least 6 characters")
            else {
                resetTokens.remove(body.text("token"))
                account.password = password
                ok {}
            }
        }
        else -> {
            val account = tokens[body.text("token")]
            if (account == null) refused("Invalid token") else walletAnswer(path, account, body)
        }
    }

    private fun signUp(body: JsonObject): JsonObject {
        val gameId = body.text("game_id")
        if (gameId.isEmpty() || body.text("password").length < 6) return refused("Game id and a password of 6 or more characters are needed")
        if (accounts.containsKey(gameId)) return refused("This game id is already registered")
        val account = Account(accounts.size + 1, gameId, body.text("password"))
        accounts[gameId] = account
        return ok { addProperty("game_id", gameId); addProperty("auth_key", newToken(account)) }
    }

    private fun walletAnswer(path: String, account: Account, body: JsonObject): JsonObject = when (path) {
        "wallet/add-daimonds.json" -> {
            val amount = body.text("daimonds").toInt()
            account.diamonds += amount
            record(account, amount, body.text("transcation_type"), body.text("method"))
            ok { addProperty("daimond", account.diamonds) }
        }
        "user/get-customer.json" -> ok { addProperty("game_id", account.gameId); addProperty("daimond", account.diamonds) }
        "wallet/history.json" -> page(account.history, body, "No history found")
        "wallet/widthdraw-daimonds.json" -> {
            val amount = body.get("daimonds").asInt
            if (amount <= 0 || amount > account.diamonds) refused("You have insufficient diamonds")
            else {
                account.diamonds -= amount
                val now = now()
                account.requests.add(0, JsonObject().apply {
                    addProperty("id", nextRowId++); addProperty("entity_id", account.id); addProperty("daimonds", amount)
                    addProperty("status", "Pending"); addProperty("created_at", now); addProperty("modified_at", now)
                })
                record(account, amount, "debit", "Withdraw")
                ok { addProperty("daimond", account.diamonds) }
            }
        }
        else -> page(account.requests, body, "No withdrawal requests found")
    }

    private fun record(account: Account, amount: Int, transactionType: String, type: String) {
        val id = nextRowId++
        account.history.add(0, JsonObject().apply {
            addProperty("value_id", id); addProperty("entity_id", account.id); addProperty("daimond_id", id)
            addProperty("daimonds", amount); addProperty("transcation_type", transactionType)
            addProperty("created_at", now()); addProperty("type", type)
        })
    }

    /** Rows newest first, pageLimit a page, pages counted from 1; no rows on the page is a refusal. */
    private fun page(rows: List<JsonObject>, body: JsonObject, emptyMessage: String): JsonObject {
        val limit = body.get("pageLimit").asInt
        val page = body.get("page").asInt
        val from = (page - 1) * limit
        if (limit <= 0 || page < 1 || from >= rows.size) return refused(emptyMessage)
        val results = JsonArray()
        rows.subList(from, minOf(from + limit, rows.size)).forEach { results.add(it) }
        return ok {
            add("pagination", JsonObject().apply { addProperty("totalPages", (rows.size + limit - 1) / limit); addProperty("page", page) })
            add("results", results)
        }
    }

    private fun newToken(account: Account): String = UUID.randomUUID().toString().also { tokens[it] = account }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""

    private fun ok(data: JsonObject.() -> Unit) = JsonObject().apply {
        addProperty("status", 1)
        add("data", JsonObject().apply(data))
    }

    private fun refused(message: String) = JsonObject().apply {
        addProperty("status", 0)
        add("message", JsonArray().apply { add(message) })
    }

    companion object {
        val PATHS = setOf("user/sign-up.json", "user/sign-in.json", "user/forget-password.json",
            "user/reset-password.json", "wallet/add-daimonds.json", "user/get-customer.json", "wallet/history.json",
            "wallet/widthdraw-daimonds.json", "wallet/withdrawl-request.json")

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("API stand-in on ${server.url}")
        }
    }
}
