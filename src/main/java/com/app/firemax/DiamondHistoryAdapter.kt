/*
 * Binds a list of DiamondHistoryModel records to RecyclerView rows. Each row shows the modified
 * date, status, diamond count and a labelled creation date. The adapter reads arrResultData
 * directly, so later changes to that list appear only after the caller notifies the adapter.
 */
package com.app.firemax

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.firemax.DataModels.DiamondHistoryModel

import java.util.ArrayList

class DiamondHistoryAdapter(var arrResultData : ArrayList<DiamondHistoryModel>) : RecyclerView.Adapter<DiamondHistoryAdapter.MyViewHolder>(){

    override fun getItemCount()  = arrResultData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches rows itself; parent still supplies
        // the layout params.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inflate_diamond_history,parent,false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val resultModel = arrResultData.get(position)
        holder.txt_transaction_date.text = resultModel.modified_at
        holder.txt_transaction_type.text = resultModel.status
        // Converted to text because setText with an Int would be treated as a string resource id.
        holder.txt_transaction_diamond.text = resultModel.daimonds.toString()
        holder.txt_requested_date.text = "Requested Date: "+resultModel.created_at
    }
    class MyViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        lateinit var txt_transaction_date : TextView
        lateinit var txt_transaction_type : TextView
        lateinit var txt_transaction_diamond : TextView
        lateinit var txt_requested_date : TextView

        /**
         * Views are looked up once per holder, so rebinding a recycled row reuses them without
         * further findViewById calls.
         */
        init {
            txt_transaction_date =   itemView.findViewById(R.id.txt_transaction_date)
            txt_transaction_type =   itemView.findViewById(R.id.txt_transaction_type)
            txt_transaction_diamond =   itemView.findViewById(R.id.txt_transaction_diamond)
            txt_requested_date =   itemView.findViewById(R.id.txt_requested_date)
        }
    }
}
