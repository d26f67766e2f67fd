/*
 * Lists the dose times of a pill course, each row showing a zero-padded time, a two-decimal dose
 * and the single unit label given to the constructor. Whether rows offer a delete button is fixed
 * at construction and applied as each holder is created. A tap on that button reports the row's
 * current adapter position to the DeleteClickListener the caller supplied.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;

import java.util.ArrayList;
import java.util.Locale;

public class PillCourseAdapter extends RecyclerView.Adapter {

    private final ArrayList courses;
    private final DeleteClickListener deleteListener;
    private final boolean showDelete;
    /**
     * One unit label shared by every row of the course.
     */
    private final String doseUnit;

    public PillCourseAdapter(ArrayList courses, String doseUnit, DeleteClickListener deleteListener, boolean showDelete) {
        this.courses = courses;
        this.doseUnit = doseUnit;
        this.deleteListener = deleteListener;
        this.showDelete = showDelete;
    }

    public void bindCourseItem(PillCourseViewHolder holder, int position) {
        PillCourseItem courseItem = (PillCourseItem) courses.get(position);
        // Hour and minute are zero-padded to two digits in the default locale, so hour 8 and
        // minute 5 show as "08 : 05".
        holder.doseTime.setText(new StringBuilder().append(String.format(Locale.getDefault(), "%02d", courseItem.getHour())).append(" : ").append(String.format(Locale.getDefault(), "%02d", courseItem.getMinute())).toString());
        holder.dose.setText(TextViewUtils.formatTwoDecimals(courseItem.getDosage()));
        holder.doseUnitLabel.setText(doseUnit);
    }

    @Override
    public PillCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pill_course_item, parent, false);
        // The flag and listener go to the holder because both are wired once at creation, not on
        // each bind.
        return new PillCourseViewHolder(itemView, showDelete, deleteListener);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourseItem((PillCourseViewHolder) holder, position);
    }

    /**
     * Callback for the delete button, receiving the tapped view and the row's position at the
     * moment of the tap.
     */
    public interface DeleteClickListener {
        void onDeleteClick(View v, int position);
    }

    static class PillCourseViewHolder extends RecyclerView.ViewHolder {
        TitleView dose;
        LabelView doseUnitLabel;
        LabelInputView doseTime;
        View deleteButton;

        PillCourseViewHolder(View itemView, boolean showDelete, final DeleteClickListener listener) {
            super(itemView);
            dose = (TitleView) itemView.findViewById(R.id.dose);
            doseUnitLabel = (LabelView) itemView.findViewById(R.id.dose_unit);
            doseTime = (LabelInputView) itemView.findViewById(R.id.dose_time);
            deleteButton = itemView.findViewById(R.id.delete_dose);
            // Set once per holder, since showDelete cannot change after construction.
            if (showDelete) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                deleteButton.setVisibility(View.GONE);
            }
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not at bind time, so it stays
                    // correct after rows above it are removed; RecyclerView reports NO_POSITION
                    // (-1) while the holder has no current position.
                    listener.onDeleteClick(v, PillCourseViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

}
