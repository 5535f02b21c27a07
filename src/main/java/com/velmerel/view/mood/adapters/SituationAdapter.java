/*
 * Shows each Mood's word as a button in a list; tapping a button reports its row position through
 * Callback, and setItems replaces the list and rebinds every row.
 */
package com.velmerel.view.mood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.model.Mood;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class SituationAdapter extends RecyclerView.Adapter{

    /**
     * getItemCount reads this list's size, and its order defines the positions sent to Callback.
     */
    private ArrayList<Mood> situations;
    private Context context;
    private Callback callback;

    public interface Callback {
        void onSituationClick(int position);
    }

    public SituationAdapter(ArrayList<Mood> situations, Context context, Callback callback) {
        this.situations = situations;
        this.context = context;
        this.callback = callback;
    }

    //get the size of the list
    @Override
    public int getItemCount() {
        return situations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.item_list_situation, parent, false);
        return new SituationItemHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (situations != null){
            SituationItemHolder itemHolder = (SituationItemHolder) holder;
            Mood situation = situations.get(position);
            itemHolder.btnSituation.setText(situation.getWord());
            // Set on every bind so a recycled button reports its current row; a null callback
            // makes the tap do nothing.
            itemHolder.btnSituation.setOnClickListener(view -> {
                if (callback != null){
                    callback.onSituationClick(position);
                }
            });
        }

    }

    /**
     * Only the button is clickable; the holder sets no listener on the row view itself.
     */
    public class SituationItemHolder extends RecyclerView.ViewHolder{

        private Button btnSituation;

        public SituationItemHolder(View itemView) {
            super(itemView);
            btnSituation = (Button) itemView.findViewById(R.id.btnSituation);
        }

    }

    /**
     * Stores the given list reference and rebinds all rows, which also refreshes the positions the
     * buttons report.
     */
    public void setItems(ArrayList<Mood> situations){
        this.situations = situations;
        notifyDataSetChanged();
    }
}
