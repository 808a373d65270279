/*
 * Declares the Retrofit endpoints of the web API. Each one is a POST that sends its argument as
 * the request body and emits the parsed reply as a Gson JsonObject through an RxJava Observable.
 * These Observables are cold, so nothing is sent until one is subscribed, which ServiceRequests
 * does on the IO scheduler.
 */
package app.daltero.Webservices

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Interface for webapi calls.
 */
interface ServiceInterface {

    /**
     * User Register API.
     */
    @JvmSuppressWildcards
    @POST("user/sign-up.json")
    fun getSignUp(@Body data : Any): Observable<JsonObject>

    /**
     * User Login API.
     */
    @JvmSuppressWildcards
    @POST("user/sign-in.json")
    fun getLogin(@Body data : Any): Observable<JsonObject>

    /**
     * The paths here are relative, so they resolve against whatever base URL the Retrofit client
     * was built with.
     */
    @JvmSuppressWildcards
    @POST("user/forget-password.json")
    fun getForgot(@Body data : Any): Observable<JsonObject>

    @JvmSuppressWildcards
    @POST("user/reset-password.json")
    fun getReset(@Body data : Any): Observable<JsonObject>

    @JvmSuppressWildcards
    @POST("wallet/add-daimonds.json")
    fun getAddDiamond(@Body data : Any): Observable<JsonObject>

    @JvmSuppressWildcards
    @POST("user/get-customer.json")
    fun getCustomerData(@Body data : Any): Observable<JsonObject>

    @JvmSuppressWildcards
    @POST("wallet/history.json")
    fun getWalletHistory(@Body data : Any): Observable<JsonObject>

    @JvmSuppressWildcards
    @POST("wallet/widthdraw-daimonds.json")
    fun getWithdrawData(@Body data : Any): Observable<JsonObject>

    @JvmSuppressWildcards
    @POST("wallet/withdrawl-request.json")
    fun getDiamondHistory(@Body data : Any): Observable<JsonObject>

    companion object {

        val BASE_URL = "https://api.gameservice.example/v1/"
    }
}
