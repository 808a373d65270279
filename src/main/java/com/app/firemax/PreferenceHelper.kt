/*
 * Stores and reads typed values in the app's default SharedPreferences. setValue picks the put
 * call from the value's runtime type and writes it through the member edit extension, which
 * applies the change asynchronously. getValue picks the get call from a passed Class and keeps the
 * result in the shared value field before casting it. Each call reassigns sharedPreferences, so
 * the fields hold only the last call's objects.
 */
package com.app.firemax

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class PreferenceHelper(context: Context) {
    var editor: SharedPreferences.Editor? = null
    var sharedPreferences: SharedPreferences? = null
    var value: Any? = null


    /**
     * Keeps the editor in the field, runs the block on it, then applies.
     */
    fun SharedPreferences.edit(operation: SharedPreferences.Editor.() ->
    Unit) {
        editor = this.edit()
        editor!!.operation()
        editor!!.apply()
    }


    fun <T> setValue(context: Context, key: String, value: T) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Only String, Boolean, Int and Float are written; a Long, for example, reaches the else
        // branch and throws.
        when (value) {
            is String  -> sharedPreferences!!.edit {

                putString(key, value)
            }
            is Boolean -> sharedPreferences!!.edit {
                putBoolean(key, value)
            }
            is Int     -> sharedPreferences!!.edit {
                putInt(key, value)
            }
            is Float   -> sharedPreferences!!.edit {
                putFloat(key, value)
            }
            else       -> {
                throw UnsupportedOperationException("Not yet implemented.")
            }
        }
    }


    /**
     * Gets a value from SharedPreferences
     * @param context      activity context
     * @param key          the key
     * @param aClass       Class to be found
     * @param defaultValue value returned when the key is not found
     * @return Returns value from SharedPreferences, if not found then returns defaultValue
     */
    fun <T> getValue(context: Context, key: String, aClass: Class<*>, defaultValue: T): T {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Boolean::class.java and Int::class.javaPrimitiveType are primitive classes, so passing
        // the boxed class, such as Integer::class.java, throws.
        when (aClass) {
            String::class.java -> value = sharedPreferences!!.getString(key, defaultValue as String)
            Boolean::class.java -> value = sharedPreferences!!.getBoolean(key, defaultValue as Boolean)
            Int::class.javaPrimitiveType -> value = sharedPreferences!!.getInt(key, defaultValue as Int)
            Float::class.javaPrimitiveType ->    value = sharedPreferences!!.getFloat(key, defaultValue as Float)
            else -> throw UnsupportedOperationException("Not yet implemented.")
        }
        return value!! as T
    }


    /**
     * The in modifier lets a Performer<Any> stand where a Performer<String> is expected.
     */
    interface Performer<in T> {
        fun performOperation(victim: T)
    }
}
