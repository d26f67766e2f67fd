/*
 * Shows ChipItem chips in a RecyclerView and lets the user switch each one on or off by tapping
 * it. The selection is a SparseBooleanArray keyed by adapter position. toggleItem and
 * setSelectedChips write it, bindChip reads it to style each row, and getSelectedItems reads it to
 * return the chosen items. Because flags are keyed by position rather than by item, inserting,
 * removing or reordering items changes which item a stored flag refers to.
 */
package adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.obdeto.healthplus.R;

import app.util.ThemeUtils;

import java.util.ArrayList;

public class ChipAdapter extends RecyclerView.Adapter {

    private final ArrayList items;
    private final Context context;
    /**
     * Holds only true entries, so an unselected position is simply absent and every lookup uses
     * get(position, false).
     */
    private final SparseBooleanArray selectedStates;

    public ChipAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        selectedStates = new SparseBooleanArray();
    }

    /**
     * Non-static so that its click listener can reach the enclosing adapter's selection state.
     */
    class ChipHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        LabelView text;

        ChipHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.chip_icon);
            text = itemView.findViewById(R.id.chip_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(ChipAdapter.this, getAdapterPosition());
                }
            });
        }
    }

    static void toggleSelection(ChipAdapter adapter, int position) {
        adapter.toggleItem(position);
    }

    /**
     * Deleting the entry instead of storing false keeps the array limited to selected positions.
     * notifyItemChanged makes RecyclerView rebind the row, so bindChip redraws its colours.
     */
    private void toggleItem(int position) {
        if (selectedStates.get(position, false)) {
            selectedStates.delete(position);
        } else {
            selectedStates.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * Walks items in list order, so the result follows list order, not the order in which chips
     * were tapped.
     */
    public ArrayList getSelectedItems() {
        ArrayList selectedItemList = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            if (selectedStates.get(i, false)) {
                selectedItemList.add((ChipItem) items.get(i));
            }
        }
        return selectedItemList;
    }

    public void bindChip(final ChipHolder holder, final int position) {
        ChipItem item = (ChipItem) items.get(position);
        // getIdentifier looks up the drawable by resource name at run time and yields 0 when no
        // drawable has that name.
        holder.icon.setImageResource(context.getResources().getIdentifier(item.getIconResName(),
                "drawable", context.getPackageName()));
        holder.text.setText(item.getText());
        holder.itemView.setActivated(selectedStates.get(position, false));
        if (holder.itemView.isActivated()) {
            holder.itemView.setBackgroundColor(ThemeUtils.getColorAccent(context));
            // mutate gives this row its own drawable state, so the tint does not spread to other
            // users of the same drawable.
            holder.icon.getDrawable().mutate().setColorFilter(ThemeUtils.getColorIconInverse(context), PorterDuff.Mode.SRC_IN);
            holder.text.setTextColor(ThemeUtils.getTextColorPrimaryInverse(context));
        } else {
            holder.itemView.setBackgroundColor(ThemeUtils.getColorBackgroundSecondary(context));
            holder.icon.getDrawable().mutate().setColorFilter(ThemeUtils.getColorIcon(context), PorterDuff.Mode.SRC_IN);
            holder.text.setTextColor(ThemeUtils.getTextColorPrimary(context));
        }
    }


    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_item, parent, false);
        return new ChipHolder(view);
    }

    /**
     * Marks every position whose item id equals the id of any entry in selectedList. Existing
     * selections are kept, and a repeated match just sets the same flag again. Both lists are
     * compared in full, so the cost grows with the product of their sizes.
     */
    public void setSelectedChips(ArrayList selectedList){
        for (int i=0;i<items.size();i++){
            for(Object itemObj: selectedList){
                if(((ChipItem)itemObj).getId()==((ChipItem)items.get(i)).getId()){
                    selectedStates.put(i, true);
                    notifyItemChanged(i);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChip((ChipHolder) holder, position);
    }
}
