/*
 * Base for fragments that may observe an Observable model. onCreateView registers the fragment
 * when getModel() is non-null and delegates inflation to onCreateViewPost. onActivityCreated then
 * hides the soft keyboard.
 */
package com.app.firemax

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import java.util.Observable
import java.util.Observer

abstract class BaseFragment : Fragment(), Observer {

    abstract fun getModel() : Observable?
    abstract fun onCreateViewPost(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?):View?

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?,
                              savedInstanceState : Bundle?): View? {
       // Runs on every view creation; java.util.Observable ignores an observer it already holds,
       // so recreating the view does not duplicate updates.
       getModel()?.addObserver(this)
        return onCreateViewPost(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Needs the root view, so onCreateViewPost must return a non-null view or this throws.
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

}
