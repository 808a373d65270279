/*
 * Base for activities backed by an Observable model: onCreate registers the activity as an
 * observer of getModel(), so subclasses receive update() calls.
 */
package com.app.firemax

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import java.util.Observable
import java.util.Observer

abstract class BaseActivity : AppCompatActivity(),Observer {

    abstract  fun getModel() : Observable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getModel().addObserver(this)
    }


}
