/*
 * Keeps pooling state on views through view tags. setPoolingContainer stores a Boolean under one
 * key, and the dispose methods visit views and call disposeListeners on a PoolingListenerHolder
 * kept under the other key.
 */
package ui.pooling;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.a1_2;
import androidx.core.view.b1_2;

import be.l_2;

import java.util.Iterator;

public abstract class ViewPoolingUtils {
    private static final int listenerHolderTagId = PoolingTagKeys.pooling_container_listener_holder_tag;
    private static final int isPoolingTagId = PoolingTagKeys.is_pooling_container_tag;

    /**
     * Every visited view ends up with a holder tag, even if it had none, because the lookup goes
     * through getOrCreateHolder.
     */
    public static final void disposeViewTree(View $this$disposeViewTree) {
        l_2.e($this$disposeViewTree, "<this>");
        for (Iterator iterator = b1_2.a($this$disposeViewTree).iterator(); iterator.hasNext();) {
            View v = (View) iterator.next();
            getOrCreateHolder(v).disposeListeners();
        }
    }

    /**
     * Same per-view disposal as disposeViewTree, but starting from a ViewGroup.
     */
    public static final void disposeGroupTree(ViewGroup $this$disposeGroupTree) {
        l_2.e($this$disposeGroupTree, "<this>");
        for (Iterator iterator = a1_2.a($this$disposeGroupTree).iterator(); iterator.hasNext();) {
            View v = (View) iterator.next();
            getOrCreateHolder(v).disposeListeners();
        }
    }

    // The holder is stored as a view tag and created on first access.
    private static final PoolingListenerHolder getOrCreateHolder(View $this$getOrCreateHolder) {
        int i = listenerHolderTagId;
        PoolingListenerHolder existing = (PoolingListenerHolder) $this$getOrCreateHolder.getTag(i);
        if (existing != null) {
            return existing;
        }
        PoolingListenerHolder created = new PoolingListenerHolder();
        $this$getOrCreateHolder.setTag(i, created);
        return created;
    }

    public static final void setPoolingContainer(View $this$setPoolingContainer, boolean value) {
        l_2.e($this$setPoolingContainer, "<this>");
        // A false value is stored as a Boolean too, rather than removing the tag.
        $this$setPoolingContainer.setTag(isPoolingTagId, Boolean.valueOf(value));
    }
}
