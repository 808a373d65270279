package app.daltero.Webservices

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client on ServiceInterface.BASE_URL, or on the URL that the system
 * property "api.base.url" names.
 */
object ApiClient {

    const val BASE_URL_PROPERTY = "api.base.url"

    private var retrofit: Retrofit? = null

    fun getClient(): Retrofit? {
        val baseUrl = System.getProperty(BASE_URL_PROPERTY, ServiceInterface.BASE_URL)
        if (retrofit?.baseUrl()?.toString() != baseUrl) {
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit
    }
}
