/*
 * Runs the home screen: image tiles open game, referral and coming-soon screens, and a three-item
 * carousel opens a social page and, on the first tap per page, posts a diamond credit. A carousel
 * tap stores its index in clickedPosition, then showIntentAccPosition opens the page and, if that
 * page's preference is empty, sends an "addDiamond" request through serviceModel. The reply
 * arrives in update, which uses clickedPosition to mark that page as credited and shows a success
 * dialog two seconds later. This means clickedPosition must still hold the tapped index when the
 * reply comes back.
 */
package com.app.firemax.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import app.daltero.Webservices.ServiceModel
import com.app.firemax.ActivityComingSoon
import com.app.firemax.BaseFragment
import com.app.firemax.DataRequestModels.AddDiamonds
import com.app.firemax.MyApplication
import com.app.firemax.MySlider.CarouselItem
import com.app.firemax.MySlider.ImageCarousel
import com.app.firemax.MySlider.OnItemClickListener
import com.app.firemax.R
import com.app.firemax.Utility
import org.json.JSONObject
import java.util.ArrayList
import java.util.Observable

class FragmentHome : BaseFragment(), OnItemClickListener, View.OnClickListener{

    var img_weapon: ImageView? = null
    var img_spin_win: ImageView? = null
    var img_refer_share: ImageView? = null
    var img_watch_win: ImageView? = null
    var img_scratch_win: ImageView? = null
    var img_emote: ImageView? = null
    var img_character: ImageView? = null
    var carousel_home: ImageCarousel?=null
    /**
     * Every preference read and write goes through prefHelper, which is dereferenced with !! and
     * so must be set before any tap or reply.
     */
    var myApplication = MyApplication.Companion
    /**
     * Carousel index of the last tap, 0 to 2, shared with update so the reply credits the right
     * page.
     */
    var clickedPosition=0
    /**
     * Returned from getModel as the Observable, and used to send the diamond credit requests.
     */
    var serviceModel : ServiceModel = ServiceModel()
    /**
     * Created with no Looper argument, so it posts to the thread that builds the fragment.
     */
    var handler = Handler()

    override fun onCreateViewPost (inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        return inflater!!.inflate(R.layout.fragment_home, container, false);
    }
    override fun getModel(): Observable {
        return serviceModel
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        img_scratch_win=view.findViewById(R.id.img_scratch_win)
        img_spin_win=view.findViewById(R.id.img_spin_win)
        img_refer_share=view.findViewById(R.id.img_refer_share)
        img_watch_win=view.findViewById(R.id.img_watch_win)
        img_weapon=view.findViewById(R.id.img_weapon)
        img_emote=view.findViewById(R.id.img_emote)
        img_character=view.findViewById(R.id.img_character)

        // The tiles share one listener, onClick(View), which branches on the view id.
        img_spin_win?.setOnClickListener(this)
        img_scratch_win?.setOnClickListener(this)
        img_refer_share?.setOnClickListener(this)
        img_watch_win?.setOnClickListener(this)
        img_weapon?.setOnClickListener(this)
        img_emote?.setOnClickListener(this)
        img_character?.setOnClickListener(this)
        carousel_home=view.findViewById(R.id.carousel_home)

        carousel_home?.setOnItemClickListener(this)
        val list: MutableList<CarouselItem> = ArrayList()

        // The order here sets the positions used elsewhere: i=1 becomes index 0 (Instagram), i=2
        // becomes 1 (YouTube) and i=3 becomes 2 (Telegram). onClick and showIntentAccPosition use
        // these same indexes.
        for (i in 1..3){
            if (i==1){
                list.add(CarouselItem(R.drawable.img_instagram))
            }else if (i==2){
                list.add(CarouselItem(R.drawable.img_youtube))
            }else{
                list.add(CarouselItem(R.drawable.img_telegram))
            }
        }

        carousel_home?.addData(list)
    }

    /**
     * Receives the server reply as arg. Non-empty text is parsed as JSON. A missing "status" key
     * or unparsable text throws, and the catch then toasts the raw text.
     */
    override fun update(observable: Observable?, arg: Any?) {

        try {
            if(arg != null && arg.toString().isNotEmpty()) {
                var responseObject = JSONObject(arg.toString())
                if (responseObject.get("status") == 1) {
                    // Remember the credited page so diamonds are not added again
                    if (clickedPosition==0){
                        myApplication.prefHelper!!.setValue(context!!, "instagramClicked", "3")
                    }else if (clickedPosition==1){
                        myApplication.prefHelper!!.setValue(context!!, "youtubeClicked", "3")
                    }else if (clickedPosition==2){
                        myApplication.prefHelper!!.setValue(context!!, "telegramClicked", "3")
                    }
                    // The success dialog opens 2000 ms after the reply. context?.let skips it if
                    // the fragment has detached by then.
                    handler.postDelayed({
                        context?.let { Utility.successDialog(it, "3") }
                    }, 2000)
               }else{
                    // Brackets are stripped from the message, so a message of ["Invalid token"]
                    // shows as Invalid token.
                    Utility.showToast(context!!,
                        responseObject.get("message").toString()
                            .replace("[", "").replace("]", ""), Toast.LENGTH_LONG)?.show()
                }

            }else{
                // Reached for a null or empty arg; for null, Kotlin's toString gives the text
                // "null".
                Utility.showToast(context!!,arg.toString(), Toast.LENGTH_SHORT)?.show()
            }
        }catch (ex:Exception){
            Utility.showToast(context!!,arg.toString(), Toast.LENGTH_SHORT)?.show()
        }
    }

    override fun onClick(position: Int, carouselItem: CarouselItem) {
        // A page that has never been credited reads as the default "". Any non-empty stored value
        // counts as credited.
        var clickedInstagram=myApplication.prefHelper!!.getValue(activity!!.applicationContext, "instagramClicked", String::class.java, "")
        var clickedYoutube=myApplication.prefHelper!!.getValue(activity!!.applicationContext, "youtubeClicked", String::class.java, "")
        var clickedTelegram=myApplication.prefHelper!!.getValue(activity!!.applicationContext, "telegramClicked", String::class.java, "")

        clickedPosition=position
        // Diamonds are only requested for a page that has not been credited yet
        if (position==0){
            if (clickedInstagram.isNotEmpty()){
                showIntentAccPosition(position, false)
            }else{
                showIntentAccPosition(position, true)
            }
        }else if (position==1){
            if (clickedYoutube.isNotEmpty()){
                showIntentAccPosition(position, false)
            }else{
                showIntentAccPosition(position, true)
            }
        }else if (position==2){
            if (clickedTelegram.isNotEmpty()){
                showIntentAccPosition(position, false)
            }else{
                showIntentAccPosition(position, true)
            }
        }
    }

    override fun onLongClick(position: Int, dataObject: CarouselItem) {

    }

    /**
     * Opens the page for the given position. When value is true, it also posts a credit for that
     * page with the stored token. The credit is sent right after the page is launched, without
     * waiting for the user to return.
     */
    private fun showIntentAccPosition(position: Int, value: Boolean){
        if (position==0){
            val uri =
                Uri.parse("https://instagram.com/examplecreator")

            // Prefer the Instagram app, fall back to any browser
            val webIntent = Intent(Intent.ACTION_VIEW, uri)
            webIntent.setPackage("com.instagram.android")
            try {
                startActivity(webIntent)
            } catch (ex: ActivityNotFoundException) {
                val webIntentNormal = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://instagram.com/examplecreator"
                    )
                )
                startActivity(webIntentNormal)
            }

            if (value){
                var token=myApplication.prefHelper!!.getValue(activity!!.applicationContext, "token", String::class.java, "")
                // The "3" here matches the value stored in preferences and passed to successDialog
                // in update.
                val addDiamonds = AddDiamonds(token, "Instagram", "3", "credit")
                serviceModel.doPostRequest(addDiamonds, "addDiamond", context!!)
            }
        }else if (position==1){
            // Unlike position 0, this launch has no app package and no ActivityNotFoundException
            // fallback.
            startActivity(
                Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/c/ExampleChannel")))

            if (value){
                var token=myApplication.prefHelper!!.getValue(activity!!.applicationContext, "token", String::class.java, "")
                val addDiamonds = AddDiamonds(token, "Youtube", "3", "credit")
                serviceModel.doPostRequest(addDiamonds, "addDiamond", context!!)
            }
        }else if (position==2){
            startActivity(
                Intent(Intent.ACTION_VIEW,
                Uri.parse("https://t.me/ExampleChannel")))

            if (value){
                var token=myApplication.prefHelper!!.getValue(activity!!.applicationContext, "token", String::class.java, "")
                val addDiamonds = AddDiamonds(token, "Telegram", "3", "credit")
                serviceModel.doPostRequest(addDiamonds, "addDiamond", context!!)
            }
        }

    }

    /**
     * Handles tile taps; it is separate from the carousel's onClick(position, carouselItem).
     * Weapon, emote and character all lead to the same coming-soon screen.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_spin_win->{
                startActivity(Intent(activity, SpinGame::class.java))
            }
            R.id.img_scratch_win->{
                startActivity(Intent(activity, ScratchGame::class.java))
            }
            R.id.img_refer_share->{
                startActivity(Intent(activity, ReferWin::class.java))
            }
            R.id.img_watch_win->{
                startActivity(Intent(activity, WatchWin::class.java))
            }
            R.id.img_weapon,
            R.id.img_emote,
            R.id.img_character->{
                startActivity(Intent(activity, ActivityComingSoon::class.java))
            }
        }
    }
}
