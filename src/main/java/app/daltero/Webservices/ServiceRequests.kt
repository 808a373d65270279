/*
 * Runs one named web call. execute builds the Retrofit service, and doRequest shows a progress
 * dialog the user cannot cancel, picks the endpoint by service name, runs it on the IO scheduler
 * and delivers the result on the main thread. The outcome goes back to the caller's
 * ServiceCallback through onSuccess or onFail. A non-null progressDialog marks a call in flight,
 * and the result handlers clear it.
 */
package app.daltero.Webservices

import android.app.Dialog
import android.content.Context

import com.app.firemax.Utility

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class ServiceRequests {

    private var serviceResponseInterface: ServiceCallback? = null
    private var serviceInterface: ServiceInterface? = null
    var response: Observable<*>? = null
    private var progressDialog: Dialog? = null
    private var serviceName: String? = ""

    private var stringHashMap: HashMap<String, String>? = null
    private var dataRequestModel: Any? = null

      /**
       * The caller must also implement ServiceCallback, or this cast throws ClassCastException. No
       * request body is set here, so every named service ends on the failure path.
       */
      constructor(observable: java.util.Observable, serviceName: String) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
    }

    constructor(observable: java.util.Observable, dataRequestModel: Any, serviceName: String) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
        this.dataRequestModel = dataRequestModel
    }

    constructor(observable: java.util.Observable, stringHashMap: HashMap<String, String>, serviceName: String) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
        this.stringHashMap = stringHashMap
    }

    fun execute(context: Context) {
        serviceInterface = ApiClient.getClient()!!.create(ServiceInterface::class.java)
        doRequest(context)
    }

    private fun doRequest(context: Context) {
        // Returns with no callback at all if a call is already in flight on this instance or there
        // is no internet, so the caller gets neither onSuccess nor onFail.
        if (progressDialog == null) {
           if (Utility.hasInternet(context)) {

                progressDialog = Utility.progressDialog(context)
                progressDialog!!.show()
                progressDialog!!.setCancelable(false)

                // An unknown service name or a null request body leaves response null; that is
                // reported through onFail.
                when {

                    // Names match exactly and case-sensitively: "login" with a body calls
                    // getLogin(body), while "Login" matches no branch.
                    serviceName == "signup" -> response = dataRequestModel?.let { serviceInterface!!.getSignUp(it) }
                    serviceName == "login" -> response = dataRequestModel?.let { serviceInterface!!.getLogin(it) }
                    serviceName == "forgot" -> response = dataRequestModel?.let { serviceInterface!!.getForgot(it) }
                    serviceName == "reset" -> response = dataRequestModel?.let { serviceInterface!!.getReset(it) }
                    serviceName == "addDiamond" -> response = dataRequestModel?.let { serviceInterface!!.getAddDiamond(it) }
                    // The dialog is dismissed at once, so this call runs without a visible
                    // spinner. The field stays set, and handleResults dismisses it again.
                    serviceName == "getCustomerData" -> {
                        progressDialog!!.dismiss()
                        response = dataRequestModel?.let { serviceInterface!!.getCustomerData(it) }
                    }
                    serviceName == "getWalletHistory" -> response = dataRequestModel?.let { serviceInterface!!.getWalletHistory(it) }
                    serviceName == "getWithdrawData" -> response = dataRequestModel?.let { serviceInterface!!.getWithdrawData(it) }
                    serviceName == "getDiamondHistory" -> response = dataRequestModel?.let { serviceInterface!!.getDiamondHistory(it) }

                }


                (response ?: Observable.error<Any>(IllegalArgumentException("No request body for $serviceName")))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { o -> o }
                        .subscribe(
                                { o -> handleResults(o) },
                                { e -> handleError(e) }
                        )
            }

        }
    }

    /**
     * Runs on the main thread, so the dialog is dismissed on the UI thread. Clearing the field
     * lets this instance start another request.
     */
    private fun handleResults(o: Any) {
        progressDialog!!.dismiss()
        progressDialog = null
        serviceResponseInterface!!.onSuccess(o)
    }

    /**
     * The null check covers a dialog that is already cleared. A Throwable without a message is
     * reported by its toString.
     */
    private fun handleError(t: Throwable) {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
        serviceResponseInterface!!.onFail(t.message ?: t.toString())
    }
}
