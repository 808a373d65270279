/*
 * Shows the user's stored game id as a referral code and lets them copy it to the clipboard or
 * send it through a share chooser. initView reads "game_id" from prefHelper once into gameId, and
 * both click listeners read that field rather than the preference, so copy and share use the value
 * read when the screen was created.
 */
package com.app.firemax.screens

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.app.firemax.MyApplication
import com.app.firemax.R

class ReferWin : AppCompatActivity() {
    var gameId:String?=null
    var txt_code:TextView?=null
    var rel_share:RelativeLayout?=null
    var rel_cop:RelativeLayout?=null
    var myApplication = MyApplication
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referwin)
        initView()
    }

    private fun initView() {
        txt_code = findViewById(R.id.txt_code)
        // The id shown here is the one RegisterScreen saves under "game_id" after a successful
        // sign-up.
        gameId = myApplication.prefHelper!!.getValue(this, "game_id", String::class.java, "")
        txt_code?.text = gameId
        rel_share = findViewById(R.id.rel_share)
        rel_cop = findViewById(R.id.rel_cop)
        rel_cop?.setOnClickListener(object:View.OnClickListener{
            @SuppressLint("ServiceCast")
            override fun onClick(v: View?) {
                val clipboard: ClipboardManager =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // The clip label is the app name; the copied text is gameId alone, with none of
                // the share message around it.
                val clip = ClipData.newPlainText(resources.getString(R.string.app_name), gameId)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this@ReferWin, "Copied", Toast.LENGTH_SHORT).show()
            }
        })
        rel_share?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // gameId is placed between the fixed text and the download line; Kotlin string
                // concatenation writes a null gameId as the text "null".
                var shareMessage = "Wow! Amazing app, I have win DJ Alok character & Diamonds from this app. You download and win also. \n" +
                        "Have a Nice Day.\n" +
                        "My Refer Code: " +gameId+
                        "\nDownload link: \n" +
                        "https://play.google.com/store/apps/details?id=com.app.firemax"
                // ACTION_SEND with type text/plain wrapped in a chooser lets the user pick any app
                // that accepts plain text; the subject carries the app name and the body carries
                // shareMessage.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(sharingIntent, "Share"))
            }
        })
    }
}
