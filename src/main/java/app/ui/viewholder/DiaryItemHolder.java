/*
 * Base holder for diary cards: each subclass receives one DiaryItem in bind and casts it to its
 * own type.
 */
package app.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.model.view_holder.DiaryItem;

public abstract class DiaryItemHolder extends RecyclerView.ViewHolder {

    DiaryItemHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(DiaryItem diaryItem);
}
