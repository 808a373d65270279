/*
 * Shows the user's diamond history as a paged list, fetching 20 rows per page from the
 * "getDiamondHistory" service. onCreate binds the RecyclerView to an adapter that shares
 * arrResultData, requests the first page, then installs a scroll listener that requests each later
 * page once the last rows come into view. Replies arrive in update through the ServiceModel
 * returned by getModel. update appends the parsed rows, records totalPages and clears isLoading so
 * the next scroll can fetch again. checkVisibility switches between the list and the empty-history
 * text.
 */
package com.app.firemax.screens

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.daltero.Webservices.ServiceModel

import com.app.firemax.BaseActivity
import com.app.firemax.DataModels.DiamondHistoryModel
import com.app.firemax.DataRequestModels.GetWalletHistoryRequest
import com.app.firemax.DiamondHistoryAdapter
import com.app.firemax.MyApplication
import com.app.firemax.R

import java.util.ArrayList
import java.util.Observable

import org.json.JSONObject

/**
 * DiamondHistory
 *
 * Activity screen.
 */
class DiamondHistory: BaseActivity() {
    var recycler_view:RecyclerView?=null
    var txt_no_history:TextView?=null
    var ll_header_wallet_history:LinearLayout?=null
    var mLayoutManager: LinearLayoutManager? = null
    var serviceModel = ServiceModel()
    var diamondHistoryAdapter:DiamondHistoryAdapter?=null
    var myApplication = MyApplication
    /**
     * Set by the scroll listener before a page request and cleared at the end of update, so
     * scrolling while a request is out does not send it again.
     */
    var isLoading = false
    /**
     * Starts at 1, so loadMore sends nothing until a reply has stored the server's page count.
     */
    var totalPages = 1
    /**
     * Page number sent with the next request: getWalletDetails sends the current value (1 at
     * start), and loadMore increments it before sending.
     */
    var searchPages = 1
    var visibleThreshold = 1
    /**
     * The adapter holds this same list instance, so rows appended in update appear after
     * notifyDataSetChanged.
     */
    var arrResultData: ArrayList<DiamondHistoryModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.diamond_history)


        txt_no_history=findViewById(R.id.txt_no_history)
        recycler_view=findViewById(R.id.recycler_view)
        ll_header_wallet_history = findViewById(R.id.ll_header_wallet_history)

        mLayoutManager = LinearLayoutManager(this)
        recycler_view?.layoutManager = mLayoutManager
        diamondHistoryAdapter = DiamondHistoryAdapter(arrResultData)
        recycler_view?.adapter =diamondHistoryAdapter

        getWalletDetails()

        addScrollerListener()


    }

    private fun addScrollerListener() {
        recycler_view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val totalItemCount = mLayoutManager!!.getItemCount()
                val lastVisibleItem = mLayoutManager!!.findLastVisibleItemPosition()

                // With 20 rows loaded and visibleThreshold 1, 20 <= lastVisibleItem + 1 first
                // holds when position 19, the last row, becomes visible.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    isLoading = true
                    loadMore()

                }
            }

        })
    }

    private fun loadMore() {
        // With totalPages 3 and searchPages 1, two more requests go out, for pages 2 and 3; after
        // that nothing is sent.
        if (searchPages < totalPages) {

            searchPages++

            val token: String = myApplication.prefHelper!!.getValue(this, "token", String::class.java, "")
            val getHistoryRequest = GetWalletHistoryRequest(token, 20, searchPages)
            serviceModel.doPostRequest(getHistoryRequest,"getDiamondHistory",this)
        }
    }

    private fun getWalletDetails() {

        val token: String = myApplication.prefHelper!!.getValue(this, "token", String::class.java, "")
        val amountHistoryRequest = GetWalletHistoryRequest(token, 20, searchPages)
        serviceModel.doPostRequest(amountHistoryRequest,"getDiamondHistory",this)
    }

    override fun getModel(): Observable {
        return serviceModel
    }

    override fun update(o: Observable?, arg: Any?) {
        try {

            if (arg != null && arg.toString().length > 0) {
                val result = arg.toString()

                val mainObj = JSONObject(result)
                val status = mainObj.get("status")

                // status is read as Any, so this holds only for an integer 1 in the JSON; a string
                // "1" takes the failure branch.
                if (status == 1) {

                    val data = mainObj.getJSONObject("data")
                    val pagination = data.getJSONObject("pagination")

                    // If this cast or any item field cast fails, the exception reaches the catch
                    // and the whole reply is handled as a failure.
                    totalPages = pagination.get("totalPages") as Int
                    val arrHistory = data.getJSONArray("results")
                    for (j in 0 until arrHistory.length()) {
                        val itemObj = arrHistory.get(j) as JSONObject
                        val model = DiamondHistoryModel(itemObj.get("id") as Int,itemObj.get("entity_id") as Int,itemObj.get("daimonds") as Int,
                                itemObj.get("status") as String,itemObj.get("created_at") as String,itemObj.get("modified_at") as String)

                        arrResultData.add(model)

                    }

                    diamondHistoryAdapter?.notifyDataSetChanged()

                    checkVisibility(true)

                } else {

                    checkVisibility(false)
                }
            } else {

                checkVisibility(false)
            }
        }catch (ex:Exception){
            checkVisibility(false)
        }
        // Runs after every reply, whether it succeeded or failed, so the scroll listener can
        // trigger the next load.
        isLoading=false
    }

    private fun checkVisibility(isLoad:Boolean) {
        // A failed later page keeps the rows already shown and is asked for again on the next scroll.
        if (!isLoad && searchPages > 1) searchPages--
        if(isLoad || arrResultData.isNotEmpty()){
            txt_no_history?.visibility= View.GONE
            recycler_view?.visibility= View.VISIBLE
            ll_header_wallet_history?.visibility= View.VISIBLE
        }else{
            txt_no_history?.visibility= View.VISIBLE
            recycler_view?.visibility= View.GONE
            ll_header_wallet_history?.visibility= View.GONE
        }
    }

}
