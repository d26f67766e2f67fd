package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import app.core.Preconditions;

/**
 * Helper that adds emoji processing to a TextView through its input filters and
 * transformation method.
 */
public final class EmojiTextHelper {

    private final HelperBase delegate;

    /**
     * Creates an instance of TextHelper.
     *
     * @param textView textView instance
     */
    public EmojiTextHelper(final TextView textView, final boolean emojiCompatApplied) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        if (!emojiCompatApplied) {
            delegate = new EmojiDisabledHelper(textView);
        } else {
            delegate = new EmojiEnabledHelper(textView);
        }
    }

    /**
     * Returns {@code filters} with the {@link EmojiInputFilter} added when enabled, or with
     * any {@link EmojiInputFilter}s removed when disabled.
     *
     * @param filters input filters that are used by TextView
     * @return the updated input filters
     */
    public InputFilter[] getFilters(InputFilter[] filters) {
        return delegate.getFilters(filters);
    }

    /**
     * Re-applies the transformation method of the TextView when all caps is turned on.
     *
     * @param allCaps whether all caps is turned on
     */
    public void setAllCaps(final boolean allCaps) {
        delegate.setAllCaps(allCaps);
    }

    /**
     * Enables/disables the behavior.
     *
     * EmojiTextHelper by default enables emojis. By calling {@code setEnabled(false)}, it is
     * possible to disable any processing of emojis.
     *
     * @param enabled  when {@code false} does not process emojis at all.
     */
    public void setEnabled(final boolean enabled) {
        delegate.setEnabled(enabled);
    }

    /**
     * Abstract class to implement enable and disable logic for EmojiTextHelper.
     */
    abstract static class HelperBase {

        /**
         * Returns {@code filters} with the emoji input filter added or removed.
         *
         * @param filters input filters that are used by TextView
         * @return the updated input filters
         */
        abstract InputFilter[] getFilters(InputFilter[] filters);

        /**
         * Re-applies the transformation method when all caps is turned on.
         *
         * @param allCaps whether all caps is turned on
         */
        abstract void setAllCaps(boolean allCaps);

        /**
         * Enables/disables the behavior.
         *
         * @param enabled  when {@code false} does not process emojis at all.
         */
        abstract void setEnabled(boolean enabled);
    }

    private static class EmojiDisabledHelper extends HelperBase {
        private final EmojiEnabledHelper enabledHelper;
        EmojiDisabledHelper(final TextView textView) {
            super();
            enabledHelper = new EmojiEnabledHelper(textView);
        }

        /**
         * Returns whether emoji processing is NOT available to use.
         */
        private boolean isEmojiUnavailable() {
            return !androidx.emoji2.text.f_2.i();
        }

        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            if (isEmojiUnavailable()) {
                return filters;
            }
            return enabledHelper.getFilters(filters);
        }

        @Override
        void setAllCaps(boolean allCaps) {
            if (isEmojiUnavailable()) {
                return;
            }
            enabledHelper.setAllCaps(allCaps);
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiUnavailable()) {
                enabledHelper.setEnabledFlag(enabled);
            } else {
                enabledHelper.setEnabled(enabled);
            }
        }
    }

    private static class EmojiEnabledHelper extends HelperBase {
        private final EmojiInputFilter emojiFilter;
        private final TextView textView;
        private boolean enabled = true;

        EmojiEnabledHelper(final TextView textView) {
            this.textView = textView;
            this.emojiFilter = new EmojiInputFilter(textView);
        }

        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            if (!enabled) {
                return removeEmojiFilters(filters);
            }
            return addEmojiFilter(filters);
        }

        @Override
        void setAllCaps(boolean allCaps) {
            if (allCaps) {
                updateTransformationMethod();
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            this.enabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        void setEnabledFlag(boolean enabled) {
            this.enabled = enabled;
        }

        void updateTransformationMethod() {
            final TransformationMethod currentMethod = textView.getTransformationMethod();
            final TransformationMethod transformationMethod =
                    selectTransformationMethod(currentMethod);
            textView.setTransformationMethod(transformationMethod);
        }

        /**
         * Add the EmojiInputFilter to the provided InputFilters. If the filter already
         * contains an EmojiInputFilter, do not add a new one.
         */
        private InputFilter[] addEmojiFilter(final InputFilter[] filters) {
            final int length = filters.length;

            for (final InputFilter filter : filters) {
                if (filter == emojiFilter) {
                    // emoji filter already set
                    return filters;
                }
            }

            final InputFilter[] newArray = new InputFilter[length + 1]; // room for emoji filter
            System.arraycopy(filters, 0, newArray, 0, length);
            newArray[length] = emojiFilter;

            return newArray;
        }

        /**
         * Returns a SparseArray with any emoji filters in {@code filters}. The array index is
         * the index that the filter was found in the original array.
         */
        private SparseArray findEmojiFilters(InputFilter[] filters) {
            SparseArray inputFilters = new SparseArray(1);

            for (int i = 0; i < filters.length; ++i) {
                InputFilter filter = filters[i];
                if (filter instanceof EmojiInputFilter) {
                    inputFilters.put(i, filter);
                }
            }
            return inputFilters;
        }

        /**
         * Remove any instances of {@link EmojiInputFilter} in {@code filters}
         */
        private InputFilter[] removeEmojiFilters(final InputFilter[] filters) {
            final SparseArray inputFilters = findEmojiFilters(filters);
            if (inputFilters.size() == 0) {
                return filters;
            }
            final int length = filters.length;
            final InputFilter[] result = new InputFilter[filters.length - inputFilters.size()];
            for (int i = 0, index = 0; i < length; i++) {
                if (inputFilters.indexOfKey(i) < 0) {
                    result[index] = filters[i];
                    index++;
                }
            }
            return result;
        }

        private TransformationMethod wrapTransformationMethod(TransformationMethod method) {
            if (method instanceof EmojiTransformationMethod) {
                // this method is already wrapped
                return method;
            }

            if (method instanceof PasswordTransformationMethod) {
                // don't wrap password transformation methods
                return method;
            }

            return new EmojiTransformationMethod(method);
        }

        /**
         * Unwraps the given transformationMethod if it is an already instance of {@link
         * EmojiTransformationMethod}, return it back if not.
         */
        private TransformationMethod unwrapTransformationMethod(TransformationMethod method) {
            if (method instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) method).getOriginalTransformationMethod();
            }

            return method;
        }

        private void updateFilters() {
            final InputFilter[] filters = textView.getFilters();
            textView.setFilters(getFilters(filters));
        }

        TransformationMethod selectTransformationMethod(
                final TransformationMethod transformationMethod) {
            if (enabled) {
                return wrapTransformationMethod(transformationMethod);
            }
            return unwrapTransformationMethod(transformationMethod);
        }
    }
}
