/*
 * Shows a list of wallet transactions in a RecyclerView, inflating one row per entry and filling
 * its date, type and count fields from the matching model at that position.
 */
package com.app.firemax

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.firemax.DataModels.WalletHistoryModel

/**
 * The adapter reads this list directly, so callers who change it must notify the adapter.
 */
class WalletHistoryAdapter(
    var arrResultData: ArrayList<WalletHistoryModel>
) :
    RecyclerView.Adapter<WalletHistoryAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return arrResultData.size
    }

    /**
     * The three views are found once per holder, so binding rows does not search again.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_transaction_date: TextView = view.findViewById(R.id.txt_transaction_date)
        var txt_transaction_type: TextView = view.findViewById(R.id.txt_transaction_type)
        var txt_transaction_diamond: TextView = view.findViewById(R.id.txt_transaction_diamond)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.inflate_wallet_history, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val list = arrResultData[position]
        holder.txt_transaction_date.text=list.created_at
        holder.txt_transaction_type.text=list.type
        // The count is converted to a string because the text property takes a CharSequence.
        holder.txt_transaction_diamond.text=list.daimonds.toString()
    }


}
