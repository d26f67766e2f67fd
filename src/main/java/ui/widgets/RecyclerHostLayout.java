/*
 * Builds a horizontal LinearLayout base that, once found in an activity's layout, creates a
 * RecyclerView at runtime, fills itself with it and attaches a StepperAdapter with a vertically
 * scrolling linear layout manager. Builder collects a view id and three optional listener
 * callbacks, then looks up the host by that id, hands itself to the host and binds the recycler,
 * so setViewId must come before build. Item is an Observable row model in which only a change of
 * the enabled flag notifies observers.
 */
package ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Observable;

import base.BaseActivity;
import app.ui.adapters.StepperAdapter;

public abstract class RecyclerHostLayout extends LinearLayout {
    private StepperAdapter item;
    private RecyclerView recyclerView;
    /**
     * Holds the builder that produced this host, giving access to its listeners; set by
     * Builder.build before the recycler is bound.
     */
    private RecyclerHostLayout.Builder builder;

    public RecyclerHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call creates and adds a new RecyclerView rather than reusing the earlier one, so a
     * second call leaves two recyclers in the layout and getRecyclerView returns only the latest.
     */
    public void bindRecycler(StepperAdapter dynamicItem) {
        setOrientation(LinearLayout.HORIZONTAL);
        //create recycler dynamically
        recyclerView = new RecyclerView(getContext());
        RecyclerView.LayoutParams params =
                new RecyclerView.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        addView(recyclerView);
        //setup recycler
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        item = dynamicItem;
        recyclerView.setAdapter(dynamicItem);
    }

    /**
     * Returns null until bindRecycler has run.
     */
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void setBuilder(RecyclerHostLayout.Builder builder) {
        this.builder = builder;
    }

    public interface ActionListener {
        void onAction();
    }

    public interface ItemListener {
        void onItemSelected(int index);
    }

    public interface IndexListener {
        void onIndexSelected(int index);
    }

    public static class Builder {
        private final BaseActivity activity;

        private IndexListener indexListener;
        private ItemListener itemListener;
        private ActionListener actionListener;

        /**
         * Stays 0 if setViewId is never called; build passes it to findViewById and casts the
         * result, so an id that finds no view or a different view type makes build throw.
         */
        private int viewId;

        public Builder(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * setBuilder runs before bindRecycler so the host already holds the builder, and its
         * listeners, by the time the adapter is attached.
         */
        public RecyclerHostLayout build(StepperAdapter dynamicItem) {
            //get view
            RecyclerHostLayout mainViewHost = (RecyclerHostLayout) activity.findViewById(viewId);
            //set builder
            mainViewHost.setBuilder(Builder.this);
            //bind recycler
            mainViewHost.bindRecycler(dynamicItem);
            return mainViewHost;
        }

        public IndexListener getIndexListener() {
            return indexListener;
        }

        public RecyclerHostLayout.Builder setIndexListener(IndexListener indexListener) {
            this.indexListener = indexListener;
            return this;
        }

        public ItemListener getItemListener() {
            return itemListener;
        }

        public RecyclerHostLayout.Builder setItemListener(ItemListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public ActionListener getActionListener() {
            return actionListener;
        }

        public RecyclerHostLayout.Builder setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public Builder setViewId(int viewId) {
            this.viewId = viewId;
            return this;
        }
    }

    public static class Item extends Observable {
        private String title;
        private String subtitle;
        private boolean checked;
        private Object value;
        private boolean enabled = true;
        private boolean loading = false;

        public String getSubtitle() {
            return this.subtitle;
        }

        public Object getValue() {
            return this.value;
        }

        public String getTitle() {
            return this.title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public synchronized boolean isLoading() {
            return loading;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Only this setter calls setChanged and notifyObservers, so observers hear about enabled
         * changes; title, subtitle, checked, value and loading change silently and must be re-read
         * by whoever displays them.
         */
        public void setEnabled(boolean enabled) {
            synchronized (this) {
                this.enabled = enabled;
            }
            setChanged();
            notifyObservers();
        }

        public void setSubtitle(String s) {
            subtitle = s;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
