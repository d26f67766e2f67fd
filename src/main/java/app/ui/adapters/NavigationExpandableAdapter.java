/*
 * Backs a two-level navigation menu in an expandable list. Each group either carries a list of
 * child items, so it expands and its children are the selectable entries, or has a null child list
 * and is itself the selectable entry. selectItem walks every group, sets the checked flags by
 * navigation id, redraws, and may report the id to the listener. The row views read those checked
 * flags to choose accent or normal colors, and group and child ids are simply their positions.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.model.NavigationChildItem;
import com.android.droidinfinity.commonutilities.model.NavigationGroupItem;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import java.util.ArrayList;

public class NavigationExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList groups;
    private final NavigationListener listener;

    public interface NavigationListener {
        void onItemSelected(int navigationId);
    }

    public NavigationExpandableAdapter(Context context, ArrayList groups, NavigationListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    /**
     * Checks every child or childless group whose id equals navigationId and unchecks all others,
     * so an id that matches nothing leaves no entry checked. The checked flag of a group that has
     * children is never changed here.
     */
    public synchronized void selectItem(int navigationId, boolean notifyListener) {
        for(NavigationGroupItem group : (ArrayList<NavigationGroupItem>) groups) {
            if(group.getNavigationChildItems() != null) {
                for(NavigationChildItem child : group.getNavigationChildItems()) {
                    if(child.getNavigationId() == navigationId)
                        child.setChecked(true);
                    else
                        child.setChecked(false);
                }
            } else {
                if(group.getNavigationId() == navigationId)
                    group.setChecked(true);
                else
                    group.setChecked(false);
            }
        }

        // Redraws the rows so they pick up the new checked colors.
        notifyDataSetChanged();

        // With notifyListener false only the highlight changes; the listener is also skipped when
        // it is null.
        if(notifyListener && listener != null)
            listener.onItemSelected(navigationId);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group without a child list yields null here, which matches getChildrenCount returning
        // 0 for it.
        if(((NavigationGroupItem) groups.get(groupPosition)).getNavigationChildItems() == null) return null;
        return ((NavigationGroupItem) groups.get(groupPosition)).getNavigationChildItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions and hasStableIds returns false, so ids change whenever the lists are
        // reordered.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NavigationChildItem child = (NavigationChildItem) getChild(groupPosition, childPosition);

        // A recycled row is reused as is; only the icon, text and colors are rebound below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_navigation_item, parent, false);
        }
        ImageView itemIcon = convertView.findViewById(ViewIds.nav_itemIcon);
        TextView itemText = convertView.findViewById(ViewIds.nav_itemText);
        itemIcon.setImageResource(child.getIconResId());
        itemText.setText(child.getText());

        // Checked entries take the theme accent color on both icon and text; the others use the
        // icon color and the primary text color.
        if(child.isChecked()) {
            itemIcon.setColorFilter(ThemeUtils.getColorAccent(context));
            itemText.setTextColor(ThemeUtils.getColorAccent(context));
        } else {
            itemIcon.setColorFilter(ThemeUtils.getColorIcon(context));
            itemText.setTextColor(ThemeUtils.getTextColorPrimary(context));
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(((NavigationGroupItem) groups.get(groupPosition)).getNavigationChildItems() == null) return 0;
        return ((NavigationGroupItem) groups.get(groupPosition)).getNavigationChildItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavigationGroupItem group = (NavigationGroupItem) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_navigation_group, parent, false);
        }
        ImageView itemIcon = convertView.findViewById(ViewIds.nav_group_itemIcon);
        ImageView itemExpandedIndicator = convertView.findViewById(ViewIds.nav_groupExpandedIndicator);
        TextView itemText = convertView.findViewById(ViewIds.nav_group_itemText);
        itemText.setText(group.getText());

        // A group whose icon resource id is 0 or less shows no icon, and the GONE view gives up
        // its space.
        if(group.getIconResId() > 0) {
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setImageResource(group.getIconResId());
        } else
            itemIcon.setVisibility(View.GONE);

        // Only groups with a child list show the indicator, with the expand-less image when
        // expanded and expand-more when collapsed.
        if(group.getNavigationChildItems() != null) {
            itemExpandedIndicator.setVisibility(View.VISIBLE);
            if(isExpanded)
                itemExpandedIndicator.setImageResource(R.drawable.ic_expand_less);
            else
                itemExpandedIndicator.setImageResource(R.drawable.ic_expand_more);
        } else
            itemExpandedIndicator.setVisibility(View.GONE);

        // Same coloring rule as child rows, driven by the group's own checked flag, which
        // selectItem sets only for childless groups.
        if(group.isChecked()) {
            itemIcon.setColorFilter(ThemeUtils.getColorAccent(context));
            itemText.setTextColor(ThemeUtils.getColorAccent(context));
        } else {
            itemIcon.setColorFilter(ThemeUtils.getColorIcon(context));
            itemText.setTextColor(ThemeUtils.getTextColorPrimary(context));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be clicked, including one that is already checked.
        return true;
    }
}
