package app.daltero.Webservices

/**
 * Acts as an interface for callback.
 */
interface ServiceCallback{

    /**
     * Executes on successful retrieval of data.
     */
    fun onSuccess(o : Any)

    /**
     * Executes on failure fetching data.
     */
    fun onFail(t : String)

}
