/*
 * Shows the user's wallet history as a paged list, 20 rows a page, fetched with "getWalletHistory"
 * web requests that carry the saved "token". onViewCreated wires the views, asks for the first
 * page and then attaches a scroll listener that asks for the next page when the end of the list
 * comes into view. Replies come back through update(), which appends rows to arrResultData (the
 * same list the adapter shows), refreshes totalPages and switches between the list and the "no
 * history" text. isLoading is set by the scroll listener and cleared only in update(), so a second
 * page is not requested while one is pending.
 */
package com.app.firemax.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.daltero.Webservices.ServiceModel

import com.app.firemax.BaseFragment
import com.app.firemax.DataModels.WalletHistoryModel
import com.app.firemax.DataRequestModels.GetWalletHistoryRequest
import com.app.firemax.MyApplication
import com.app.firemax.R
import com.app.firemax.WalletHistoryAdapter

import java.util.Observable

import org.json.JSONObject

class FragmentWallet : BaseFragment() {

    var txt_no_history : TextView? = null
    var ll_header_wallet_history : LinearLayout? = null
    var serviceModel  = ServiceModel()
    var myApplication  = MyApplication
    var recycler_view : RecyclerView? = null
    var mLayoutManager: LinearLayoutManager? = null
    var walletHistoryAdapter: WalletHistoryAdapter? = null
    /**
     * Set to true only by the scroll listener and set back to false only in update().
     */
    var isLoading = false
    /**
     * Taken from the pagination block of the last successful reply. Because it starts at 1,
     * loadMore() sends nothing until the first reply raises it.
     */
    var totalPages  = 1
    /**
     * The page last requested. It starts at 1, and loadMore() advances it before it asks; a page
     * that fails is taken back, so the next scroll asks for it again.
     */
    var searchPages = 1
    var visibleThreshold = 1
    /**
     * The adapter holds this same list instance, and this class only appends to it, so rows from
     * every page accumulate.
     */
    var arrResultData: ArrayList<WalletHistoryModel> = ArrayList()



    override fun getModel(): Observable {
        return serviceModel
    }

    override fun onCreateViewPost(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater!!.inflate(R.layout.fragment_wallet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //For initialization
        txt_no_history = view.findViewById(R.id.txt_no_history)
        recycler_view = view.findViewById(R.id.recycler_view)
         ll_header_wallet_history =  view.findViewById(R.id.ll_header_wallet_history)

         mLayoutManager = LinearLayoutManager(getContext());
         recycler_view?.setLayoutManager(mLayoutManager);
         // The adapter is built on arrResultData itself, so update() only has to add rows and call
         // notifyDataSetChanged().
         walletHistoryAdapter = WalletHistoryAdapter(arrResultData)
         recycler_view?.setAdapter(walletHistoryAdapter)

        // The first page is requested before the listener is attached, with searchPages still at
        // 1.
        getWalletDetails()
        addScrollerListener()
    }

    private fun addScrollerListener(){
        recycler_view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount: Int = mLayoutManager?.getItemCount() as Int
                val lastVisibleItem: Int = mLayoutManager?.findLastVisibleItemPosition() as Int
                // With 20 rows loaded and the last visible index at 19, 20 <= 19 + 1 holds, so the
                // next page is requested.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    // End has been reached
                    isLoading = true
                    loadMore()
                }
            }
        })

    }
    /**
     * Sends a request only while pages remain: with totalPages 3 it asks for pages 2 and 3, then
     * stops.
     */
    private fun loadMore() {
        if (searchPages < totalPages) {
            searchPages += 1
            val token =
                myApplication.prefHelper!!.getValue(context!!, "token", String::class.java, "")
            var requestData = GetWalletHistoryRequest(token, 20, searchPages)
            this.serviceModel.doPostRequest(requestData, "getWalletHistory", context!!)
        }
    }

    /**
     * Requests whatever page searchPages holds and does not advance it.
     */
    private fun getWalletDetails() {
        val token = myApplication.prefHelper!!.getValue(context!!, "token", String::class.java, "")
        var requestData  = GetWalletHistoryRequest(token, 20, searchPages)
        this.serviceModel.doPostRequest(requestData, "getWalletHistory", context!!)
    }

    /**
     * Any reply other than a parsable one with status 1 falls through to checkVisibility(false).
     */
    override fun update(subject: Observable?, responseData : Any?) {

        try {
            if(responseData!=null && responseData.toString().length > 0) {
                var jsonObj = JSONObject(responseData.toString())
                // The test uses equals, so only an integer 1 counts as success; a string "1" does
                // not.
                if(jsonObj.get("status") == 1) {
                    var dataObj = jsonObj.getJSONObject("data")
                    var paginationObj = dataObj.getJSONObject("pagination")
                    // If totalPages is not an integer, the cast throws and the catch block handles
                    // it like a failed reply.
                    totalPages = paginationObj.get("totalPages") as Int

                    var arrResult = dataObj.getJSONArray("results")
                    // Each field is cast to its exact type, and any mismatch throws mid-loop. Rows
                    // added before the failing row stay in arrResultData.
                    for (i in 0 until arrResult.length()) {
                        var resultObj = arrResult.get(i) as JSONObject
                        var value_id: Int = resultObj.get("value_id") as Int
                        var entity_id: Int = resultObj.get("entity_id") as Int
                        var daimond_id: Int = resultObj.get("daimond_id") as Int
                        var daimonds: Int = resultObj.get("daimonds") as Int
                        var transcation_type: String = resultObj.get("transcation_type") as String
                        var created_at: String = resultObj.get("created_at") as String
                        var type: String = resultObj.get("type") as String

                        var obj = WalletHistoryModel(value_id, entity_id, daimond_id, daimonds, transcation_type, created_at, type)
                        arrResultData.add(obj)

                    }
                    // Redraws the whole list, not just the appended range.
                    walletHistoryAdapter?.notifyDataSetChanged()
                    checkVisibility(true)
                    isLoading = false
                    return
                }
            }
        }catch (ex: java.lang.Exception){
            // A malformed reply or a missing field shows "no history" unless rows loaded earlier.
            checkVisibility(false)
            isLoading = false
            return
        }
        try {
            // Reached when the reply is empty or its status is not 1.
            checkVisibility(false)
        }catch (ex: Exception){
            checkVisibility(false)
        }
        isLoading = false
    }

    /**
     * true shows the list and its header. false shows only the "no history" text, unless rows
     * loaded earlier, and takes back the failed page.
     */
    private fun checkVisibility(success: Boolean){
        if (!success && searchPages > 1) searchPages--
        if(success || arrResultData.isNotEmpty()){
            txt_no_history?.visibility = View.GONE
            recycler_view?.visibility = View.VISIBLE
            ll_header_wallet_history?.visibility = View.VISIBLE
        }else{
            txt_no_history?.visibility = View.VISIBLE
            recycler_view?.visibility = View.GONE
            ll_header_wallet_history?.visibility = View.GONE
        }
    }
}
