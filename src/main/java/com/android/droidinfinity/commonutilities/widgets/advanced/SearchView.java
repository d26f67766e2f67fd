/*
 * Builds a search overlay that opens and closes with a reveal animation, lists suggestions from a
 * history content provider, and hands typed or spoken queries to a SearchListener. Each text
 * change refilters the suggestion cursor, swaps the clear and voice buttons, and forwards real
 * changes to the listener. On submit the listener may consume the query; if not, the query is
 * saved to history, the cursor reloads, and the overlay closes and empties. The first history
 * cursor loads in the constructor while historyType is still -1; rows for a type set later appear
 * once filtering or a submit reloads the cursor.
 */
package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.droidinfinity.commonutilities.misc.database.SearchViewHistoryProvider;
import com.android.droidinfinity.commonutilities.widgets.layout.RevealLinearLayout;

import java.util.List;
import java.util.Locale;

import base.BaseActivity;
import app.dialog.SimpleDialogBuilder;
import preferences.PreferenceStore;
import com.obdeto.healthplus.R;
import app.resources.ViewIds;
import app.ui.adapters.SearchHistoryAdapter;
import app.util.ThemeUtils;
import app.util.ViewAnimations;

public class SearchView extends CoordinatorLayout {
    private Context context;
    private CoordinatorLayout searchLayout;
    private ListAdapter suggestionAdapter;
    /**
     * searchOpen makes repeated openSearch or closeSearch calls do nothing; animated and
     * saveHistory are set true in the constructor and nothing shown changes them.
     */
    private boolean searchOpen, animated, saveHistory;
    private LinearLayout searchBar;
    private RevealLinearLayout revealLayout;
    private EditText searchEditText;
    private ImageButton clearButton, voiceButton, backButton, barcodeButton;
    /**
     * previousQuery keeps the text from the last change, so the listener hears only about real
     * changes.
     */
    private CharSequence currentQuery, previousQuery;
    /**
     * Limits every history query and insert to this type; -1 until setHistoryType is called.
     */
    private int historyType = -1;
    private ListView suggestionList;
    private SearchListener searchListener;
    /**
     * clearingFocus is true only while clearFocus runs, and during that time requestFocus returns
     * false.
     */
    private boolean voiceEnabled = true, clearingFocus, barcodeEnabled = true;
    /**
     * Defaults to 0, so any non-empty text runs the LIKE search.
     */
    private int suggestionThreshold;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets animated and saveHistory before initViews, which inflates the layout and loads the
     * first history cursor.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        animated = true;
        saveHistory = true;


        //init view
        initViews();
    }

    public void setBarcodeEnabled(boolean barcodeEnabled, View.OnClickListener listener) {
        this.barcodeEnabled = barcodeEnabled;
        updateBarcodeButton(barcodeEnabled, listener);
    }

    /**
     * hasText carries setBarcodeEnabled's flag; the button shows only when barcode is enabled,
     * that flag is true and the stored camera preference is 1.
     */
    private void updateBarcodeButton(boolean hasText, View.OnClickListener listener) {
        if (!barcodeEnabled) {
            barcodeButton.setVisibility(GONE);
            return;
        }
        if (hasText && PreferenceStore.getInt("camera", -1) == 1) {
            barcodeButton.setVisibility(VISIBLE);
            barcodeButton.setOnClickListener(listener);
            return;
        }
        barcodeButton.setVisibility(GONE);
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
        this.updateVoiceButton(voiceEnabled);
    }

    private void updateClearButton(boolean hasText) {
        clearButton.setVisibility(hasText ? VISIBLE : GONE);
    }

    /**
     * Visible only when voice is enabled, hasText is true and a speech-recognition activity
     * exists; onQueryTextChanged passes true for an empty box, so the mic shows only while the box
     * is empty.
     */
    private void updateVoiceButton(boolean hasText) {
        if (!voiceEnabled) {
            voiceButton.setVisibility(GONE);
            return;
        }
        if (hasText) {
            if (isVoiceAvailable()) {
                voiceButton.setVisibility(VISIBLE);
                return;
            }
        }
        voiceButton.setVisibility(GONE);
    }

    private void initViews() {
        //load layout
        LayoutInflater.from(context).inflate(R.layout.widget_search_view, this, true);
        //init layout items
        searchLayout = (CoordinatorLayout) this.findViewById(ViewIds.search_layout);
        revealLayout = (RevealLinearLayout) this.findViewById(ViewIds.reveal_search_bar);
        View transparentView = searchLayout.findViewById(ViewIds.transparent_view);
        searchBar = (LinearLayout) searchLayout.findViewById(ViewIds.search_bar);
        backButton = (ImageButton) searchLayout.findViewById(ViewIds.action_back);
        searchEditText = (EditText) searchLayout.findViewById(ViewIds.et_search);
        voiceButton = (ImageButton) searchLayout.findViewById(ViewIds.action_voice);
        clearButton = (ImageButton) searchLayout.findViewById(ViewIds.action_clear);
        barcodeButton = (ImageButton) searchLayout.findViewById(ViewIds.action_barcode);
        suggestionList = (ListView) searchLayout.findViewById(ViewIds.suggestion_list);

        //set typeface
        searchEditText.setTypeface(ThemeUtils.loadBoldTypeface(getContext()));

        //listeners
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        transparentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        //set defaults
        setVoiceEnabled(true);
        // Barcode starts hidden until a caller enables it with a click listener.
        setBarcodeEnabled(false, null);
        //set up listeners
        setupListeners();

        //init the suggestion list
        suggestionAdapter = new SearchHistoryAdapter(context, loadHistory(), 0);
        ((CursorAdapter) suggestionAdapter).setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String text = constraint.toString();
                if (text.length() < suggestionThreshold || text.isEmpty()) {
                    return loadHistory();
                } else {
                    // Matches the text anywhere in a stored query within this history type, saved
                    // history first, then alphabetical. Example: threshold 2 and typing "ap"
                    // searches LIKE "%ap%".
                    return context.getContentResolver().query(SearchViewHistoryProvider.Contract.History.CONTENT_URI, null,
                            "query LIKE ? AND history_type = " + getHistoryType(), new String[]{"%" + text + "%"},
                            "is_history DESC, query");
                }

            }
        });

        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setTextFilterEnabled(true);
    }

    private void setupListeners() {
        // Every editor action submits, whatever its actionId, and returning true consumes it.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //submit query to the searchable activity
                submitQuery();
                return true;
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((CursorAdapter) suggestionAdapter).getFilter().filter(charSequence.toString());
                ((CursorAdapter) suggestionAdapter).notifyDataSetChanged();
                //process text
                onQueryTextChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Acts only when focus is gained; losing focus hides neither the keyboard nor the
                // list.
                if (b) {
                    showKeyboard(searchEditText);
                    showSuggestions();
                }
            }
        });
    }

    private boolean isVoiceAvailable() {
        PackageManager pm = context.getPackageManager();
        // True when any activity handles speech recognition, which decides whether the mic can
        // appear.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            return true;
        }
        return false;
    }

    private void submitQuery() {
        CharSequence query = searchEditText.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            // Whitespace-only text is ignored. A listener returning true consumes the query, and
            // the box stays open with its text; with no listener, or false, the save-refresh-close
            // path runs.
            if (searchListener == null || !searchListener.onQuerySubmitted(query.toString())) {
                //save the query to history
                if (saveHistory)
                    saveQueryHistory(query.toString(), System.currentTimeMillis());
                //update suggestion list
                refreshSuggestions();
                //close search box
                closeSearch();
                //reset the search box
                searchEditText.setText("");
            }
        }
    }

    private void refreshSuggestions() {
        // changeCursor closes the previous cursor when it swaps in the fresh history query.
        Cursor cursor = loadHistory();
        ((CursorAdapter) suggestionAdapter).changeCursor(cursor);
    }

    private void onQueryTextChanged(CharSequence newText) {
        // An empty box shows the mic and hides clear; any text does the reverse.
        currentQuery = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(currentQuery)) {
            updateVoiceButton(false);
            updateClearButton(true);
        } else {
            updateClearButton(false);
            updateVoiceButton(true);
        }
        if (searchListener == null || TextUtils.equals(previousQuery, currentQuery)) {
            // Nothing to do since the query has not changed or there is no listener,

        } else {
            // The listener's boolean result is not used here.
            searchListener.onQueryChanged(newText.toString());
        }

        previousQuery = currentQuery;
    }

    private void showSuggestions() {
        suggestionList.setVisibility(VISIBLE);
    }

    private void hideSuggestions() {
        suggestionList.setVisibility(GONE);
    }

    private void startVoiceRecognition() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // The host activity receives the spoken text under request code 42; this view has no
            // handler for that result.
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.hint_search_default));
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            // With a non-activity context, nothing is started and no error is shown.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 42);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Casts the context to BaseActivity to show the error dialog.
            SimpleDialogBuilder.showMessage(((BaseActivity) context), context.getString(R.string.error_general));
        }
    }

    private Cursor loadHistory() {
        // Saved history rows of this type, newest first, capped at four by the LIMIT appended to
        // the sort order.
        return context.getContentResolver().query(SearchViewHistoryProvider.Contract.History.CONTENT_URI, null,
                "is_history = ? AND history_type = " + getHistoryType(),
                new String[]{"1"}, "insert_date DESC LIMIT 4");
    }

    private void saveQueryHistory(String query, long date) {
        ContentValues values = new ContentValues();
        values.put("query", query);
        values.put("insert_date", date);
        values.put("history_type", getHistoryType());
        // A value of 1 marks saved queries, which the substring search ranks ahead of other rows.
        values.put("is_history", 1);
        context.getContentResolver().insert(SearchViewHistoryProvider.Contract.History.CONTENT_URI, values);
    }


    /**
     * Queries shorter than this many characters list the history instead of matches.
     */
    public void setSuggestionThreshold(int suggestionThreshold) {
        this.suggestionThreshold = suggestionThreshold;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public void setOnSuggestionClickListener(AdapterView.OnItemClickListener listener) {
        suggestionList.setOnItemClickListener(listener);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * setText fires the TextWatcher, so filtering and listener calls run as for typed text; submit
     * only proceeds for non-empty text.
     */
    public void setQuery(CharSequence query, boolean submit) {
        searchEditText.setText(query);
        if (query != null) {
            searchEditText.setSelection(searchEditText.length());
            currentQuery = query;
        }

        // If the query is not empty and submit is requested, submit the query
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }


    @Override
    public void clearFocus() {
        // The flag is raised before the parent clears focus, so requestFocus refuses focus during
        // the clear, and it is lowered afterwards.
        clearingFocus = true;
        hideKeyboard(SearchView.this);
        super.clearFocus();
        searchEditText.clearFocus();
        clearingFocus = false;
    }

    public void closeSearch() {
        // searchOpen becomes false at once, before any hide animation ends.
        if (!searchOpen)
            return;
        // Also empties the box even when the caller then clears it again, as submitQuery does.
        searchEditText.setText("");
        //hide suggestions
        hideSuggestions();
        //clear focus
        clearFocus();
        //hide the search layout
        if (animated) {
            final View searchLayout = this.searchLayout;
            AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    searchLayout.setVisibility(View.INVISIBLE);
                }
            };
            ViewAnimations.revealWithListener(searchBar, mAnimatorListener);
        } else {
            searchLayout.setVisibility(View.INVISIBLE);
        }
        searchOpen = false;
    }

    public int getHistoryType() {
        return historyType;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Sends focus to the text field, refusing it while clearFocus runs or when this view is
        // not focusable.
        if (clearingFocus || !isFocusable()) {
            return false;
        }
        return searchEditText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setBackground(Drawable background) {
        // Applies backgrounds to the bar only, so the rest of the overlay keeps its own.
        searchBar.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        searchBar.setBackgroundColor(color);
    }

    private void showKeyboard(View searchEditText) {
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
    }

    private void hideKeyboard(View searchEditText) {
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }


    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * Reveals the bar over 400 ms; after 400 ms it reveals the list and focuses the field, whose
     * focus listener shows the keyboard. Any exception is swallowed, leaving searchOpen false when
     * it is thrown earlier.
     */
    public void openSearch() {
        try {
            if (searchOpen)
                return;
            searchEditText.setText("");
            if (animated) {
                searchLayout.setVisibility(View.VISIBLE);
                // Kept hidden until the delayed reveal, so the list appears only after the bar
                // animation.
                suggestionList.setVisibility(View.GONE);
                //create circular reveal
                ViewAnimations.revealShow(searchBar, 400);
                //request keyboard
                suggestionList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewAnimations.safeRevealShow(suggestionList, 250);
                        searchEditText.requestFocus();
                    }
                }, 400);
            } else {
                searchLayout.setVisibility(VISIBLE);
                //request focus
                searchEditText.requestFocus();
            }
            searchOpen = true;
        } catch (Exception e) {
            //ignore exceptions
        }
    }

    /**
     * onQuerySubmitted returning true skips the default save and close; onQueryChanged's return
     * value is not read here.
     */
    public interface SearchListener {
        boolean onQueryChanged(String text);

        boolean onQuerySubmitted(String text);
    }
}
