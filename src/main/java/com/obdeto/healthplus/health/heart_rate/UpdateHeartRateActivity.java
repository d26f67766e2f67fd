/*
 * Shows one stored heart rate record and lets the user change its measuring type, notes and tags,
 * or delete it. The record comes from saved state or, failing that, the "intent_item" extra;
 * onCreate binds views and then populates them, and onStart wires the listeners. populateViews
 * decodes the JSON tag list into chips. loadGraphs decodes the JSON line points into up to four
 * line graphs of 75 points each, or draws a placeholder zigzag when the "app_value_1" preference
 * is false. Update and delete both set RESULT_OK and finish.
 */
package com.obdeto.healthplus.health.heart_rate;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.HeartRateTable;
import app.dialog.ProFeatureDialog;
import app.dialog.SimpleDialogBuilder;
import com.google.gson.Gson;
import layout.LayoutHelper;
import preferences.PreferenceStore;
import app.rating.DropdownSpinner;
import app.tags2.TagChips;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util.ViewAnimations;
import path.segments.Segment;
import path.segments.SegmentList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.model.SegmentItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.charts.LineGraph;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.SegmentedProgressBarView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;
import com.obdeto.healthplus.model.sub_model.LinePointItem;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateHeartRateActivity extends BaseActivity implements View.OnClickListener, DropdownSpinner.OnEntrySelectedListener {

    TitleView titleView;
    Spinner measuringTypeSpinner;
    InputText activityNameInput, notesInput;
    SegmentedProgressBarView segmentedBar;
    DateTimeLayout dateTimeLayout;
    ChipLayout chipLayout;

    /**
     * True while graph_container is expanded; the expand/collapse click flips it, and bindViews
     * resets it because the container starts hidden.
     */
    boolean expanded = false;
    View expandCollapseView, shareGraphView;

    LineGraph firstGraph, secondGraph, thirdGraph, fourthGraph;

    /**
     * Chips restored from saved state; while null, populateViews decodes them from the record's
     * JSON tag string instead.
     */
    ArrayList tags;
    HeartRateItem heartRateItem;
    FloatingActionButton updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_update_heart_rate);
        setupToolbar(R.id.app_toolbar, R.string.title_update_heart_rate, true);
        getBaseActivity().setScreenName("Update Heart Rate");

        // Restoring the record here takes priority over the intent, because populateViews reads
        // the intent only when heartRateItem is still null.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("ss.key_intent_item")) {
            heartRateItem = savedInstanceState.getParcelable("ss.key_intent_item");
        }
        if (savedInstanceState != null
                && savedInstanceState.containsKey("ss.key.tags")) {
            tags = savedInstanceState.getParcelableArrayList("ss.key.tags");
        }

        bindViews();
        populateViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Chips are read from the layout at save time, so tags changed in the picker survive
        // recreation instead of reverting to the stored JSON.
        tags = chipLayout.getChips();
        outState.putParcelable("ss.key_intent_item", heartRateItem);
        outState.putParcelableArrayList("ss.key.tags", tags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupListeners();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView = (TitleView) findViewById(R.id.heart_rate);
        measuringTypeSpinner = (Spinner) findViewById(R.id.measuring_type);
        activityNameInput = (InputText) findViewById(R.id.activity_name);
        notesInput = (InputText) findViewById(R.id.notes);
        segmentedBar = (SegmentedProgressBarView) findViewById(R.id.segmented_result_view);
        dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
        chipLayout = (ChipLayout) findViewById(R.id.chip_view);
        updateButton = (FloatingActionButton) findViewById(R.id.update_heart_rate);
        firstGraph = (LineGraph) findViewById(R.id.graph1);
        secondGraph = (LineGraph) findViewById(R.id.graph2);
        thirdGraph = (LineGraph) findViewById(R.id.graph3);
        fourthGraph = (LineGraph) findViewById(R.id.graph4);
        expandCollapseView = findViewById(R.id.expand_collapse);
        shareGraphView = findViewById(R.id.share_graph);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.pulse_measuring_type, R.layout.row_simple_spinner_item);
        measuringTypeSpinner.setAdapter(adapter);
        dateTimeLayout.setDialogs(this);
        // The date and time are shown read-only; onClick does not write them back to the record.
        dateTimeLayout.setEnabled(false);

        // Hidden until populateViews knows whether there are tags; INVISIBLE, unlike GONE, keeps
        // the space the chips take.
        chipLayout.setVisibility(View.INVISIBLE);

        expanded = false;
        findViewById(R.id.graph_container).setVisibility(View.GONE);
        shareGraphView.setVisibility(View.GONE);
    }

    @Override
    public void populateViews() {
        super.populateViews();
        if (heartRateItem == null) {
            Intent extra = getIntent();
            heartRateItem = extra.getParcelableExtra("intent_item");
        }

        // The rate is zero-padded to three digits, so 72 shows as "072"; the share text reuses
        // this string.
        titleView.setText(String.format(Locale.getDefault(), "%03d", heartRateItem.getHeartRate()));
        dateTimeLayout.setDateTimeMillis(heartRateItem.getDateTime());
        activityNameInput.setText(heartRateItem.getActivityName());
        // A blank activity name hides the field; the update path never writes this value back.
        if (TextViewUtils.isBlank(heartRateItem.activityName)) {
            activityNameInput.setVisibility(View.GONE);
        }
        notesInput.setText(heartRateItem.getComments());
        // This must run before buildSegments, which picks its ranges from the spinner's selected
        // position.
        measuringTypeSpinner.selectPosition(heartRateItem.getMeasuringType());
        segmentedBar.setSegments(buildSegments());

        // Gson returns null for a null tag string, so a record without tags leaves tags null and
        // the chip layout hidden.
        if (tags == null) {
            Gson jsonConverter = new Gson();
            Type type = new TypeToken<List<ChipItem>>() {
            }.getType();
            tags = jsonConverter.fromJson(heartRateItem.getTags(), type);
        }
        if (tags != null) {
            for (Object o : tags) {
                ChipItem item = (ChipItem) o;
                chipLayout.addChip(item);
            }
            chipLayout.layoutChips();
            chipLayout.setVisibility(View.VISIBLE);
        } else {
            chipLayout.setVisibility(View.INVISIBLE);
        }

        loadGraphs();
    }

    /**
     * Builds three colored ranges for the result bar, all ending at 150. Spinner position 3 uses
     * below 80, 80 to 120 and above 120; every other position uses below 60, 60 to 100 and above
     * 100.
     */
    private List buildSegments() {
        List segments = new ArrayList<>();
        if (measuringTypeSpinner.getSelectedPosition() == 3) {
            segments.add(new SegmentItem(0f, 80f, "< 80", ThemeUtils.getResourceColor(this, R.color.color_less)));
            segments.add(new SegmentItem(80f, 120f, "80 - 120", ThemeUtils.getResourceColor(this, R.color.color_ideal)));
            segments.add(new SegmentItem(120f, 150f, "120 >", ThemeUtils.getResourceColor(this, R.color.color_very_high)));
        } else {
            segments.add(new SegmentItem(0f, 60f, "< 60", ThemeUtils.getResourceColor(this, R.color.color_less)));
            segments.add(new SegmentItem(60f, 100f, "60 - 100", ThemeUtils.getResourceColor(this, R.color.color_ideal)));
            segments.add(new SegmentItem(100f, 150f, "100 >", ThemeUtils.getResourceColor(this, R.color.color_very_high)));
        }
        return segments;
    }

    /**
     * Fills the graph card from the record's JSON line points. A blank string, an empty list or
     * any exception hides the whole card.
     */
    public void loadGraphs() {
        try {
            if (TextViewUtils.isBlank(heartRateItem.getLinePoints())) {
                findViewById(R.id.graph_card).setVisibility(View.GONE);
                return;
            }

            Gson jsonConverter = new Gson();
            Type type = new TypeToken<List<LinePointItem>>() {
            }.getType();
            ArrayList<LinePointItem> linePointItems = jsonConverter.fromJson(heartRateItem.getLinePoints(), type);

            if (linePointItems == null || linePointItems.size() == 0) {
                findViewById(R.id.graph_card).setVisibility(View.GONE);
                return;
            }

            // The same preference flag makes the go_pro click a no-op.
            if (!PreferenceStore.getBoolean("app_value_1", false)) {
                findViewById(R.id.pro_graph).setVisibility(View.VISIBLE);
                expandCollapseView.setVisibility(View.GONE);

                // Non-pro users see a placeholder zigzag graph instead of the recorded data
                SegmentList segmentList = new SegmentList();
                configureGraph(segmentList, firstGraph);
                // Traced: x 0 to 24 rise from y 0 to 96 in steps of 4, x 25 to 49 fall from 100 to
                // 4, and this rise and fall repeats until x reaches 399.
                int currentX = 0;
                int currentY = 0;
                int breakPointer = 25;
                for (int i = 0; i < 8; i++) {
                    while (currentX < breakPointer) {
                        Segment segment = new Segment();
                        segment.setX(currentX);
                        segment.setY(currentY * 4);
                        segmentList.addSegment(segment);
                        currentX++;
                        currentY++;
                    }
                    breakPointer += 25;
                    if (breakPointer == 175) {
                        break;
                    }
                    while (currentX < breakPointer) {
                        Segment segment = new Segment();
                        segment.setX(currentX);
                        segment.setY(currentY * 4);
                        segmentList.addSegment(segment);
                        currentX++;
                        currentY--;
                    }
                    breakPointer += 25;
                }
                // setCapacity is given a color here, replacing the primary color configureGraph
                // passed, so the placeholder is drawn in the shadow color.
                segmentList.setCapacity(ThemeUtils.getResourceColor(getBaseActivity(), R.color.utils_background_shadow));
                firstGraph.refresh();
                firstGraph.clearFixedRange();
                return;
            }


            findViewById(R.id.pro_graph).setVisibility(View.GONE);
            expandCollapseView.setVisibility(View.VISIBLE);


            // Construct a full graph list
            List<Segment> segments = new ArrayList<>();
            // Rebuilds an evenly spaced trace. lastSegmentX is the next x to add. A point whose x
            // is lastSegmentX is appended as is; otherwise the gap from lastSegmentX up to that x
            // is first filled with y = 0 points. x is cast to int and later compared with fixed
            // bounds of 225 and 300, so recorded x values are expected to be ascending whole
            // numbers.
            int lastSegmentX = 0;
            for (LinePointItem item : linePointItems) {
                if (lastSegmentX == item.getX()) {
                    Segment segment = new Segment();
                    segment.setX(item.x);
                    segment.setY(item.y);
                    segments.add(segment);
                    lastSegmentX += 1;
                } else {
                    // For points at x 0, 1 and 4, the first two are appended as they are, x 2 and
                    // 3 are added with y 0, then x 4 is appended and lastSegmentX becomes 5.
                    for (int i = lastSegmentX; i < item.getX(); i++) {
                        Segment segment = new Segment();
                        segment.setX(i);
                        segment.setY(0f);
                        segments.add(segment);
                    }
                    Segment segment = new Segment();
                    segment.setX(item.x);
                    segment.setY(item.y);
                    segments.add(segment);
                    lastSegmentX = (int) item.x + 1;
                }
            }
            // Pads with y 0 points up to the last recorded x plus 9; if the last x is 4, points 5
            // to 13 are added.
            for (int i = lastSegmentX; i < linePointItems.get(linePointItems.size() - 1).getX() + 10; i++) {
                Segment segment = new Segment();
                segment.setX(i);
                segment.setY(0f);
                segments.add(segment);
            }

            // Split the points into up to four graphs of 75 points each
            List<Segment> graphSegment1 = null, graphSegment2 = null,
                    graphSegment3 = null, graphSegment4 = null;
            try {
                int maxLimit = 75;
                // Each chunk is a 75-point window into the same list. For example, 200 points give
                // 0–74, 75–149 and 150–199, and the fourth chunk takes everything from 225 on with
                // no upper cap. With fewer than 75 points, the first chunk takes all of them.
                graphSegment1 = segments.subList(0, segments.size() > maxLimit ? maxLimit : segments.size());

                if (segments.size() > maxLimit) {
                    graphSegment2 = segments.subList(maxLimit, segments.size() > maxLimit * 2 ? maxLimit * 2 : segments.size());
                }
                if (segments.size() > maxLimit * 2) {
                    graphSegment3 = segments.subList(maxLimit * 2, segments.size() > maxLimit * 3 ? maxLimit * 3 : segments.size());
                }
                if (segments.size() > maxLimit * 3) {
                    graphSegment4 = segments.subList(maxLimit * 3, segments.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first chunk is non-null whenever the split succeeds, so the first graph is
            // filled without a visibility change.
            if (graphSegment1 != null) {
                SegmentList segmentList = new SegmentList();
                configureGraph(segmentList, firstGraph);
                for (Segment segment : graphSegment1) {
                    segmentList.addSegment(segment);
                }
                firstGraph.refresh();
                firstGraph.clearFixedRange();
            }
            if (graphSegment2 != null && graphSegment2.size() > 0) {
                SegmentList segmentList = new SegmentList();
                configureGraph(segmentList, secondGraph);
                for (Segment segment : graphSegment2) {
                    segmentList.addSegment(segment);
                }
                secondGraph.refresh();
                secondGraph.clearFixedRange();
                secondGraph.setVisibility(View.VISIBLE);
            } else {
                secondGraph.setVisibility(View.GONE);
            }
            if (graphSegment3 != null && graphSegment3.size() > 0) {
                SegmentList segmentList = new SegmentList();
                configureGraph(segmentList, thirdGraph);
                for (Segment segment : graphSegment3) {
                    segmentList.addSegment(segment);
                }
                // A short third chunk gets y 0 points from its last x up to 224; for a chunk
                // ending at x 199, these are x 199 to 224.
                if (graphSegment3.size() < 75) {
                    for (int i = (int) graphSegment3.get(graphSegment3.size() - 1).getX(); i < 225; i++) {
                        Segment segment = new Segment();
                        segment.setX(i);
                        segment.setY(0f);
                        segmentList.addSegment(segment);
                    }
                }
                thirdGraph.refresh();
                thirdGraph.clearFixedRange();
                thirdGraph.setVisibility(View.VISIBLE);
            } else {
                thirdGraph.setVisibility(View.GONE);
            }
            if (graphSegment4 != null && graphSegment4.size() > 0) {
                SegmentList segmentList = new SegmentList();
                configureGraph(segmentList, fourthGraph);
                for (Segment segment : graphSegment4) {
                    segmentList.addSegment(segment);
                }
                // The fourth chunk has no upper cap, so padding up to x 299 applies only when it
                // holds fewer than 75 points.
                if (graphSegment4.size() < 75) {
                    for (int i = (int) graphSegment4.get(graphSegment4.size() - 1).getX(); i < 300; i++) {
                        Segment segment = new Segment();
                        segment.setX(i);
                        segment.setY(0f);
                        segmentList.addSegment(segment);
                    }
                }
                fourthGraph.refresh();
                fourthGraph.clearFixedRange();
                fourthGraph.setVisibility(View.VISIBLE);
            } else {
                fourthGraph.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Hides the card for any failure in decoding, splitting or drawing, rather than
            // showing partial graphs.
            findViewById(R.id.graph_card).setVisibility(View.GONE);
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Clears the graph's series and adds this list as its only one, so each call replaces what the
     * graph showed; callers add points afterwards and then call refresh.
     */
    private void configureGraph(SegmentList segmentList, LineGraph graph) {
        segmentList.setCapacity(ThemeUtils.getColorPrimary(this));
        segmentList.setVisible(false);
        segmentList.setLooping(false);
        segmentList.setPaused(true);
        graph.clearSeries();
        graph.setScale(1.2f);
        graph.addSeries(segmentList);
        graph.setHighlightSeries(1);
        graph.setThreshold(-200f);
        graph.setLowerLimit(0);
        graph.setReferenceValue(-200f);
        graph.hideAverageLabel();
        graph.setShowEndPoint(false);
        graph.setTitle("");
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        measuringTypeSpinner.setOnEntrySelectedListener(this);
        updateButton.setOnClickListener(this);
        findViewById(R.id.placeholder).setOnClickListener(this);
        chipLayout.setOnClickListener(this);
        expandCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The arrow rotates 180 degrees while expanded, and the share button is shown
                    // only while the graphs are visible.
                    if (expanded) {
                        ViewCompat.animate(expandCollapseView).rotation(0f).start();
                        ViewAnimations.collapse(findViewById(R.id.graph_container), 400);
                        shareGraphView.setVisibility(View.GONE);
                    } else {
                        ViewCompat.animate(expandCollapseView).rotation(180f).start();
                        ViewAnimations.expand(findViewById(R.id.graph_container), 400);
                        shareGraphView.setVisibility(View.VISIBLE);
                    }
                    expanded = !expanded;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.go_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferenceStore.getBoolean("app_value_1", false)) {
                    return;
                }
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.error_pro_graph));
            }
        });
        // Captures share_container as a bitmap, writes it as a PNG under the cache "images"
        // folder, exposes it through FileProvider and sends it with ACTION_SEND and read
        // permission granted.
        shareGraphView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View rootView = findViewById(R.id.share_container);
                    rootView.setDrawingCacheEnabled(true);
                    rootView.buildDrawingCache();
                    Bitmap b = rootView.getDrawingCache();

                    // A null drawing cache is turned into an exception so the catch shows the
                    // general error message.
                    if (b == null) {
                        throw new Exception();
                    }

                    File cachePath = new File(getCacheDir(), "images");
                    cachePath.mkdirs();
                    // A time token in the name gives each share its own file in the cache folder.
                    String imageName = DateTimeUtils.currentTimeToken() + "_HRGraph.png";
                    FileOutputStream stream = new FileOutputStream(cachePath + "/" + imageName);
                    b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();

                    File newFile = new File(cachePath, imageName);
                    Uri contentUri = FileProvider.getUriForFile(UpdateHeartRateActivity.this,
                            "com.android.droidinfinity.commonutilities.healthplus.provider", newFile);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                    // The text holds the shown rate, the bpm label, the current time rather than
                    // the record's time, and the app URL string.
                    String text = String.format("%s %s - %s \n%s",
                            TextViewUtils.getTextString(titleView),
                            getString(R.string.label_bpm),
                            DateTimeUtils.formatShortTime(System.currentTimeMillis()),
                            getString(R.string.app_url));
                    // For a locale whose language is not English, such as "fr", "&hl=fr" is
                    // appended after the URL.
                    if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                        text += "&hl=" + Locale.getDefault().getLanguage();
                    }

                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.label_share)));
                } catch (Exception e) {
                    showMessage(getString(R.string.error_general));
                    AnalyticsLogger.logException(e);
                }
            }
        });
    }

    /**
     * Opens the tag dialog with the current chips; the selection replaces every chip, and an empty
     * selection hides the layout. Nothing is stored until the update button is pressed.
     */
    private void openTagPicker() {
        TagChips.showSelectTagDialog(this, R.id.navigation_heart_rate,
                chipLayout.getChips(), new TagChips.OnTagsSelectedListener() {
                    @Override
                    public void onTagsSelected(ArrayList selectedItems) {
                        if (selectedItems.size() > 0) {
                            chipLayout.setVisibility(View.VISIBLE);
                        } else {
                            chipLayout.setVisibility(View.INVISIBLE);
                        }

                        chipLayout.clearChips();
                        for (Object o : selectedItems) {
                            ChipItem item = (ChipItem) o;
                            chipLayout.addChip(item);
                        }
                        chipLayout.layoutChips();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Deletion runs only once the dialog is confirmed; it removes the row by the record's
            // id, sets RESULT_OK and finishes. Every menu item still goes on to the superclass.
            dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeartRateTable.deleteById(heartRateItem.getId());
                    AnalyticsLogger.logEvent("Delete_Item", "Heart_Rate", "");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the measuring type spinner rebuilds the ranges, since buildSegments depends on its
     * selection.
     */
    @Override
    public void onEntrySelected(View view, int position) {
        if (view.getId() == R.id.measuring_type) {
            segmentedBar.setSegments(buildSegments());
        }
    }

    /**
     * The update button saves and closes. The placeholder and the chip layout open the tag picker,
     * and any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_heart_rate) {
            String tagString = null;
            // With no chips, the tags are stored as null, which populateViews later reads as "no
            // tags".
            if (chipLayout.getChips().size() > 0) {
                Type typeTag = new TypeToken<List<ChipItem>>() {
                }.getType();
                Gson jsonConverterTag = new Gson();
                tagString = jsonConverterTag.toJson(chipLayout.getChips(), typeTag);
            }

            // Only the measuring type, tags and notes are written back; the heart rate, activity
            // name and date keep their stored values.
            heartRateItem.setMeasuringType(measuringTypeSpinner.getSelectedPosition());
            heartRateItem.setTags(tagString);
            heartRateItem.setComments(TextViewUtils.getTextString(notesInput));

            HeartRateTable.update(heartRateItem);
            AnalyticsLogger.logEvent("Update_Item", "Heart_Rate", "");

            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        if (id != R.id.placeholder && id != R.id.chip_view) {
            return;
        }
        openTagPicker();
    }
}
