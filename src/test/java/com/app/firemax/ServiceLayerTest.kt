package com.app.firemax

import android.widget.EditText
import app.daltero.Webservices.ServiceModel
import com.app.firemax.DataRequestModels.AddDiamonds
import com.app.firemax.DataRequestModels.GetCustomerDataRequest
import com.app.firemax.screens.LoginScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class ServiceLayerTest : AppTest() {

    @Test
    fun launcherOfTheManifestShowsTheSignInScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        assertNotNull(MyApplication.prefHelper)
        val screen = launchFromManifest()
        assertTrue(screen is LoginScreen)
        assertEquals("Game ID", screen.findViewById<EditText>(R.id.edt_login_gameid).hint)
        assertNotNull(screen.findViewById<EditText>(R.id.edt_login_pswd))
    }

    private fun post(request: Any?, service: String): Any? {
        val screen = Robolectric.buildActivity(LoginScreen::class.java).setup().get()
        val replies = ArrayList<Any?>()
        val model = ServiceModel()
        model.addObserver { _, reply -> replies.add(reply) }
        if (request != null) model.doPostRequest(request, service, screen) else model.doGetRequest(service, screen)
        waitUntil { replies.isNotEmpty() }
        // single() fails the test if the observer was notified more than once for one call.
        return replies.single()
    }

    @Test
    fun replyOfTheServerReachesTheObserver() {
        // A fresh account credited with 7 diamonds, so 7 can only come from this account's own
        // balance.
        val token = StandIn.signedInUser(diamonds = 7)
        val reply = JSONObject(post(GetCustomerDataRequest(token), "getCustomerData").toString())
        assertEquals(1, reply.get("status"))
        assertEquals(7, reply.getJSONObject("data").get("daimond"))
    }

    @Test
    fun failedCallReachesTheObserverAsItsMessage() {
        val token = StandIn.signedInUser()
        assertEquals("HTTP 500 Internal Server Error", post(AddDiamonds(token, "Spin", "many", "credit"), "addDiamond"))
    }

    @Test
    fun callWithoutABodyReachesTheObserverAsAFailure() {
        assertEquals("No request body for getCustomerData", post(null, "getCustomerData"))
    }
}
