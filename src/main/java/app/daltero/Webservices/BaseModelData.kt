package app.daltero.Webservices

import java.util.Observable

/**
 * Observable base of the models: every notifyObservers reaches the observers.
 */
open class BaseModelData : Observable() {

    override fun notifyObservers(arg: Any?) {
        setChanged()
        super.notifyObservers(arg)
    }
}
