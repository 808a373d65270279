package app.daltero.Webservices

import android.content.Context

import java.util.Observable

/**
 * Bridges ServiceRequests results to observers; success and failure both go through
 * notifyObservers.
 */
class ServiceModel : BaseModelData(), ServiceCallback {



    /**
     * Executes on successful retrival of data.
     */

    override fun onSuccess(o: Any) {
        // java.util.Observable delivers nothing unless setChanged was called first.
        notifyObservers(o)
    }

    override fun onFail(t: String) {
        notifyObservers(t)
    }

    fun doGetRequest(serviceName: String, context: Context) {
        // The cast requires this model to be both an Observable and a ServiceCallback.
        ServiceRequests(this as Observable, serviceName).execute(context)
    }

    fun doPostRequest(registerRequest: Any, serviceName: String, context: Context) {
        ServiceRequests(this as Observable, registerRequest, serviceName).execute(context)
    }



}
