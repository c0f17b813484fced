/*
 * Shows wallet history entries in a RecyclerView, one wallet_history_row per DataXXXXX.
 * onCreateViewHolder inflates a row, VH finds its three TextViews once, and onBindViewHolder fills
 * them from the entry at that position. The list is kept by reference, so the rows follow whatever
 * the caller's list holds when they are bound.
 */
package com.example.king.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.king.R;
import com.example.king.model.DataXXXXX;

import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.VH> {
    Context context;
    List<DataXXXXX> list;

    public WalletHistoryAdapter(Context context, List<DataXXXXX> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params, and the
        // RecyclerView then adds the row itself.
        return new VH(LayoutInflater.from(context).inflate(R.layout.wallet_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        DataXXXXX entry = list.get(position);
        holder.date.setText(entry.getDate());
        holder.remark.setText(entry.getRemark());
        // The amount string is shown as received after the prefix, so "200" reads "Rs. 200".
        holder.amount.setText("Rs. " + entry.getAmount());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VH extends RecyclerView.ViewHolder {
        TextView date;
        TextView remark;
        TextView amount;

        public VH(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            remark = itemView.findViewById(R.id.remark);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
