package com.app.firemax

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * The README's start command, not a test: with the API stand-in running on 127.0.0.1 and the
 * app pointed at it, the host creates MyApplication, launches the manifest's launcher activity
 * and prints what the screen shows.
 */
class AppStart : AppTest() {

    private fun print(view: View, depth: Int) {
        val id = if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id)
        val text = (view as? TextView)?.let { " text=\"${it.text}\"" + (it.hint?.let { hint -> " hint=\"$hint\"" } ?: "") } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (if (id.isEmpty()) "" else " id=$id") + text)
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), depth + 1) }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val screen = launchFromManifest()
        println("API stand-in: ${StandIn.server.url}")
        println("${app.javaClass.simpleName} started ${screen.javaClass.simpleName}:")
        print(screen.findViewById(android.R.id.content), 1)
    }
}
