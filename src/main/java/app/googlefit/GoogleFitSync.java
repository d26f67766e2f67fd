/*
 * Pushes health records kept by the app (workouts, routes, heart rate, water, weight, height and
 * body fat) into Google Fit through the Fitness History and Sessions clients, and hands food diary
 * entries to GoogleFitFoodSyncService. Every sync and read path is gated by isFitConnected, either
 * directly or, for syncAllWeights and syncActivityWithType, through the method that calls it.
 * Timed records span from dateTime minus the minutes performed up to dateTime, and the session,
 * activity and calorie data share that interval. Imperial values are converted to metric on the
 * caller's own objects before upload, and their unit field is reset to 0. Writes run
 * asynchronously: failures go to AnalyticsLogger or Crashlytics, or are only printed or dropped.
 */
package app.googlefit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.HeartRateItem;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.service.sync.GoogleFitFoodSyncService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import base.AnalyticsLogger;

import app.database.UserDetailsDao;
import app.database.WeightTrackerDao;

import preferences.PreferenceStore;

import app.util2.UnitConverter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.fitness.Fitness;

import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;

public abstract class GoogleFitSync {

    /**
     * True only when the stored "google_fit_connected" flag is set and GoogleSignIn still has a
     * last signed-in account. The account is looked up before the flag is read. Callers fetch the
     * account again afterwards instead of receiving it from here.
     */
    private static boolean isFitConnected(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return PreferenceStore.getBoolean("google_fit_connected", false) &&
                account != null;
    }

    /**
     * Requests weight and body-fat history for the single millisecond at item.dateTime. For
     * example, dateTime 5000 gives the range 5000 to 5001.
     */
    public static void readWeight(Context context, WeightTrackerItem item) {
        if (!isFitConnected(context)) return;
        try {
            DataReadRequest readRequest = new DataReadRequest.Builder().read(DataType.TYPE_WEIGHT).read(DataType.TYPE_BODY_FAT_PERCENTAGE).
                    setTimeRange(item.dateTime, item.dateTime + 1, TimeUnit.MILLISECONDS).build();
            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).readData(readRequest).addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        task.getResult();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while the request is built or submitted arrive here; failures
            // of the asynchronous read surface in the Task instead.
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Returns a label holding the versionName of the installed com.google.android.gms package.
     * When that package is not found, it returns "Version Not Available" instead. syncWeight
     * attaches this text to its Crashlytics reports.
     */
    public static String getPlayServicesVersion(Context context) {
        try {
            String version = "Play Services Version : " + context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Version Not Available";
        }
    }

    /**
     * Uploads one workout as a Fit session holding an activity segment and a calorie data set.
     * Items whose Fit activity type is 11 are sent on to syncActivityWithType, which records a
     * workout exercise instead of a segment.
     */
    public static void syncActivity(Context context, ActivityItem item) {
        if (!isFitConnected(context)) return;

        // Activity type 11 is uploaded through a separate path
        if (item.getFitActivityType() == 11) {
            syncActivityWithType(context, item);
            return;
        }

        // Minutes are turned into milliseconds. For example, 30 minutes gives 1,800,000 ms, so the
        // interval runs from dateTime - 1,800,000 to dateTime.
        long duration = item.getMinutesPerformed() * 60000;

        try {
            // setType(0) marks the source as raw (DataSource.TYPE_RAW). The source is named from a
            // string resource and tied to this app's package.
            DataSource dataSource = new DataSource.Builder()
                    .setName(context.getString(R.string.label_calories_burned))
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .setType(0).build();

            // The calorie point covers exactly the session's start and end, so the data set falls
            // inside the session bounds that insertSession checks.
            DataPoint calorieDataPoint = DataPoint.builder(dataSource).setTimeInterval(item.getDateTime() - duration, item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_CALORIES, item.getCaloriesBurned()).build();

            DataSet calorieDataSet = DataSet.builder(dataSource).add(calorieDataPoint).build();

            DataSource activityDataSource = new DataSource.Builder()
                    .setName(context.getString(R.string.title_activity))
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                    .setType(0).build();

            // The segment's activity is the Fit activity name from the item. The same name is also
            // used as the session's activity below.
            DataPoint activityDataPoint = DataPoint.builder(activityDataSource).setTimeInterval(item.getDateTime() - duration, item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setActivityField(Field.FIELD_ACTIVITY, item.getFitActivityName()).build();


            DataSet activityDataSet = DataSet.builder(activityDataSource).add(activityDataPoint).build();
            // The session identifier joins the package name, a dash and the current time in
            // milliseconds. Its display name is the app's own activity name.
            Session.Builder sessionBuilder = new Session.Builder()
                    .setName(item.getActivityName())
                    .setIdentifier(context.getPackageName() + "-" + System.currentTimeMillis())
                    .setActivity(item.getFitActivityName())
                    .setStartTime(item.getDateTime() - duration, TimeUnit.MILLISECONDS)
                    .setEndTime(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setActiveTime(duration, TimeUnit.MILLISECONDS);

            // The description is set only when comments exist, so a null is never passed to the
            // builder.
            if (item.getComments() != null)
                sessionBuilder.setDescription(item.getComments());

            Session session = sessionBuilder.build();

            // One request carries the session and both data sets, so Fit receives them together.
            SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                    .setSession(session).addDataSet(activityDataSet).addDataSet(calorieDataSet).build();

            // Only failures are observed; a successful insert triggers nothing here.
            Fitness.getSessionsClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertSession(insertRequest)
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // ApiException failures are only printed; every other failure goes to
                                    // analytics.
                                    if (e instanceof com.google.android.gms.common.api.ApiException) {
                                        e.printStackTrace();
                                    } else {
                                        AnalyticsLogger.logException(e);
                                    }
                                }
                            });

        } catch (Exception e) {
            // Exceptions thrown while building the data sources, points or session land here and
            // are sent to AnalyticsLogger.
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Loads every stored weight entry and passes each one to syncWeight, which checks the
     * connection itself. An empty list does nothing. Each entry may be converted to kilograms in
     * memory along the way.
     */
    public static void syncAllWeights(Context context) {
        ArrayList<WeightTrackerItem> items = WeightTrackerDao.getAll();
        for (WeightTrackerItem item : items)
            syncWeight(context, item);
    }

    /**
     * Wraps one food item under "intent_item" with intent_type 1 and hands the intent to
     * GoogleFitFoodSyncService. Nothing is written to Fit from this class.
     */
    public static void syncDiaryFood(Context context, DiaryFoodItem item) {
        if (!isFitConnected(context)) return;
        Intent intent = new Intent();
        intent.putExtra("intent_item", item);
        intent.putExtra("intent_type", 1);
        GoogleFitFoodSyncService.startFoodSync(context, intent);
    }

    /**
     * Sends a whole list under "intent_items" with intent_type 2, the list counterpart of
     * syncDiaryFood.
     */
    public static void syncFoodList(Context context, ArrayList<DiaryFoodItem> itemArrayList) {
        if (!isFitConnected(context)) return;
        Intent intent = new Intent();
        intent.putExtra("intent_items", itemArrayList);
        intent.putExtra("intent_type", 2);
        GoogleFitFoodSyncService.startFoodSync(context, intent);
    }

    /**
     * Writes one heart-rate reading as an instantaneous BPM point at the item's time, straight
     * into history with no session.
     */
    public static void syncHeartRate(Context context, HeartRateItem item) {
        if (!isFitConnected(context)) return;

        try {
            DataSource dataSource = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_HEART_RATE_BPM)
                    .setName(context.getString(R.string.title_heart_rate))
                    .setType(0).build();

            DataPoint heartRateDataPoint = DataPoint.builder(dataSource)
                    .setTimestamp(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_BPM, item.getHeartRate()).build();

            DataSet heartRateDataSet = DataSet.builder(dataSource)
                    .add(heartRateDataPoint).build();

            // Failure handling matches syncActivity: an ApiException is printed, and anything else
            // goes to AnalyticsLogger.
            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertData(heartRateDataSet)
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (e instanceof com.google.android.gms.common.api.ApiException) {
                                        e.printStackTrace();
                                    } else {
                                        AnalyticsLogger.logException(e);
                                    }
                                }
                            });


        } catch (Exception e) {
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Works like syncActivity but adds a distance data set. The session name and Fit activity type
     * come from the caller rather than from the item.
     */
    public static void syncRoute(Context context, RouteActivityItem activityItem, String activityName, String activityType) {
        if (!isFitConnected(context)) return;

        try {
            DataSource dataSource = new DataSource.Builder()
                    .setName(context.getString(R.string.label_calories_burned))
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .setType(0).build();

            // For example, 45 minutes gives 2,700,000 ms. All three data sets and the session
            // share the interval from dateTime minus that up to dateTime.
            long duration = activityItem.getMinutesPerformed() * 60000;

            DataPoint calorieDataPoint = DataPoint.builder(dataSource)
                    .setTimeInterval(activityItem.getDateTime() - duration, activityItem.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_CALORIES, activityItem.getCaloriesBurned())
                    .build();

            DataSet calorieDataSet = DataSet.builder(dataSource).add(calorieDataPoint).build();

            DataSource distanceDataSource = new DataSource.Builder()
                    .setName(context.getString(R.string.label_distance))
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_DISTANCE_DELTA)
                    .setType(0).build();

            // Convert to Km if input is Miles!
            if (activityItem.getDistanceUnit() != 0) {
                // The conversion writes back into the caller's item, and resetting the unit to 0
                // keeps a second call from converting the same distance again.
                activityItem.setDistance(UnitConverter.milesToKm(activityItem.getDistance()));
                activityItem.setDistanceUnit(0);
            }

            // Fit distance is in metres, so kilometres are multiplied by 1000. For example, 8.05
            // km becomes 8050.
            DataPoint distanceDataPoint = DataPoint.builder(distanceDataSource)
                    .setTimeInterval(activityItem.getDateTime() - duration, activityItem.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_DISTANCE, activityItem.getDistance() * 1000.0F).build();

            DataSet distanceDataSet = DataSet.builder(distanceDataSource).add(distanceDataPoint).build();

            DataSource activityDataSource = new DataSource.Builder()
                    .setName(context.getString(R.string.title_activity))
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                    .setType(0).build();
            // The activity segment and the session both use the caller's activityType string.
            DataPoint activityDataPoint = DataPoint.builder(activityDataSource).setTimeInterval(activityItem.getDateTime() - duration, activityItem.getDateTime(), TimeUnit.MILLISECONDS)
                    .setActivityField(Field.FIELD_ACTIVITY, activityType).build();

            DataSet activityDataSet = DataSet.builder(activityDataSource)
                    .add(activityDataPoint).build();

            Session.Builder sessionBuilder = new Session.Builder()
                    .setName(activityName)
                    .setIdentifier(context.getPackageName() + "-" + System.currentTimeMillis())
                    .setActivity(activityType)
                    .setStartTime(activityItem.getDateTime() - duration, TimeUnit.MILLISECONDS)
                    .setEndTime(activityItem.getDateTime(), TimeUnit.MILLISECONDS)
                    .setActiveTime(duration, TimeUnit.MILLISECONDS);

            if (activityItem.getComments() != null)
                sessionBuilder.setDescription(activityItem.getComments());

            Session session = sessionBuilder.build();

            // Distance, calories and the activity segment are added to the one session insert.
            SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                    .setSession(session)
                    .addDataSet(distanceDataSet)
                    .addDataSet(calorieDataSet)
                    .addDataSet(activityDataSet)
                    .build();

            Fitness.getSessionsClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertSession(insertRequest)
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (e instanceof com.google.android.gms.common.api.ApiException) {
                                        e.printStackTrace();
                                    } else {
                                        AnalyticsLogger.logException(e);
                                    }
                                }
                            });

        } catch (Exception e) {
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Writes one water intake as an instantaneous hydration point. It returns early when Fit is
     * not connected or the item is null.
     */
    public static void syncWater(Context context, WaterTrackerItem item) {
        if (!isFitConnected(context) || item == null)
            return;

        try {
            DataSource dataSource = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_HYDRATION)
                    .setName(context.getString(R.string.title_water))
                    .setType(0).build();

            // Convert to Litres if input is Fluid Ounces!
            if (item.getWaterUnit() != 0) {
                // The volume is stored back on the caller's item in litres, with the unit reset to
                // 0, so later code sees metric values.
                item.setWaterIntake(UnitConverter.fluidOuncesToLiters(item.getWaterIntake()));
                item.setWaterUnit(0);
            }

            // Fit's FIELD_VOLUME takes litres, which is why the conversion above must run first.
            DataPoint dataPoint = DataPoint.builder(dataSource)
                    .setTimestamp(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_VOLUME, item.getWaterIntake()).build();

            DataSet dataSet = DataSet.builder(dataSource).add(dataPoint).build();

            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertData(dataSet)
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (e instanceof com.google.android.gms.common.api.ApiException) {
                                        // ApiException failures are dropped without any output; other
                                        // failures go to analytics.
                                        return;
                                    } else {
                                        AnalyticsLogger.logException(e);
                                    }
                                }
                            });

        } catch (Exception e) {
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Writes weight, height and body fat as three separate history inserts, all stamped with the
     * weight entry's time. Only the body-fat insert attaches a failure listener. Synchronous
     * errors go to Crashlytics rather than AnalyticsLogger.
     */
    public static void syncWeight(Context context, WeightTrackerItem item) {
        if (!isFitConnected(context)) return;

        try {
            DataSource weightDataSource = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_WEIGHT)
                    .setName(context.getString(R.string.label_weight))
                    .setType(0).build();

            // Convert to KGs if input is Lbs!
            if (item.getWeightUnit() != 0) {
                // The converted kilograms and unit 0 are written back to the caller's item.
                item.setWeight(UnitConverter.lbToKg(item.getWeight()));
                item.setWeightUnit(0);
            }

            DataPoint weightDataPoint = DataPoint.builder(weightDataSource)
                    .setField(Field.FIELD_WEIGHT, item.getWeight())
                    .setTimestamp(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .build();

            DataSet weightDataSet = DataSet.builder(weightDataSource).add(weightDataPoint).build();
            // This insert has no listener, so its outcome is not observed.
            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertData(weightDataSet);

            DataSource heightDataSource =  new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_HEIGHT)
                    .setName(context.getString(R.string.label_height))
                    .setType(0).build();

            // Height comes from the stored user details, not from the weight entry. A null result
            // would throw and end up in the catch block below.
            UserDetailsItem userDetails = UserDetailsDao.getUserDetails();

            // Convert to centimetres if input is inches!
            if (userDetails.getHeightUnit() != 0) {
                // The conversion changes only the in-memory user details object; nothing here
                // saves it.
                userDetails.setHeight(UnitConverter.inchesToCm(userDetails.getHeight()));
                userDetails.setHeightUnit(0);
            }

            // Fit height is in metres, so centimetres are divided by 100. For example, 175 cm
            // becomes 1.75.
            DataPoint heightDataPoint = DataPoint.builder(heightDataSource)
                    .setTimestamp(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_HEIGHT, (userDetails.getHeight() / 100.0F))
                    .build();

            DataSet heightDataSet = DataSet.builder(heightDataSource).add(heightDataPoint).build();

            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertData(heightDataSet);

            // This source uses setType(1), a derived source (DataSource.TYPE_DERIVED), unlike the
            // raw sources used elsewhere.
            DataSource bodyFatDataSource = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_BODY_FAT_PERCENTAGE)
                    .setName(context.getString(R.string.label_body_fat))
                    .setType(1).build();

            // The item's fat mass is written unchanged into the percentage field.
            DataPoint bodyFatDataPoint = DataPoint.builder(bodyFatDataSource)
                    .setTimestamp(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_PERCENTAGE, item.getFatMass())
                    .build();

            DataSet bodyFatDataSet = DataSet.builder(bodyFatDataSource).add(bodyFatDataPoint).build();
            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertData(bodyFatDataSet)
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // The stack trace is printed for every failure, before the
                                    // ApiException check.
                                    e.printStackTrace();
                                    if (e instanceof com.google.android.gms.common.api.ApiException) {
                                        return;
                                    } else {

                                        // Reports only when there is a current account and its
                                        // getEmail() is non-null, and the version text is attached
                                        // before the exception.
                                        if (GoogleSignIn.getLastSignedInAccount(context) == null || GoogleSignIn.getLastSignedInAccount(context).getEmail() == null) return;
                                        // The Play Services version is logged first, then the
                                        // "Weight - Failure" label, then the exception.
                                        FirebaseCrashlytics.getInstance().log(getPlayServicesVersion(context));
                                        FirebaseCrashlytics.getInstance().log("Weight - Failure");
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            });

        } catch (Exception e) {
            // The label here is "Weight", which keeps these reports apart from the listener's
            // "Weight - Failure".
            e.printStackTrace();
            // As in the failure listener, nothing is sent to Crashlytics when getEmail() is
            // null.
            if (GoogleSignIn.getLastSignedInAccount(context).getEmail() == null) return;
            FirebaseCrashlytics.getInstance().log(getPlayServicesVersion(context));
            FirebaseCrashlytics.getInstance().log("Weight");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reached only from syncActivity, which has already checked the connection. The activity is
     * recorded as a workout exercise, with FIELD_EXERCISE set to the Fit activity name and
     * FIELD_DURATION set to the length.
     */
    private static void syncActivityWithType(Context context, ActivityItem item) {
        // For example, 20 minutes gives 1,200,000 ms.
        long duration = item.getMinutesPerformed() * 60000;

        try {
            DataSource dataSource = new DataSource.Builder()
                    .setName(context.getString(R.string.label_calories_burned))
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .setType(0).build();

            DataPoint calorieDataPoint = DataPoint.builder(dataSource)
                    .setTimeInterval(item.getDateTime()-duration, item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_CALORIES, item.getCaloriesBurned()).build();

            DataSet calorieDataSet = DataSet.builder(dataSource).add(calorieDataPoint).build();

            DataSource activityDataSource =  new DataSource.Builder()
                    .setAppPackageName(context)
                    .setName(context.getString(R.string.title_activity))
                    .setDataType(DataType.TYPE_WORKOUT_EXERCISE)
                    .setType(0).build();

            // The duration in milliseconds is cast to int for FIELD_DURATION. For example, 45
            // minutes gives 2,700,000.
            DataPoint activityDataPoint = DataPoint.builder(activityDataSource)
                    .setTimeInterval(item.getDateTime()-duration, item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_EXERCISE, item.getFitActivityName())
                    .setField(Field.FIELD_DURATION, (int) duration)
                    .build();

            DataSet activityDataSet = DataSet.builder(activityDataSource).add(activityDataPoint).build();
            // The session spans the same interval as both data sets, and its identifier follows
            // the same package-and-time pattern as syncActivity.
            Session.Builder sessionBuilder = new Session.Builder()
                    .setName(item.getActivityName())
                    .setIdentifier(context.getPackageName() + "-" + System.currentTimeMillis())
                    .setActivity(item.getFitActivityName())
                    .setStartTime(item.getDateTime()-duration, TimeUnit.MILLISECONDS)
                    .setEndTime(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setActiveTime(duration, TimeUnit.MILLISECONDS);

            if(item.getComments()!=null)
                sessionBuilder.setDescription(item.getComments());

            Session session = sessionBuilder.build();
            SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                    .setSession(session).addDataSet(activityDataSet).addDataSet(calorieDataSet).build();

            Fitness.getSessionsClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertSession(insertRequest)
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (e instanceof com.google.android.gms.common.api.ApiException) {
                                        e.printStackTrace();
                                    } else {
                                        AnalyticsLogger.logException(e);
                                    }
                                }
                            });

        } catch (Exception e) {
            AnalyticsLogger.logException(e);
        }
    }

    /**
     * Builds weight and body-fat data sets for the entry's instant and issues a delete request for
     * each of them. Nothing is inserted. Only the weight delete attaches a completion listener.
     */
    public static void syncWeightSession(Context context, WeightTrackerItem item) {
        if (!isFitConnected(context)) return;

        try {
            DataSource weightDataSource = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_WEIGHT)
                    .setName(context.getString(R.string.label_weight))
                    .setType(0).build();

            // Convert to KGs if input is Lbs!
            if (item.getWeightUnit() != 0) {
                // The item is converted to kilograms in place here as well, before the data point
                // is built.
                item.setWeight(UnitConverter.lbToKg(item.getWeight()));
                item.setWeightUnit(0);
            }

            DataPoint weightDataPoint = DataPoint.builder(weightDataSource)
                    .setTimestamp(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_WEIGHT, item.getWeight())
                    .build();

            DataSet weightDataSet = DataSet.builder(weightDataSource).add(weightDataPoint).build();

            // The delete interval starts and ends at item.dateTime. For example, dateTime 5000
            // gives 5000 to 5000.
            DataDeleteRequest deleteRequest = new DataDeleteRequest.Builder()
                    .b(weightDataSet)
                    .setTimeInterval(item.dateTime, item.dateTime, TimeUnit.MILLISECONDS)
                    .build();

            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).deleteData(deleteRequest)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                task.getResult();
                            }
                        }
                    });

            DataSource bodyFatDataSource =  new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_BODY_FAT_PERCENTAGE)
                    .setName(context.getString(R.string.label_body_fat))
                    .setType(1).build();

            DataPoint bodyFatDataPoint = DataPoint.builder(bodyFatDataSource)
                    .setTimestamp(item.getDateTime(), TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_PERCENTAGE, item.getFatMass())
                    .build();

            DataSet bodyFatDataSet  = DataSet.builder(bodyFatDataSource).add(bodyFatDataPoint).build();

            DataDeleteRequest deleteFatRequest = new DataDeleteRequest.Builder()
                    .b(bodyFatDataSet)
                    .setTimeInterval(item.dateTime, item.dateTime, TimeUnit.MILLISECONDS)
                    .build();

            // The body-fat delete uses the same zero-length interval and has no listener attached.
            Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).deleteData(deleteFatRequest);

        } catch (Exception e) {
            AnalyticsLogger.logException(e);
        }
    }
}
