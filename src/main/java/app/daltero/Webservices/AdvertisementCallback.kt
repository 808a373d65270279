/*
 * Declares one callback that reports a single boolean isView result.
 */
package app.daltero.Webservices

interface AdvertisementCallback {
    fun onCallBackResponse(isView: Boolean)
}
