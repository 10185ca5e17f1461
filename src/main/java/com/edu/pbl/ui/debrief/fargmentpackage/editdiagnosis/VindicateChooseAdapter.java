/*
 * RecyclerView adapter that shows one row per VindicateRecord: its icon, a title joining the name
 * and the description in full-width brackets, and a check mark that is visible only when the
 * record is selected. Row taps are passed by position to an optional ItemClickListener, and the
 * adapter never changes the selection itself.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateRecord;
import com.edu.pblstudent.R;

import java.util.LinkedList;

public class VindicateChooseAdapter extends RecyclerView.Adapter<VindicateChooseAdapter.VindicateViewHolder> {
    private LinkedList<VindicateRecord> vindicateList;

    private ItemClickListener clickListener;

    public VindicateChooseAdapter(LinkedList<VindicateRecord> vl){ this.vindicateList = vl; }

    @Override
    public void onBindViewHolder(@NonNull VindicateViewHolder holder, int position) {
        VindicateRecord vindicate = vindicateList.get(position);
        // getType is passed straight to setImageResource, so it must hold a drawable resource id.
        int icon = vindicate.getType();
        holder.iconView.setImageResource(icon);
        String title = vindicate.getName();
        String description = vindicate.getDescription();
        holder.titleView.setText(title + "（" + description + "）");

        if(vindicate.isSelected())
            holder.checkedView.setVisibility(View.VISIBLE);
        else
            holder.checkedView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public VindicateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vindicate_choose, parent, false);
        return new VindicateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return(vindicateList == null) ? 0 : vindicateList.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only swaps the reference; the RecyclerView redraws only after one of the adapter's notify
     * methods is called.
     */
    public void setVindicateList(LinkedList<VindicateRecord> vl) { this.vindicateList = vl;}

    class VindicateViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView checkedView;

        public VindicateViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_vindicate_icon);
            titleView = itemView.findViewById(R.id.tv_vindicate_title);
            checkedView = itemView.findViewById(R.id.iv_vindicate_checked);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        // The position is read at click time, so it reflects the row's current
                        // place. It can be NO_POSITION while the item is being removed.
                        clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
