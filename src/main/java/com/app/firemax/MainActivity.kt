/*
 * Hosts the home and wallet fragments in one container behind a two-tab bar, shows the user's
 * diamond balance, and handles withdrawal and logout. Every onResume posts a getCustomerData
 * request through serviceModel, and update writes the returned balance into txt_diamond_count.
 * Tapping the balance opens an option list that leads to a withdraw dialog. That dialog checks the
 * amount against the balance and posts getWithdrawData. The shared calledService field records
 * which request was last sent, and update relies on it to decide how to read each response.
 */
package com.app.firemax

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.daltero.Webservices.ServiceModel
import com.app.firemax.DataRequestModels.GetCustomerDataRequest
import com.app.firemax.DataRequestModels.GetWithdrawDiamond
import com.app.firemax.screens.DiamondHistory
import com.app.firemax.screens.FragmentHome
import com.app.firemax.screens.FragmentWallet
import com.app.firemax.screens.LoginScreen
import java.util.Observable
import org.json.JSONException
import org.json.JSONObject

class MainActivity : BaseActivity(), View.OnClickListener {

    var ll_home: LinearLayout? = null
    var txt_home: TextView? = null
    var ll_wallet: LinearLayout? = null
    var txt_wallet: TextView? = null
    var img_profile_icon: ImageView? = null
    var container_main: FrameLayout? = null
    var txt_diamond_count: TextView? = null

    /**
     * This is the companion, not an instance, so prefHelper is the one MyApplication set in its
     * onCreate.
     */
    var myApplication = MyApplication.Companion
    var serviceModel = ServiceModel()
    /**
     * Holds only the withdraw dialog. The option list and the logout prompt use local dialogs, so
     * checks of this field ignore them.
     */
    var builder: AlertDialog? = null
    /**
     * Set just before each request. update reads it to tell a withdraw reply from a customer-data
     * reply, and it stays at getWithdrawData until the next onResume.
     */
    var calledService = ""


    /**
     * Supplies the same serviceModel that both requests in this activity are posted through.
     */
    override fun getModel(): Observable {
       return this.serviceModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        this.initView()
        this.OnClickItems()
    }

    /**
     * Must run after initView, because the views it wires are null until then and the ?. calls
     * would silently skip them.
     */
    private fun OnClickItems(){
        ll_home?.setOnClickListener(this)
        ll_wallet?.setOnClickListener(this)
        txt_diamond_count?.setOnClickListener(this)
        img_profile_icon?.setOnClickListener(this)
    }

    private fun initView(){
        ll_home = findViewById(R.id.ll_home)
        txt_home = findViewById(R.id.txt_home)
        ll_wallet = findViewById(R.id.ll_wallet)
        txt_wallet = findViewById(R.id.txt_wallet)
        container_main = findViewById(R.id.container_main)
        img_profile_icon = findViewById(R.id.img_profile_icon)
        txt_diamond_count = findViewById(R.id.txt_diamond_count)

        // Home is the starting tab, so its fragment is shown and its label is colored yellow.
        // onClick swaps the yellow and white colors between the two labels.
        supportFragmentManager.beginTransaction().replace(R.id.container_main,FragmentHome()).commit()
        txt_home?.setTextColor(resources.getColor(R.color.yellow))
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ll_home->{
                txt_home?.setTextColor(resources.getColor(R.color.yellow))
                txt_wallet?.setTextColor(resources.getColor(R.color.white))
                supportFragmentManager.beginTransaction().replace(R.id.container_main,FragmentHome()).commit()
            }

            R.id.ll_wallet->{
                txt_home?.setTextColor(resources.getColor(R.color.white))
                txt_wallet?.setTextColor(resources.getColor(R.color.yellow))
                supportFragmentManager.beginTransaction().replace(R.id.container_main, FragmentWallet()).commit()
            }


            R.id.img_profile_icon->{
                confirmLogout()
            }

            R.id.txt_diamond_count->{
                showOptionDialog()
            }
        }
    }

    private fun showOptionDialog() {
        // Index 0 opens the withdraw dialog and index 1 opens the history screen, as matched in
        // the item listener below.
        val options = arrayOf("Withdraw Diamond", "Withdraw History") // Your options

        // Create a Dialog Builder
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle("Select your option:")

        builder.setItems(options) { dialog, input ->
            // This listener handles the click on a specific item
            if (input == 0) {
                showWithdrawDialog()
            } else if (input == 1) {
                val intent = Intent(applicationContext, DiamondHistory::class.java)
                startActivity(intent)
            }
        }

        // Add a standard "Cancel" button at the bottom
        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }

        builder.show()
    }

    override fun onResume() {
        super.onResume()

        // While the withdraw dialog is on screen, no refresh is sent, so calledService keeps the
        // value that dialog set.
        if (builder != null && builder!!.isShowing ) return

        calledService = "getCustomerData"
        val token = myApplication.prefHelper!!.getValue(
            this,
            "token",
            String::class.java,
            ""
        )
        val getCustomerDataRequest =
            GetCustomerDataRequest(token = token)
        serviceModel.doPostRequest(getCustomerDataRequest, "getCustomerData", this)
    }

    override fun update(o: Observable?, arg: Any?) {

        // Null or empty results are ignored.
        if (arg != null && arg.toString().isNotEmpty()) {

            // A failed call arrives as its message, which is toasted.
            val jsonObject = try { JSONObject(arg.toString()) } catch (e: JSONException) {
                Utility.showToast(this, arg.toString(), Toast.LENGTH_SHORT)?.show()
                return
            }
            // In either branch, only a numeric status equal to 1 counts as success.
            val jsonStatus = jsonObject["status"]
            // Any other calledService value, including the initial empty one, is read as a
            // customer-data reply.
            if (calledService != "getWithdrawData") {

                if (jsonStatus == 1) {

                    val custData = jsonObject.getJSONObject("data")
                    // opt gives null for a missing key, so the label keeps its last value when the
                    // balance is absent or blank.
                    val dimond = custData.opt("daimond")
                    if (dimond != null && dimond.toString().isNotEmpty()) {
                        txt_diamond_count?.text = dimond.toString()
                    }
                }
            } else {
                if (jsonStatus == 1) {
                    Utility.showToast(
                        this,
                        "Your request has been submitted successfully!!",
                        Toast.LENGTH_SHORT
                    )?.show()
                    // Success closes the withdraw dialog. On failure it stays open for another
                    // try.
                    if (builder != null && builder!!.isShowing) {
                        builder?.cancel()
                    }

                } else {
                    Utility.showToast(
                        this,
                        jsonObject["message"].toString().replace("[", "").replace("]", ""),
                        Toast.LENGTH_SHORT
                    )?.show()
                }
            }
        }

    }


    private fun showWithdrawDialog() {
        // The field keeps only one withdraw dialog, so a previous one is cancelled before it is
        // replaced.
        if (builder != null) {
            builder!!.cancel()
        }
        val context = this // Get the context from your Activity/Fragment/View

        // Create the layout programmatically: a FrameLayout containing an EditText
        val container = FrameLayout(context)
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "Enter no. of diamonds"
            maxLines = 1

            // Limit input to 10 characters
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        }

        // Add the EditText to the container
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = 50
            rightMargin = 50
        }
        input.layoutParams = params
        container.addView(input)


        // Build the AlertDialog
        builder = AlertDialog.Builder(context)
            .setTitle("Withdraw Diamond!!!")
            .setCancelable(false)
            .setView(container)
            // Empty handlers; the button clicks are replaced after show()
            .setPositiveButton("OK") { dialog, _ -> }
            .setNegativeButton("Cancel") { dialog, _ -> }
            .create()


        // getButton returns the buttons only once the dialog has been shown, so the listeners
        // below must be attached after show().
        builder?.show()

        // ----------------------------------------------------------------------
        // Custom Click Listener for the POSITIVE Button (OK)
        // ----------------------------------------------------------------------

        val okButton = builder!!.getButton(AlertDialog.BUTTON_POSITIVE)
        // Setting the listener on the button itself replaces the dialog's own handler. The dialog
        // then does not close by itself and stays open while the input is invalid.
        okButton.setOnClickListener {

            // The balance is read back from the label that update fills.
            val totalDiamond = txt_diamond_count?.text.toString().toInt()
            // Validation Check
            if (input.text != null && input.text.trim().isNotEmpty()) {

                // The input is limited to digits and at most 10 characters, so it can reach
                // 9,999,999,999. That fits a Long but not an Int, so it is parsed as Long for the
                // comparisons.
                val number = input.text.toString().toLong()
                val amountLength = input.text.toString().length

                // With a balance of 800, entering 900 fails here as more than the balance.
                // Entering 500 passes this check but fails the next one as under 1000. With a
                // balance of 1500, entering 1200 goes on to the request.
                if (amountLength <= 0 || number <= 0 || number > totalDiamond) {
                    input.error = "You have insufficient Diamonds in your wallet. Minimum withdrawal Diamonds should be 1000"
                    input.requestFocus()
                    return@setOnClickListener
                } else if (amountLength <= 0 || number < 1000) {
                    input.error =
                        "You are not allow to withdraw less than 1000 Diamonds"
                    input.requestFocus()
                    return@setOnClickListener
                }


                calledService = "getWithdrawData"
                val token = myApplication.prefHelper!!.getValue(
                    this,
                    "token",
                    String::class.java,
                    ""
                )


                // By this point the number lies between 1000 and the Int balance, so toInt keeps
                // its value.
                val withDrawPayout = GetWithdrawDiamond(token = token, daimonds = input.text.toString().toInt())

                serviceModel.doPostRequest(withDrawPayout, "getWithdrawData", this)

            } else {
                // Error: Input is empty
                input.error = "Please enter valid number"
                input.requestFocus() // Focus the EditText field
            }
        }

        // ----------------------------------------------------------------------
        // Custom Click Listener for the NEGATIVE Button (Cancel)
        // ----------------------------------------------------------------------

        val cancelButton = builder!!.getButton(AlertDialog.BUTTON_NEGATIVE)
        cancelButton.setOnClickListener {
            // Cancelling leaves builder non-null but not showing, which is the state onResume
            // checks for.
            builder?.cancel() // Dismiss the dialog
        }
    }


    fun confirmLogout(){

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        builder.setMessage("Do you want to Logout?")
            .setCancelable(false)
            .setPositiveButton("Proceed") { dialog, id ->
                myApplication.prefHelper!!.sharedPreferences!!.edit().clear().commit()
                val i = Intent(this, LoginScreen::class.java);
                startActivity(i)
                dialog.dismiss()
                // finish removes this screen, so pressing Back from the login screen does not
                // return here.
                finish()
            }
            .setNegativeButton("Cancel") { dialog, id ->
                dialog.cancel()
            }

        val alert: AlertDialog = builder.create()
        alert.show()
    }
}
