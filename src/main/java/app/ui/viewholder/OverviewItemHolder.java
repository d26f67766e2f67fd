/*
 * A RecyclerView row holder whose subclasses implement bind to fill the row's views from one
 * OverviewItem.
 */
package app.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.model.view_holder.OverviewItem;

public abstract class OverviewItemHolder extends RecyclerView.ViewHolder {

    public OverviewItemHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(OverviewItem overviewItem);
}
