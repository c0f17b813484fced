/*
 * Shows one row per string in the list, each with an editable amount field, and keeps two results
 * in step with those edits: a map from row label to entered amount, and a running total written
 * into the TextView given to the constructor. setminmax starts a message request, and its callback
 * stores minimum and maximum limits, taking the haruf or the jodi pair depending on isHaruf.
 * checkminmax later tests every mapped amount against those limits. Until the callback succeeds
 * both limits stay 0, so any positive amount is reported as above the maximum.
 */
package com.example.king.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.king.Api.ApiCall;
import com.example.king.Api.messageRes;
import com.example.king.R;
import com.example.king.model.messagemodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.VH> {
    List<String> list;

    int minimumAmount = 0;
    int maxamount = 0;
    // Takes the haruf or jodi amount limits from the first message returned by the API
    messageRes messageRes = new messageRes() {
        @Override
        public void onSucess(messagemodel messagemodel) {

            if (messagemodel != null) {
                Log.d("setminmax", messagemodel.getMessage().get(0).getHaruf_maximum());
                if (isHaruf) {
                    maxamount = Integer.valueOf(messagemodel.getMessage().get(0).getHaruf_maximum());
                    minimumAmount = Integer.valueOf(messagemodel.getMessage().get(0).getHaruf_mimimum());
                } else {
                    maxamount = Integer.valueOf(messagemodel.getMessage().get(0).getJodi_maximum());
                    minimumAmount = Integer.valueOf(messagemodel.getMessage().get(0).getJodi_minimum());

                }

            }

        }

        @Override
        public void onFailure(String Failure) {

        }

    };
    Context context;
    /**
     * Row label to the amount entered for it; rows with an empty field have no entry.
     */
    HashMap<String, Integer> amthm = new HashMap<>();
    TextView openGameTotalAmount;
    int totalAmount_digit = 0;
    int current = 0;
    Boolean isHaruf;
    RecyclerView recyclerView;

    public GridAdapter(Context context, List<String> list, TextView tv, Boolean isHaruf, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
        this.openGameTotalAmount = tv;
        // The total starts from the TextView's current text, so that text must parse as an integer
        // or Integer.valueOf throws.
        this.totalAmount_digit = Integer.valueOf(tv.getText().toString());
        this.isHaruf = isHaruf;
        this.recyclerView = recyclerView;

    }

    public void setminmax(int minimumAmount, int maxamount) {
        // The limits change only when the request succeeds; a failure leaves the previous values
        // in place.
        new ApiCall().message(messageRes);
    }

    public HashMap<String, Integer> getAmthm() {
        return amthm;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.jantari_counting_row, parent, false);
        return new VH(view);


    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int pos) {
        // This position is captured by the watcher below, which updates the entry for this row.
        int position = holder.getAdapterPosition();
        holder.listCounting.setText(String.valueOf(list.get(position)));

        if (holder.jan_enumber.getText().toString().isEmpty()) {
            amthm.remove(list.get(position));
        }
        // A holder bound again drops its earlier watcher, so each edit is counted once.
        holder.jan_enumber.removeTextChangedListener(holder.watcher);
        holder.watcher = new TextWatcher() {
            // Amount the field held just before the current edit, subtracted from the total so the
            // old value is not counted twice.
            int previousvalue = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!s.toString().isEmpty()) {
                    previousvalue = Integer.valueOf(s.toString());
                    Log.d("Grid_adapter", previousvalue + "");
                } else {
                    amthm.remove(list.get(position));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keep the shown total in step: drop the old amount, add the new one
                if (s.toString().isEmpty()) {
                    amthm.remove(list.get(position));
                    // Example: total 100, field held 20 and is cleared, so the total becomes 100 -
                    // 20 = 80.
                    totalAmount_digit = Integer.valueOf(openGameTotalAmount.getText().toString()) - previousvalue;
                    previousvalue = 0;
                } else {
                    amthm.put(String.valueOf(list.get(position)), Integer.valueOf(s.toString()));
                    // Example: total 100, field changes from 20 to 25, so the total becomes 100 +
                    // 25 - 20 = 105.
                    totalAmount_digit = Integer.valueOf(openGameTotalAmount.getText().toString()) + Integer.valueOf(s.toString()) - previousvalue;
                }
                openGameTotalAmount.setText(totalAmount_digit + "");
            }
        };
        holder.jan_enumber.addTextChangedListener(holder.watcher);


    }

    /**
     * Keeps the current watcher so a later bind can detach it before adding a new one.
     */
    class VH extends RecyclerView.ViewHolder {
        TextView listCounting;
        EditText jan_enumber;
        TextWatcher watcher;

        public VH(@NonNull View itemView) {
            super(itemView);
            listCounting = itemView.findViewById(R.id.listCounting);
            jan_enumber = itemView.findViewById(R.id.jan_enumber);
        }
    }

    public String checkminmax() {
        String res = "";
        for (Map.Entry<String, Integer> entry : amthm.entrySet()) {
            // For integers, at least maxamount + 1 means greater than maxamount: with a maximum of
            // 500, 500 passes and 501 fails. The first failing entry in HashMap iteration order is
            // reported, and that order is not fixed.
            if (entry.getValue() >= maxamount + 1) {
                res = "Please enter amount less than " + maxamount + " for " + entry.getKey();
                return res;
            } else if (entry.getValue() < minimumAmount) {
                res = "Please enter amount greater than " + minimumAmount + " for " + entry.getKey();
                return res;
            }


        }

        // An empty string means every entered amount is within the limits, including when nothing
        // was entered.
        return res;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a holder for a
        // different row and the typed text stays with its row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
