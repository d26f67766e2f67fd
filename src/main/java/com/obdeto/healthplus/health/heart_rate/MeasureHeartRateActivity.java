/*
 * Runs a camera-based pulse measurement and turns it into a saved heart-rate entry. Once the
 * preview surface exists, the camera opens and its preview frames go to a PulseDetector. The first
 * tap on the root view sets torch, preview size and frame rate and starts the preview. From then
 * on the detector's listener callbacks drive the status text, the scrolling live graph and the
 * recorded samples. When the detector finishes, the samples are checked for implausible gaps and
 * then either returned to the caller or shown in a result view with split graphs, tags and notes,
 * where the add button stores the entry; the teardown of releasing the camera, stopping the
 * session and clearing measuring is repeated at each end of a measurement.
 */
package com.obdeto.healthplus.health.heart_rate;

import app.database.HeartRateTable;
import app.dialog.ProFeatureDialog;
import app.dialog.SimpleDialogBuilder;
import app.googlefit.GoogleFitSync;
import app.rating.DropdownSpinner;
import app.tags2.TagChips;
import app.ui.transition.ViewTransition;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util.ViewAnimations;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.model.SegmentItem;
import com.android.droidinfinity.commonutilities.widgets.advanced.PulseView;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.charts.LineGraph;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.LinearDeterminateProgressView;
import com.android.droidinfinity.commonutilities.widgets.progress.SegmentedProgressBarView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;
import com.obdeto.healthplus.model.sub_model.LinePointItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import tutorial.TutorialDialogs;

import preferences.PreferenceStore;

import session.MeasureSession;

import path.segments.Segment;
import path.segments.SegmentList;

import layout.LayoutHelper;

import base.AnalyticsLogger;
import base.BaseActivity;

import session.PulseDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own surface callback, as the click handler for the root view, add button,
 * placeholder and tag chips, and as the dropdown listener for the measuring-type spinner.
 */
public class MeasureHeartRateActivity
        extends BaseActivity
        implements
        SurfaceHolder.Callback,
        View.OnClickListener,
        DropdownSpinner.OnEntrySelectedListener {

    /**
     * Static, so it outlives this instance and recreate(). It is true from the first tap until
     * onFinished or STATE_FAILED, and onResume reads it to restart the session while the add
     * button reads it to ignore taps mid-measurement.
     */
    public static boolean measuring = false;
    /**
     * Whether the graph container is expanded; only the expand/collapse click flips it, right
     * after starting the animation.
     */
    boolean graphExpanded = false;
    /**
     * Set on the first root-view tap so later taps do not reconfigure the camera; recreate()
     * builds a fresh instance where it starts false again.
     */
    boolean measurementStarted = false;
    /**
     * Last rounded bpm seen by onSample while its sample value exceeded 4. This value, not the bpm
     * passed to onFinished, is what gets returned to the caller and stored in the saved entry.
     */
    static int lastBpm;
    View expandCollapseView;
    View shareGraphButton;
    TitleView heartRateTitle;
    TitleView resultHeartRateTitle;
    LabelView statusLabel;

    LinearDeterminateProgressView progressView;
    PulseView pulseView;
    SurfaceView previewSurface;
    LineGraph liveGraph;
    Spinner measuringTypeSpinner;
    InputText notesInput;
    FloatingActionButton addButton;
    ChipLayout tagsLayout;
    SegmentedProgressBarView segmentedResultView;
    Camera camera;
    /**
     * Receives camera preview frames once surfaceCreated sets it as the preview callback, and
     * reports back through the listener installed in setupListeners.
     */
    PulseDetector heartRateProcessor;
    MenuItem toggleVoiceItem;
    MenuItem helpItem;
    /**
     * Result graphs, each showing one 75-point chunk of the gap-filled trace; graph1 also carries
     * the placeholder zigzag when the pro preference is off.
     */
    LineGraph graph1;
    LineGraph graph2;
    LineGraph graph3;
    LineGraph graph4;

    /**
     * X coordinate of the latest live-graph point. addSample increments it for every point,
     * including the zero points from onTick, so the recorded samples have gaps in x.
     */
    private int sampleCount;
    /**
     * Live scrolling series shown in liveGraph; initGraph builds it and addSample appends to it
     * and trims it.
     */
    private SegmentList chartData;
    private Segment currentPoint;
    /**
     * Non-zero points of the current measurement with their x, y and elapsed time. It is null
     * until the first tap creates it, so addSample records nothing before a measurement starts.
     */
    private ArrayList<LinePointItem> samples;
    /**
     * Tag chips restored from saved state in onCreate and refreshed in onSaveInstanceState.
     */
    ArrayList savedTags;

    /**
     * Returns the supported preview size with the smallest area among those no larger than width
     * by height, and falls back to the first supported size when none fits. Example with a 1000 by
     * 1000 bound and sizes 1280x720, 640x480 and 320x240: 1280x720 is skipped for its width, and
     * 320x240 (area 76800) beats 640x480 (area 307200).
     */
    private static Camera.Size chooseOptimalPreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int newArea = size.width * size.height;
                    int oldArea = result.width * result.height;
                    // The strict comparison keeps the earlier size when two areas tie.
                    if (newArea < oldArea) result = size;
                }
            }
        }
        if (result == null) {
            return parameters.getSupportedPreviewSizes().get(0);
        }
        return result;
    }

    /**
     * Builds the three bands of the result bar for the selected measuring type. Position 3 uses 80
     * and 120 as band edges, every other position uses 60 and 100, and the top band ends at 150 in
     * both cases.
     */
    private List buildSegments() {
        List segments = new ArrayList();
        int position = measuringTypeSpinner.getSelectedPosition();
        if (position == 3) {
            segments.add(new SegmentItem(
                    0,
                    80,
                    "< 80",
                    ThemeUtils.getResourceColor(this, R.color.color_less)
            ));
            segments.add(new SegmentItem(
                    80,
                    120,
                    "80 - 120",
                    ThemeUtils.getResourceColor(this, R.color.color_ideal)
            ));
            segments.add(new SegmentItem(
                    120,
                    150,
                    "120 >",
                    ThemeUtils.getResourceColor(this, R.color.color_very_high)
            ));
        } else {
            segments.add(new SegmentItem(
                    0,
                    60,
                    "< 60",
                    ThemeUtils.getResourceColor(this, R.color.color_less)
            ));
            segments.add(new SegmentItem(
                    60,
                    100,
                    "60 - 100",
                    ThemeUtils.getResourceColor(this, R.color.color_ideal)
            ));
            segments.add(new SegmentItem(
                    100,
                    150,
                    "100 >",
                    ThemeUtils.getResourceColor(this, R.color.color_very_high)
            ));
        }
        return segments;
    }

    /**
     * Resets the live graph to one series seeded with a point at (0, 0) and resets the sample
     * counter to zero. addSample appends to this series, so this must run before any sample
     * arrives; initViews makes sure of that.
     */
    private void initGraph() {
        chartData = new SegmentList();
        currentPoint = new Segment();
        currentPoint.setX(0f);
        currentPoint.setY(0f);
        chartData.addSegment(currentPoint);
        chartData.setCapacity(ThemeUtils.getColorPrimary(this));
        chartData.setVisible(false);
        chartData.setLooping(false);
        chartData.setPaused(true);
        sampleCount = 0;
        liveGraph.clearSeries();
        liveGraph.setScale(1.2f);
        liveGraph.addSeries(chartData);
        liveGraph.setHighlightSeries(1);
        liveGraph.setThreshold(-200f);
        liveGraph.setLowerLimit(0);
        liveGraph.setReferenceValue(-200f);
        liveGraph.hideAverageLabel();
    }

    /**
     * Applies to one of the four result graphs the same series and graph settings as initGraph,
     * without a seed point, and also hides the end point and clears the title. Callers add their
     * points after this call and then call refresh.
     */
    private void configureGraph(SegmentList chartData, LineGraph line) {
        chartData.setCapacity(ThemeUtils.getColorPrimary(this));
        chartData.setVisible(false);
        chartData.setLooping(false);
        chartData.setPaused(true);
        line.clearSeries();
        line.setScale(1.2f);
        line.addSeries(chartData);
        line.setHighlightSeries(1);
        line.setThreshold(-200f);
        line.setLowerLimit(0);
        line.setReferenceValue(-200f);
        line.hideAverageLabel();
        line.setShowEndPoint(false);
        line.setTitle("");
    }

    /**
     * Opens camera 0, first releasing any camera already held. On failure it releases and tries
     * once more; if that also fails it sets RESULT_FIRST_USER and finishes the activity, leaving
     * camera null.
     */
    private void openCamera() {
        releaseCamera();
        try {
            camera = Camera.open(0);
        } catch (Exception e) {
            releaseCamera();
            try {
                camera = Camera.open(0);
            } catch (Exception e2) {
                e.printStackTrace();
                setResult(RESULT_FIRST_USER, new Intent());
                finish();
            }
        }
    }

    /**
     * Clears the preview callback before stopping and releasing, so the detector gets no frames
     * from a released camera. Setting camera to null makes repeated calls from onDestroy,
     * surfaceDestroyed and the finish paths do nothing.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onEntrySelected(View view, int layoutPosition) {
        if (view.getId() == R.id.measuring_type) {
            segmentedResultView.setSegments(buildSegments());
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        measuringTypeSpinner.setOnEntrySelectedListener(this);
        findViewById(R.id.root_view).setOnClickListener(this);
        addButton.setOnClickListener(this);
        findViewById(R.id.placeholder).setOnClickListener(this);
        tagsLayout.setOnClickListener(this);
        heartRateProcessor.setListener(new PulseDetector.Listener() {

            @Override
            public void onProgress(float progress, float bpm) {
                if (progress > 3) {
                    heartRateTitle.setText(String.format(Locale.getDefault(), "%03d", Math.round(bpm)));
                }
            }

            @Override
            public void onFinished(float bpm) {
                // Tears the measurement down before validating it: the progress bar fills, the
                // session stops, the live graph hides, measuring clears and the camera is
                // released. The rejection dialog below therefore appears with the camera already
                // closed.
                progressView.setProgress(100);
                MeasureSession.getInstance(MeasureHeartRateActivity.this).stop();
                liveGraph.setVisibility(View.INVISIBLE);
                pulseView.stopAnimation();
                measuring = false;
                releaseCamera();
                heartRateTitle.setText(String.format(Locale.getDefault(), "%03d", Math.round(bpm)));
                resultHeartRateTitle.setText(heartRateTitle.getText());
                segmentedResultView.setSegments(buildSegments());
                // The measurement is rejected when a gap between samples is too long or too many gaps are irregular
                boolean error = false;
                if (samples != null) {
                    int oneCount = 0;
                    ArrayList<LinePointItem> linePoints = samples;
                    for (LinePointItem p : linePoints) {

                        // Both points recorded by one onSample call carry the same time, the
                        // milliseconds since the previous onSample call (about 0 for the very
                        // first pair). Each gap therefore appears twice in this loop, and any gap
                        // above 8000 ms rejects the measurement at once.
                        if (p.time <= 8000) {
                            // Gaps between 10 and 350 ms, which means a rate above about 171 bpm,
                            // and gaps above 5000 ms each raise the count.
                            if (p.time > 10 && p.time < 350) {
                                oneCount++;
                            }
                            if (p.time > 5000) {
                                oneCount++;
                            }
                        } else {
                            error = true;
                            break;
                        }
                    }
                    // Because each gap sits on two points, three gaps in the counted ranges give a
                    // count of 6 and reject the measurement, while two gaps give 4 and pass.
                    if (oneCount >= 5) {
                        error = true;
                    }
                }
                // On rejection the dialog's button recreates the activity, which comes back in the
                // tap-to-start state; the caller gets no result.
                if (error) {
                    dialog = SimpleDialogBuilder.showMessageWithListener(
                            getBaseActivity(), getString(R.string.error_no_pulse_measured),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    recreate();
                                }
                            });
                    return;
                }
                // When launched with intent_type 1, lastBpm and the sample list are returned with
                // RESULT_OK and the activity finishes instead of showing the result view.
                if (getIntent().getIntExtra("intent_type", 0) == 1) {
                    Intent in = new Intent();
                    in.putExtra("intent_item", lastBpm);
                    // The samples travel as a parcelable list, so LinePointItem has to be
                    // Parcelable for this extra.
                    in.putParcelableArrayListExtra("intent_items", samples);
                    setResult(RESULT_OK, in);
                    finish();
                } else {
                    // showResultView runs 500 ms later through a Handler bound to the calling
                    // thread's looper.
                    new android.os.Handler().postDelayed(() -> showResultView(), 500);
                }
            }

            @Override
            public void onStatus(int state, float progress) {
                // Turns the elapsed value into a 0 to 1 fraction of PulseDetector.DURATION; the
                // cases below multiply it by 100 for the percent bar.
                progress = progress / PulseDetector.DURATION;
                switch (state) {
                    // With no finger the progress bar keeps its current value and only the pulse
                    // animation stops.
                    case PulseDetector.STATE_NO_FINGER:
                        liveGraph.setVisibility(View.VISIBLE);
                        pulseView.stopAnimation();
                        statusLabel.setText(R.string.info_status_place_finger);
                        break;
                    case PulseDetector.STATE_SEARCHING:
                        progressView.setProgress(progress * 100);
                        liveGraph.setVisibility(View.VISIBLE);
                        pulseView.stopAnimation();
                        statusLabel.setText(R.string.info_status_searching);
                        break;
                    case PulseDetector.STATE_MEASURING:
                        progressView.setProgress(progress * 100);
                        liveGraph.setVisibility(View.VISIBLE);
                        // The isAnimating check keeps repeated measuring updates from restarting
                        // the pulse animation.
                        if (!pulseView.isAnimating()) {
                            pulseView.startAnimation();
                        }
                        statusLabel.setText(getString(R.string.info_status_measuring)
                                + ". " + getString(R.string.info_place_finger_gently));
                        break;
                    case PulseDetector.STATE_FAILED:
                        // Failure shows the retry dialog first and then runs the same teardown as
                        // onFinished, except that progress goes back to 0. Tapping the dialog logs
                        // the event and recreates the activity.
                        dialog = SimpleDialogBuilder.showMessageWithListener(
                                getBaseActivity(), getString(R.string.error_no_pulse_measured),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AnalyticsLogger.logEvent("Error", "Heart_Rate", "Incorrect_Measurement");
                                        recreate();
                                    }
                                });
                        progressView.setProgress(0);
                        MeasureSession.getInstance(MeasureHeartRateActivity.this).stop();
                        liveGraph.setVisibility(View.INVISIBLE);
                        pulseView.stopAnimation();
                        measuring = false;
                        releaseCamera();
                        statusLabel.setText(R.string.error_no_measurement);
                        break;
                }
            }

            @Override
            public void onSample(float sample, float bpm) {
                // Only samples above 4 update lastBpm and the title; lower ones still reach the
                // graph below.
                if (sample > 4) {
                    lastBpm = Math.round(bpm);
                    heartRateTitle.setText(String.format(Locale.getDefault(), "%03d", Math.round(bpm)));
                }
                try {
                    // measureStartTime is 0 only before the first sample, so the first pair gets
                    // an elapsed time of about 0.
                    if (measureStartTime == 0) {
                        measureStartTime = System.currentTimeMillis();
                    }
                    // Each beat becomes an upward spike of 3 times bpm followed by a dip to minus
                    // bpm, so 70 bpm plots 210 and then -70. Both points are timed against the
                    // same measureStartTime, and resetting it afterward makes the next pair's time
                    // the interval between the two calls.
                    MeasureHeartRateActivity.this.addSample(3 * bpm);
                    MeasureHeartRateActivity.this.addSample(-bpm);
                    measureStartTime = System.currentTimeMillis();
                } catch (Exception e) {

                }
            }

            @Override
            public void onTick(float progress) {
                // While a finger is detected, every tick appends a zero point so the live trace
                // keeps scrolling between beats; addSample never stores zero values in samples.
                if (PulseDetector.state != PulseDetector.STATE_NO_FINGER) {
                    try {
                        addSample(0f);
                    } catch (Exception e) {

                    }
                }
            }
        });

        expandCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips only after the animation has started; if the container lookup or
                // the animation throws, the flag keeps its old value.
                try {
                    if (graphExpanded) {
                        ViewCompat.animate(expandCollapseView).rotation(0f).start();
                        ViewAnimations.collapse(findViewById(R.id.graph_container), 400);
                        shareGraphButton.setVisibility(View.GONE);
                    } else {
                        ViewCompat.animate(expandCollapseView).rotation(180f).start();
                        ViewAnimations.expand(findViewById(R.id.graph_container), 400);
                        shareGraphButton.setVisibility(View.VISIBLE);
                    }
                    graphExpanded = !graphExpanded;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.go_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean preference app_value_1, also read by updateGraphs, suppresses the
                // dialog when it is true.
                if (PreferenceStore.getBoolean("app_value_1", false)) {
                    return;
                }
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.error_pro_graph));
            }
        });
        shareGraphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Captures share_container through the view drawing cache. A null bitmap is
                    // turned into an exception so that the shared catch reports it like any other
                    // failure.
                    View mView = findViewById(R.id.share_container);
                    mView.setDrawingCacheEnabled(true);
                    mView.buildDrawingCache();
                    Bitmap bitmap = mView.getDrawingCache();

                    if (bitmap == null) {
                        throw new Exception();
                    }

                    // Writes the PNG under an images folder in the cache directory with a
                    // time-token name and exposes it through FileProvider. The authority string
                    // must match the provider the app declares, otherwise getUriForFile throws
                    // into the catch.
                    File cachePath = new File(getCacheDir(), "images");
                    cachePath.mkdirs();
                    String imageName = DateTimeUtils.currentTimeToken() + "_HRGraph.png";

                    FileOutputStream stream = new FileOutputStream(cachePath + "/" + imageName);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();

                    File newFile = new File(cachePath, imageName);
                    Uri contentUri = FileProvider.getUriForFile(
                            MeasureHeartRateActivity.this,
                            "com.android.droidinfinity.commonutilities.healthplus.provider", newFile);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The read grant on the content URI lets the receiving app open the image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // The share text is the displayed result title, the bpm label and the short
                    // current time, with the app URL on the next line.
                    String shareText = TextViewUtils.getTextString(resultHeartRateTitle) + " " + getString(R.string.label_bpm) +
                            " - " + DateTimeUtils.formatShortTime(System.currentTimeMillis()) + " \n" +
                            getString(R.string.app_url);
                    // For non-English locales the language code is appended to the URL text as an
                    // hl parameter, such as &hl=de.
                    if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                        shareText = shareText + "&hl=" + Locale.getDefault().getLanguage();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.label_share)));
                } catch (Exception e) {
                    showMessage(getString(R.string.error_general));
                    AnalyticsLogger.logException(e);
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        heartRateTitle = (TitleView) findViewById(R.id.heart_rate);
        statusLabel = (LabelView) findViewById(R.id.status);
        previewSurface = (SurfaceView) findViewById(R.id.preview);
        progressView = (LinearDeterminateProgressView) findViewById(R.id.progress_view);
        pulseView = (PulseView) findViewById(R.id.pulse_view);
        liveGraph = (LineGraph) findViewById(R.id.graph);
        measuringTypeSpinner = (Spinner) findViewById(R.id.measuring_type);
        notesInput = (InputText) findViewById(R.id.notes);
        SurfaceHolder spHolder = previewSurface.getHolder();
        resultHeartRateTitle = (TitleView) findViewById(R.id.result_heart_rate);
        segmentedResultView = (SegmentedProgressBarView) findViewById(R.id.segmented_result_view);
        tagsLayout = (ChipLayout) findViewById(R.id.chip_view);
        addButton = (FloatingActionButton) findViewById(R.id.add_heart_rate);
        try {
            // Registering the callback is what makes surfaceCreated open the camera once the
            // surface exists.
            spHolder.addCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        heartRateProcessor = new PulseDetector();

        graph1 = (LineGraph) findViewById(R.id.graph1);
        graph2 = (LineGraph) findViewById(R.id.graph2);
        graph3 = (LineGraph) findViewById(R.id.graph3);
        graph4 = (LineGraph) findViewById(R.id.graph4);
        expandCollapseView = findViewById(R.id.expand_collapse);
        shareGraphButton = findViewById(R.id.share_graph);


        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.pulse_measuring_type,
                R.layout.row_simple_spinner_item);
        measuringTypeSpinner.setAdapter(adapter);
        // Views for the result start hidden: the add button, reveal view and tags stay out until
        // the result view or a tag selection shows them. The graph container starts collapsed to
        // match graphExpanded.
        addButton.setVisibility(View.GONE);
        liveGraph.setVisibility(View.INVISIBLE);
        findViewById(R.id.reveal_view).setVisibility(View.INVISIBLE);
        tagsLayout.setVisibility(View.INVISIBLE);
        initGraph();
        graphExpanded = false;
        findViewById(R.id.graph_container).setVisibility(View.GONE);
        shareGraphButton.setVisibility(View.GONE);
    }

    /**
     * Puts the idle prompt and a 000 reading on screen; onCreate calls it once, after the views
     * and restored tags are in place.
     */
    public void initState() {
        statusLabel.setText(R.string.info_status_tap_to_start);
        heartRateTitle.setText(String.format(Locale.getDefault(), "%03d", 0));
    }

    @Override
    public void onBackPressed() {
        SimpleDialogBuilder builder = new SimpleDialogBuilder();

        builder.setTitle(getString(R.string.info_are_you_sure));
        builder.setMessage(getString(R.string.error_discard_session));
        builder.setOkOnly(false);
        builder.setShowNegativeButton(true);

        builder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseCamera();
                MeasureHeartRateActivity.super.onBackPressed();
            }
        });
        builder.buildDialog(MeasureHeartRateActivity.this);
        dialog = builder.show();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.root_view) {
            // Only the first tap starts a measurement. The flag is set before the camera work, so
            // a failure does not allow a second attempt in this instance.
            if (!measurementStarted) {
                try {
                    measurementStarted = true;
                    measuring = true;
                    MeasureSession.getInstance(getBaseActivity()).start();
                    previewSurface.setVisibility(View.VISIBLE);
                    // If the camera failed to open, camera is null here and the resulting
                    // exception lands in the catch, which shows an error and finishes the activity
                    // on tap.
                    Camera.Parameters parameters = camera.getParameters();
                    // Torch mode keeps the flash lit for the whole preview; it is requested only
                    // when the device reports a flash.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                    // Caps the preview at 1000 by 1000 and uses the smallest size that fits; the
                    // detector gets the same dimensions, passed height first.
                    Camera.Size size = chooseOptimalPreviewSize(1000, 1000, parameters);
                    if (size != null) {
                        parameters.setPreviewSize(size.width, size.height);
                        heartRateProcessor.setPreviewSize(size.height, size.width);

                        // Prefer a fixed 15 fps, else the first fixed rate, else the narrowest range
                        List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
                        List<Integer> fpsList = new ArrayList<>();
                        List<Integer> rangeFrom = new ArrayList<Integer>();
                        List<Integer> rangeTo = new ArrayList<>();
                        // This camera API scales frame rates by 1000, so 15000 is 15 fps. Ranges
                        // with equal ends are fixed rates; the others are split into parallel from
                        // and to lists.
                        for (int i = 0; i < fpsRanges.size(); i++) {
                            if (fpsRanges.get(i)[0] == fpsRanges.get(i)[1]) {
                                fpsList.add(fpsRanges.get(i)[0]);
                            } else {
                                rangeTo.add(fpsRanges.get(i)[1]);
                                rangeFrom.add(fpsRanges.get(i)[0]);
                            }
                        }
                        if (fpsList.size() > 0) {
                            boolean matchFound = false;
                            for (int k : fpsList) {
                                if (k == 15000) {
                                    parameters.setPreviewFpsRange(15000, 15000);
                                    heartRateProcessor.setFpsRange(15000, 15000);
                                    matchFound = true;
                                    break;
                                }
                            }
                            if (!matchFound) {
                                parameters.setPreviewFpsRange(fpsList.get(0), fpsList.get(0));
                                heartRateProcessor.setFpsRange(fpsList.get(0), fpsList.get(0));
                            }
                        } else if (rangeFrom.size() > 0) {
                            // Picks the range with the smallest width. For example, 7000 to 30000
                            // (width 23000) and 15000 to 30000 (width 15000) yield 15000 to 30000,
                            // and the strict comparison keeps the first range on ties.
                            int min = 100000000;
                            int mid = 0;
                            for (int j = 0; j < rangeFrom.size(); j++) {
                                if (rangeTo.get(j) - rangeFrom.get(j) < min) {
                                    mid = j;
                                    min = rangeTo.get(j) - rangeFrom.get(j);
                                }
                            }
                            parameters.setPreviewFpsRange(rangeFrom.get(mid), rangeTo.get(mid));
                            // The detector is given the same range the camera is set to.
                            heartRateProcessor.setFpsRange(rangeFrom.get(mid), rangeTo.get(mid));
                        }
                    }
                    // The parameters take effect only through setParameters, and startPreview
                    // begins sending frames to the callback set in surfaceCreated.
                    camera.setParameters(parameters);
                    camera.startPreview();
                    // A fresh list for each start; addSample records into it only from this point
                    // on.
                    samples = new ArrayList<>();
                    heartRateTitle.setText(String.format(Locale.getDefault(), "%03d", 0));
                    liveGraph.setVisibility(View.VISIBLE);
                    pulseView.stopAnimation();
                    progressView.setProgress(0);
                    statusLabel.setText(R.string.info_status_place_finger);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Camera Initialization Failed");
                    dialog = SimpleDialogBuilder.showMessageWithListener(
                            getBaseActivity(), getString(R.string.error_general),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getBaseActivity().finish();
                                }
                            });
                }
            }
        } else if (id == R.id.add_heart_rate) {
            // Taps during a measurement are ignored. Afterward, only the finished state saves an
            // entry; any other state just hides the button.
            if (!measuring) {
                switch (PulseDetector.state) {
                    case PulseDetector.STATE_FINISHED:
                        HeartRateItem item = new HeartRateItem();

                        // Tags and samples are stored as JSON strings, or null when there are
                        // none.
                        String mTags = null;
                        String mSamples = null;
                        if (tagsLayout.getChips().size() > 0) {
                            Type tagsType = new TypeToken<List<ChipItem>>() {
                            }.getType();
                            Gson jsonConverter = new Gson();
                            mTags = jsonConverter.toJson(tagsLayout.getChips(), tagsType);
                        }
                        if (samples != null && samples.size() > 0) {
                            Type mType = new TypeToken<List<LinePointItem>>() {
                            }.getType();
                            Gson jsonConverter = new Gson();
                            mSamples = jsonConverter.toJson(samples, mType);
                        }

                        // The entry takes lastBpm, the spinner position as measuring type, the
                        // current time and the notes text. It is passed to
                        // GoogleFitSync.syncHeartRate before being inserted into HeartRateTable.
                        item.setHeartRate(lastBpm);
                        item.setMeasuringType(measuringTypeSpinner.getSelectedPosition());
                        item.setDateTime(System.currentTimeMillis());
                        item.setTags(mTags);
                        item.setLinePoints(mSamples);
                        item.setComments(TextViewUtils.getTextString(notesInput));
                        GoogleFitSync.syncHeartRate(this, item);

                        HeartRateTable.insert(item);
                        AnalyticsLogger.logEvent("Add_Item", "Heart_Rate", "Camera");

                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        addButton.hide();
                        break;
                }
            }
        } else if (id == R.id.placeholder || id == R.id.chip_view) {
            // Opens the tag picker with the current chips. The selection replaces all chips, and
            // the layout is shown only when at least one tag was chosen.
            TagChips.showSelectTagDialog(this, R.id.navigation_heart_rate,
                    tagsLayout.getChips(),
                    new TagChips.OnTagsSelectedListener() {
                        @Override
                        public void onTagsSelected(ArrayList data) {
                            if (data.size() > 0) {
                                tagsLayout.setVisibility(View.VISIBLE);
                            } else {
                                tagsLayout.setVisibility(View.INVISIBLE);
                            }
                            tagsLayout.clearChips();
                            for (Object chipItem : data) {
                                tagsLayout.addChip((ChipItem) chipItem);
                            }
                            tagsLayout.layoutChips();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_measure_heart_rate);
        setupToolbar(R.id.app_toolbar, R.string.title_add_heart_rate, true);
        getBaseActivity().setScreenName("Measure Heart Rate");
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ss.key.tags")) {
                savedTags = savedInstanceState.getParcelableArrayList("ss.key.tags");
            }
        }
        initViews();
        if (savedTags != null && savedTags.size() > 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            for (Object chipItem : savedTags) {
                tagsLayout.addChip((ChipItem) chipItem);
            }
            tagsLayout.layoutChips();
        }
        initState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        getMenuInflater().inflate(R.menu.menu_toggle_voice, menu);
        helpItem = menu.findItem(R.id.action_help);
        toggleVoiceItem = menu.findItem(R.id.action_toggle_voice);
        PulseDetector.beepEnabled = PreferenceStore.getBoolean("enable_beep_sound", true);
        if (PulseDetector.beepEnabled) {
            toggleVoiceItem.setIcon(R.drawable.ic_unmute);
        } else {
            toggleVoiceItem.setIcon(R.drawable.ic_mute);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the camera, then the detector if initViews created one.
        releaseCamera();
        if (heartRateProcessor != null) heartRateProcessor.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            dialog = TutorialDialogs.show(
                    getBaseActivity(),
                    R.drawable.ic_tutorial_pulse,
                    0,
                    R.string.tutorial_pulse_title_1,
                    R.string.tutorial_pulse_content_1,
                    R.string.tutorial_pulse_title_2,
                    R.string.tutorial_pulse_content_2
            );
        } else if (id == R.id.action_toggle_voice) {

            // The icon switches to show the state the flag is about to take, and then the static
            // flag flips.
            if (PulseDetector.beepEnabled) {
                toggleVoiceItem.setIcon(R.drawable.ic_mute);
            } else {
                toggleVoiceItem.setIcon(R.drawable.ic_unmute);
            }
            PulseDetector.beepEnabled = !PulseDetector.beepEnabled;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        MeasureSession.getInstance(MeasureHeartRateActivity.this).stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (measuring) {
            MeasureSession.getInstance(MeasureHeartRateActivity.this).start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ArrayList<ChipItem> tags = tagsLayout.getChips();
        outState.putParcelableArrayList("ss.key.tags", tags);
        savedTags = tags;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupListeners();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = chooseOptimalPreviewSize(1000, 1000, parameters);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    heartRateProcessor.setPreviewSize(size.height, size.width);

                    List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
                    List<Integer> fpsList = new ArrayList<>();
                    List<Integer> rangeFrom = new ArrayList<Integer>();
                    List<Integer> rangeTo = new ArrayList<>();
                    for (int i = 0; i < fpsRanges.size(); i++) {
                        if (fpsRanges.get(i)[0] == fpsRanges.get(i)[1]) {
                            fpsList.add(fpsRanges.get(i)[0]);
                        } else {
                            rangeTo.add(fpsRanges.get(i)[1]);
                            rangeFrom.add(fpsRanges.get(i)[0]);
                        }
                    }
                    // The labeled block lets a fixed 15 fps match skip the first-fixed-rate
                    // fallback below.
                    loop:
                    {
                        if (fpsList.size() > 0) {
                            for (int k : fpsList) {
                                if (k == 15000) {
                                    parameters.setPreviewFpsRange(15000, 15000);
                                    break loop;
                                }
                            }
                            parameters.setPreviewFpsRange(fpsList.get(0), fpsList.get(0));
                        } else if (rangeFrom.size() > 0) {
                            int min = 100000000;
                            int mid = 0;
                            for (int j = 0; j < rangeFrom.size(); j++) {
                                if (rangeTo.get(j) - rangeFrom.get(j) < min) {
                                    mid = j;
                                    min = rangeTo.get(j) - rangeFrom.get(j);
                                }
                            }
                            parameters.setPreviewFpsRange(rangeFrom.get(mid), rangeTo.get(mid));
                        }
                    }
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                AnalyticsLogger.logException(e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            openCamera();
            SurfaceHolder holder = surfaceHolder;
            // Falls back to the view's own holder if the callback passes null.
            if (holder == null) {
                holder = previewSurface.getHolder();
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(heartRateProcessor);
        } catch (Exception e) {
            AnalyticsLogger.logException(e);
            dialog = SimpleDialogBuilder.showMessageWithListener(
                    getBaseActivity(), getString(R.string.error_general),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getBaseActivity().finish();
                        }
                    });
            return;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Because the camera is released here, a surface recreated later reopens it through
        // surfaceCreated.
        releaseCamera();
    }

    /**
     * Builds the result graphs from samples. Without samples the graph card is hidden. With the
     * pro preference set, the real trace is rebuilt and split over the four graphs; otherwise a
     * placeholder zigzag is drawn on graph1 next to the pro prompt.
     */
    public void updateGraphs() {
        List<Segment> points = null;
        List<Segment> points2 = null;
        List<Segment> points3 = null;
        List<Segment> points4 = null;
        try {
            if (samples == null || samples.size() == 0) {
                findViewById(R.id.graph_card).setVisibility(View.GONE);
                return;
            }
            boolean isPro = PreferenceStore.getBoolean("app_value_1", false);

            if (isPro) {
                findViewById(R.id.pro_graph).setVisibility(View.GONE);
                expandCollapseView.setVisibility(View.VISIBLE);
                // Fill the gaps between recorded samples with zero points
                List<Segment> chartData = new ArrayList<>();
                int next = 0;
                for (LinePointItem point : samples) {

                    // next holds the x just written. A point one step later, such as the dip after
                    // a spike, is added directly and next moves past it; otherwise zeros fill the
                    // x values between next and the point. Trace: samples at x 5, 6, 12 and 13
                    // give zeros at 0 to 4, then 5 and 6, zeros at 7 to 11, then 12 and 13.
                    if (next == point.getX() - 1) {
                        Segment p = new Segment();
                        p.setX(point.x);
                        p.setY(point.y);
                        chartData.add(p);
                        next += 2;
                    } else {
                        while (next < point.getX()) {
                            Segment p = new Segment();
                            p.setX((float) next);
                            p.setY(0);
                            chartData.add(p);
                            next++;
                        }
                        Segment p = new Segment();
                        p.setX(point.x);
                        p.setY(point.y);
                        next = (int) point.x;
                        chartData.add(p);
                    }
                }
                // Pads zeros after the last sample up to its x plus 9, so a last x of 13 gives
                // zeros at 14 through 22.
                while (next < samples.get(samples.size() - 1).getX() + 10) {
                    Segment p = new Segment();
                    p.setX((float) next);
                    p.setY(0f);
                    chartData.add(p);
                    next++;
                }
                // Split the points over up to four graphs of 75 points each
                try {
                    // The chunks are views into chartData. With 200 points, graph1 gets points 0
                    // to 74, graph2 gets 75 to 149, graph3 gets 150 to 199, and graph4 stays
                    // hidden.
                    points = chartData.subList(0, 75);
                    if (chartData.size() > 75) {
                        points2 = chartData.subList(75, chartData.size() > 150 ? 150 : chartData.size());
                    }
                    if (chartData.size() > 150) {
                        points3 = chartData.subList(150, chartData.size() > 225 ? 225 : chartData.size());
                    }
                    if (chartData.size() > 225) {
                        points4 = chartData.subList(225, chartData.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (points != null) {
                    SegmentList chartData1 = new SegmentList();
                    configureGraph(chartData1, graph1);
                    for (Segment point : points) {
                        chartData1.addSegment(point);
                    }
                    graph1.refresh();
                    graph1.clearFixedRange();
                }
                if (points2 != null && points2.size() > 0) {
                    SegmentList chartData2 = new SegmentList();
                    configureGraph(chartData2, graph2);
                    for (Segment point : points2) {
                        chartData2.addSegment(point);
                    }
                    graph2.refresh();
                    graph2.clearFixedRange();
                    graph2.setVisibility(View.VISIBLE);
                } else {
                    graph2.setVisibility(View.GONE);
                }
                if (points3 != null && points3.size() > 0) {
                    SegmentList chartData2 = new SegmentList();
                    configureGraph(chartData2, graph3);
                    for (Segment point : points3) {
                        chartData2.addSegment(point);
                    }
                    // A partial third chunk is padded with zeros from its last x up to 224, the
                    // end x of a full third chunk. For example, a last x of 199 adds points 199
                    // through 224.
                    if (points3.size() < 75) {
                        int lastI = (int) points3.get(points3.size() - 1).getX();
                        for (int i = lastI; i < 225; i++) {
                            Segment p = new Segment();
                            p.setX((float) i);
                            p.setY(0f);
                            chartData2.addSegment(p);
                        }
                    }
                    graph3.refresh();
                    graph3.clearFixedRange();
                    graph3.setVisibility(View.VISIBLE);
                } else {
                    graph3.setVisibility(View.GONE);
                }
                if (points4 != null && points4.size() > 0) {
                    SegmentList chartData2 = new SegmentList();
                    configureGraph(chartData2, graph4);
                    for (Segment point : points4) {
                        chartData2.addSegment(point);
                    }
                    // The fourth chunk is padded the same way up to x 299. It holds every point
                    // from index 225 on, so it can exceed 75 points.
                    if (points4.size() < 75) {
                        int lastI = (int) points4.get(points4.size() - 1).getX();
                        for (int i = lastI; i < 300; i++) {
                            Segment p = new Segment();
                            p.setX((float) i);
                            p.setY(0f);
                            chartData2.addSegment(p);
                        }
                    }
                    graph4.refresh();
                    graph4.clearFixedRange();
                    graph4.setVisibility(View.VISIBLE);
                } else {
                    graph4.setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.pro_graph).setVisibility(View.VISIBLE);
                expandCollapseView.setVisibility(View.GONE);
                // Placeholder zigzag graph shown to non-pro users
                SegmentList chartData1 = new SegmentList();
                configureGraph(chartData1, graph1);
                // Draws alternating runs of 25 points: y rises by 4 per point from 0 to 96, then
                // falls from 100 back to 4, repeating for each pass of the outer loop.
                int j = 0;
                int start = 0;
                int end = 25;
                for (int i = 0; i < 8; i++) {
                    while (start < end) {
                        Segment p = new Segment();
                        p.setX((float) start);
                        p.setY((float) (j * 4));
                        chartData1.addSegment(p);
                        start++;
                        j++;
                    }
                    end += 25;
                    if (end == 175) {
                        break;
                    }
                    while (start < end) {
                        Segment p = new Segment();
                        p.setX((float) start);
                        p.setY((float) (j * 4));
                        chartData1.addSegment(p);
                        start++;
                        j--;
                    }
                    end += 25;
                }
                // Replaces the primary color that configureGraph set with the shadow color for the
                // placeholder.
                chartData1.setCapacity(ThemeUtils.getResourceColor(getBaseActivity(), R.color.utils_background_shadow));
                graph1.refresh();
                graph1.clearFixedRange();
            }
        } catch (Exception e) {
            findViewById(R.id.graph_card).setVisibility(View.GONE);
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Swaps the measuring screen for the result screen. When the transition from the info view to
     * result_view starts, it hides the result sections. When it ends, it hides the root view and
     * shows the add button, and 100 ms later it reveals the sections and builds the graphs with
     * the graph container collapsed.
     */
    private void showResultView() {
        findViewById(R.id.progress_view).setVisibility(View.GONE);
        findViewById(R.id.reveal_view).setVisibility(View.VISIBLE);
        findViewById(R.id.info).setVisibility(View.VISIBLE);
        ViewTransition.from(findViewById(R.id.info))
                .setListener(new ViewTransition.Listener() {
                    @Override
                    public void onStart() {
                        findViewById(R.id.info).setVisibility(View.GONE);
                        findViewById(R.id.container).setVisibility(View.INVISIBLE);
                        findViewById(R.id.container1).setVisibility(View.INVISIBLE);
                        findViewById(R.id.graph_card).setVisibility(View.INVISIBLE);
                        findViewById(R.id.tags_container).setVisibility(View.INVISIBLE);
                        findViewById(R.id.container2).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onEnd() {
                        findViewById(R.id.root_view).setVisibility(View.GONE);
                        addButton.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.container).setVisibility(View.VISIBLE);
                                findViewById(R.id.container1).setVisibility(View.VISIBLE);
                                findViewById(R.id.tags_container).setVisibility(View.VISIBLE);
                                findViewById(R.id.container2).setVisibility(View.VISIBLE);
                                findViewById(R.id.graph_card).setVisibility(View.VISIBLE);
                                findViewById(R.id.graph_container).setVisibility(View.GONE);
                                updateGraphs();
                            }
                        }, 100);
                        // Help and the voice toggle are hidden once the measurement is over.
                        helpItem.setVisible(false);
                        toggleVoiceItem.setVisible(false);
                        LayoutHelper.show(getBaseActivity(), true);
                    }
                })
                .setColor(ThemeUtils.getColorBackground(this))
                .start(findViewById(R.id.result_view));
    }

    /**
     * Appends one point to the live graph at the next x and, for non-zero values once samples
     * exists, records it with the time since measureStartTime. The seed point plus 40 samples fill
     * the window; from the 41st sample on, the oldest point is dropped on each call, so the live
     * graph holds 41 points.
     */
    public void addSample(float mSampleHeartRate) {
        try {
            sampleCount++;
            currentPoint = new Segment();
            currentPoint.setX(sampleCount);
            currentPoint.setY(mSampleHeartRate);
            chartData.addSegment(currentPoint);
            if (sampleCount > 40) {
                chartData.removeFirst();
                // While scrolling, the y range is fixed to the current min and max for this
                // refresh and then cleared right after.
                liveGraph.setFixedRange(liveGraph.getMinY(), liveGraph.getMaxY());
            } else {
                chartData.selectLast();
            }
            liveGraph.setTitle("");
            liveGraph.refresh();
            liveGraph.clearFixedRange();
            if (mSampleHeartRate != 0 && samples != null) {
                LinePointItem item = new LinePointItem();
                item.setX(currentPoint.getX());
                item.setY(currentPoint.getY());
                item.setTime(System.currentTimeMillis() - measureStartTime);
                samples.add(item);
            }
        } catch (Exception e) {
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Time of the previous onSample call in milliseconds, or 0 before the first one; addSample
     * measures recorded sample times from it.
     */
    private long measureStartTime;
}
