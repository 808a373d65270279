/*
 * Starts a ServiceRequests with itself as the callback and passes each outcome to notifyObservers:
 * a response object on success or a failure message String on failure, so observers tell the two
 * apart by type.
 */
package app.daltero.Webservices

import android.content.Context

class ServiceModel : BaseModelData(), ServiceCallback {



    /**
     * Executes on successful retrival of data.
     */

    override fun onSuccess(o: Any) {
        notifyObservers(o)
    }

    override fun onFail(t: String) {
        notifyObservers(t)
    }

    fun doGetRequest(serviceName: String, context: Context) {
        ServiceRequests(this, serviceName).execute(context)
    }

    fun doPostRequest(registerRequest: Any, serviceName: String, context: Context) {
        ServiceRequests(this, registerRequest, serviceName).execute(context)
    }



}
