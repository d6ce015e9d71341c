/*
 * Wraps one Android SharedPreferences file, opened privately under the name in PREFERENCE_MAIN,
 * with a typed setter and getter for each key. Every setter writes through the single editor made
 * in the constructor and calls apply, so later reads see the value at once while the disk write
 * finishes in the background. Getters read straight from the preferences and fall back to a
 * per-key default. Most JSON values are handed back as raw text for callers to parse; the video
 * map and the test data are parsed here. clearAll wipes every key and then re-seeds the data
 * version and the onboarding flag.
 */
package com.sytevik.iitprep.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * Holds the app's values in the private preferences file "SyteVik". Every getter returns a
 * fixed default when its key is absent, so an unset value is never an error. Several of those
 * defaults are not "", 0 or false.
 */
public class BMPrefs {

    /**
     * Read side of the store. getSharedPreferences returns the same instance for the same name
     * within a process, so a value written by one BMPrefs is seen by any other.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One editor serves the object's whole life. Each setter puts and then applies, so no change
     * is left waiting for a later call; clearAll also works through this editor.
     */
    private SharedPreferences.Editor editor;

    /**
     * Name of the file passed to getSharedPreferences; a different name would open a separate,
     * empty store.
     */
    private static final String PREFERENCE_MAIN = "SyteVik";

    /**
     * These key strings are what is written to storage. Changing any of them, even in spelling,
     * makes its getter return the default for users who already have data saved under the old
     * string.
     */
    private static final String PREFS_TEST_TYPE = "online.sytevik.test_type";
    private static final String PREFS_REGID = "online.sytevik.regid";
    private static final String PREFS_LOGIN = "online.sytevik.login";
    private static final String PREFS_TOKEN = "online.sytevik.token";
    private static final String PREFS_SETTINGS = "online.sytevik.settings";
    private static final String PREFS_BOOKMARKS = "online.sytevik.bookmarks";
    private static final String PREFS_ISGOOGLE = "online.sytevik.isgoogle";
    private static final String PREFS_SOCIALTOKEN = "online.sytevik.socialtoken";
    private static final String PREFS_STUDENT_DATA = "online.sytevik.studentdata";
    /**
     * The exact spelling of this string is the stored key and must stay as it is for saved values
     * to be found.
     */
    private static final String PREFS_STANDARD = "online.sytevik.standdard";
    private static final String PREFS_BATCH = "online.sytevik.batch";
    private static final String PREFS_PASSWORD = "online.sytevik.password";
    private static final String PREFS_DATA_VERSION = "online.sytevik.dataversion";
    private static final String PREFS_STATIC_CONTENT = "online.sytevik.staticcontent";
    private static final String PREFS_PROFILE_PIC = "online.sytevik.profilepic";
    private static final String PREFS_TEST_ON = "online.sytevik.teston";
    private static final String PREFS_TEST_PAPER = "online.sytevik.testpaper";
    private static final String PREFS_TEST_DATA = "online.sytevik.testdata";
    private static final String PREFS_TEST_LOGIN = "online.sytevik.testlogin";
    private static final String PREFS_TEST_SUBMIT = "online.sytevik.testsubmit";
    private static final String PREFS_LAST_QUESTION = "online.sytevik.lastquestion";
    private static final String PREFS_SUBSCRIPTION_TYPE = "online.sytevik.substype";
    private static final String PREFS_SUBSCRIPTION_ON = "online.sytevik.subson";
    private static final String PREFS_ONBOARDING = "online.sytevik.onboarding";
    private static final String PREFS_PRIME_ON = "online.sytevik.primeon";
    private static final String FREE_TRIAL = "online.sytevik.free_trial";
    private static final String FREE_TRIAL_END_DATE = "online.sytevik.freetrial_enddate";
    private static final String SUBSCRIPTION_END_DATE = "online.sytevik.subscription_enddate";
    private static final String QUESTIONS_LIST = "online.sytevik.questions_list";
    private static final String BOOKMARKED_QUESTIONS = "online.sytevik.bookmarked_questions";
    private static final String PREFS_APP_UPDATE_DATE = "online.sytevik.appupdatedate";
    private static final String PREFS_APP_UPDATE_DATE_PATCH = "online.sytevik.appupdatedate_patch";
    private static final String PREFS_COMPULSORY = "online.sytevik.compulsory";
    private static final String PREFS_COURSE_SELECTION_PAGE = "online.sytevik.courseselectionpage";
    private static final String VIDEO_LIKE_LIST = "online.sytevik.video_like_list";
    private static final String ADD_ON_BATCH = "online.sytevik.add_on_batch";
    private static final String BASE_BATCH_CODE = "online.sytevik.base_batch_code";
    private static final String BASE_BATCH_NAME = "online.sytevik.base_batch_name";
    private static final String ACCOUNT_STATUS = "online.sytevik.account_status";
    private static final String VALIDATION_FORM_SKIP = "online.sytevik.validation_form_skip";
    /**
     * The single quotes are part of the stored key and must be kept for existing values to be read
     * back.
     */
    private static final String ON_DEMAND_ONLINE_OLD_BATCH = "online.sytevik.'ondemand_online_old_batch'";
    private static final String PDF_DIALOG = "online.sytevik.pdf_dialog";
    private static final String NIGHT_MODE = "online.sytevik.nightmode";
    private static final String SHOW_BIRTHDAY_VIDEO = "online.sytevik.show_birthday_video";
    private static final String ATTENDANCE_SKIPPED = "online.sytevik.attendance_skipped";
    private static final String IS_IITStudent = "online.sytevik.is_iitstudent";
    private static final String VERIFICATION_STATUS = "online.sytevik.verification_status";
    private static final String VALIDATION_MESSAGE = "online.sytevik.validation_message";
    private static final String ALLOW_VERIFICATION = "online.sytevik.allow_verification";
    private static final String DETAILS_COMPLETE = "online.sytevik.details_complete";
    private static final String DETAILS_VERIFIED = "online.sytevik.details_verified";
    private static final String VIDEO_PLAYER = "online.sytevik.video_player";

    private static final String BATTALION_ID = "online.sytevik.battalion_id";
    private static final String COMMAND_ID= "online.sytevik.command_id";
    private static final String RECEIVE_NOTIFICATIONS = "online.sytevik.receive_notifications";
    private static final String REAL_NAME = "online.sytevik.real_name";
    private static final String IS_TITAN_TEST_OPEN = "online.sytevik.titan_test_open";
    private static final String IS_DOUBTS_OPEN = "online.sytevik.doubt_open";
    private static final String IS_DISCUSSION_OPEN = "online.sytevik.discussion_open";
    private static final String IS_BATTALION_OPEN = "online.sytevik.battalion_open";
    private static final String ID = "online.sytevik.id";
    private static final String TITAN_TEST_START_TIME = "online.sytevik.titan_test_start_time";
    private static final String DOUBTS_START_TIME = "online.sytevik.doubt_start_time";
    private static final String DISCUSSION_START_TIME = "online.sytevik.discussion_start_time";
    /**
     * Stored spelling is part of the key; BATTALION_START_TIME is only the Java name for it.
     */
    private static final String BATTALION_START_TIME = "online.sytevik.batalion_start_time";
    private static final String PROFILE_PICTURE = "online.sytevik.profile_picture";
    private static final String COOLDOWN_PERIOD = "online.sytevik.cooldown_period";
    private static final String USERNAME = "online.sytevik.username";
    private static final String LEVEL = "online.sytevik.level";
    private static final String CURRENT_SESSION = "online.sytevik.current_session";
    private static final String POINTS = "online.sytevik.points";
    private static final String COINS = "online.sytevik.coins";
    private static final String LAST_ATTENDANCE_MARKED = "online.sytevik.last_attendance_marked";
    private static final String DOUBT_COUNT = "online.sytevik.doubt_count";
    private static final String TEST_COUNT = "online.sytevik.test_count";
    private static final String EMAIL = "online.sytevik.email";
    private static final String CONTACT = "online.sytevik.contact";
    private static final String IS_COMMANDER = "online.sytevik.is_commander";
    private static final String IS_MODERATOR = "online.sytevik.is_moderator";
    private static final String COUNSELLOR_APPT_START_TIME = "online.sytevik.counsellor_appt_start_time";
    private static final String IS_COUNSELLOR_APPT_OPEN = "online.sytevik.cousellor_appt_open";
    private static final String CURRENT_USER = "online.sytevik.currentuser";
    private static final String VIMEO_TOKEN = "online.sytevik.vimeo_token";
    private static final String DISCUSSION_ENABLED = "online.sytevik.discussion_enabled";
    private static final String FIRST_RUN = "online.sytevik.firstrun";
    private static final String IS_ONDEMAND_OPEN = "online.sytevik.ondemand_open";
    private static final String ONDEMAND_START_TIME = "online.sytevik.ondemand_start_time";
    private static final String TESTIMONIAL_GENERATED = "online.sytevik.testimonial_generated";

    /**
     * Opens the store in MODE_PRIVATE, so only this app can read it, and creates the shared
     * editor. Each key must always hold one type: reading a key with a getter for a different type
     * throws ClassCastException.
     */
    public BMPrefs(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFERENCE_MAIN, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    /**
     * Saves the login response under PREFS_BOOKMARKS, the same key getLoginResponse reads, so a
     * round trip works only while the two methods use that one key.
     */
    public void setLoginResponse(String response) {
        this.editor.putString(PREFS_BOOKMARKS, response);
        this.editor.apply();
    }

    public String getLoginResponse() {
        String response = "";
        response = sharedPreferences.getString(PREFS_BOOKMARKS,"");
        return response;
    }

    public void setBmLoginDetails(String details) {
        editor.putString(PREFS_LOGIN, details);
        editor.apply();
    }

    public String getBmLoginDetails() {
        return sharedPreferences.getString(PREFS_LOGIN, "");
    }

    public void setBmSubscriptionType(String subscriptionType) {
        editor.putString(PREFS_SUBSCRIPTION_TYPE, subscriptionType);
        editor.apply();
    }

    public String getBmSubscriptionType() {
        // Unset reads as the text none, not empty, so a caller testing for an empty string will
        // not spot a missing subscription type.
        return sharedPreferences.getString(PREFS_SUBSCRIPTION_TYPE, "none");
    }

    public void setBmToken(String token) {
        editor.putString(PREFS_TOKEN, token);
        editor.apply();
    }

    public String getBmToken() {
        return sharedPreferences.getString(PREFS_TOKEN, "");
    }

    /**
     * The subscription flag is kept apart from the type string above; nothing here keeps the two
     * consistent, so callers must set both.
     */
    public void setBmSubscriptionOn(boolean subscription) {
        editor.putBoolean(PREFS_SUBSCRIPTION_ON, subscription);
        editor.apply();
    }

    public boolean getBmSubscriptionOn() {
        return sharedPreferences.getBoolean(PREFS_SUBSCRIPTION_ON, false);
    }

    public void setBmPrimeOn(boolean prime) {
        editor.putBoolean(PREFS_PRIME_ON, prime);
        editor.apply();
    }

    public boolean getBmPrimeOn() {
        return sharedPreferences.getBoolean(PREFS_PRIME_ON, false);
    }

    public void setBmStandard(String standard) {
        editor.putString(PREFS_STANDARD, standard);
        editor.apply();
    }

    public String getBmStandard() {
        return sharedPreferences.getString(PREFS_STANDARD, "");
    }

    /**
     * Stored as a boolean; callers should pair it with setSocialToken when a social login changes.
     */
    public void setIsGoogle(boolean isgoogle) {
        editor.putBoolean(PREFS_ISGOOGLE, isgoogle);
        editor.apply();
    }

    public boolean getIsGoogle() {
        return sharedPreferences.getBoolean(PREFS_ISGOOGLE, false);
    }

    public void setSocialToken(String socialtoken) {
        editor.putString(PREFS_SOCIALTOKEN, socialtoken);
        editor.apply();
    }

    public String getPrefsSocialToken() {
        return sharedPreferences.getString(PREFS_SOCIALTOKEN, "");
    }

    public void setPassword(String password) {
        editor.putString(PREFS_PASSWORD, password);
        editor.apply();
    }

    public String getPrefsPassword() {
        return sharedPreferences.getString(PREFS_PASSWORD, "");
    }

    /**
     * Writes PREFS_DATA_VERSION, the key that getPrefsDataVersion reads and that clearAll carries
     * across a wipe.
     */
    public void setIsDataLoad(String prefsDataLoad) {
        editor.putString(PREFS_DATA_VERSION, prefsDataLoad);
        editor.apply();
    }

    public String getPrefsDataVersion() {
        // Unset reads as the string 0, not empty. clearAll keeps whatever value is stored here.
        return sharedPreferences.getString(PREFS_DATA_VERSION, "0");
    }

    /**
     * Stored as a string, not a boolean, with an empty default, so callers compare text.
     */
    public void setPrefsTestOn(String testOn) {
        editor.putString(PREFS_TEST_ON, testOn);
        editor.apply();
    }

    public String getPrefsTestOn() {
        return sharedPreferences.getString(PREFS_TEST_ON, "");
    }


    public void setOnBoardingShowed(boolean firstTime) {
        editor.putBoolean(PREFS_ONBOARDING, firstTime);
        editor.apply();
    }

    /**
     * Boxes the primitive result, so the returned Boolean is never null.
     */
    public Boolean getOnBoardingShowed() {
        return sharedPreferences.getBoolean(PREFS_ONBOARDING, false);
    }

    /**
     * Read-modify-write of a JSON object that maps video ids, as strings, to urls. Example: with
     * nothing stored, setVideoList(42, u) parses the default {} and saves {"42":u}; a later call
     * with id 42 replaces u. As with org.json's put, a null url removes the entry. If the stored
     * text does not parse, the exception is printed and nothing is written.
     */
    public void setVideoList(int videoId, String videoUrl) {
        try {
            JSONObject jsonObject = new JSONObject(this.sharedPreferences.getString(VIDEO_LIKE_LIST, "{}"));
            jsonObject.put(String.valueOf(videoId), videoUrl);
            this.editor.putString(VIDEO_LIKE_LIST, jsonObject.toString());
            this.editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the id up as a string key, matching setVideoList. Example: against {"42":u},
     * getVideoList(42) returns u and getVideoList(7) returns empty. Stored text that does not
     * parse also gives empty.
     */
    public String getVideoList(int vid) {
        String link = "";
        try {
            JSONObject jsonObject = new JSONObject(this.sharedPreferences.getString(VIDEO_LIKE_LIST, "{}"));
            link = jsonObject.optString(String.valueOf(vid), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return link;
    }


    public void setBatch(String batch) {
        editor.putString(PREFS_BATCH, batch);
        editor.apply();
    }

    public String getBatch() {
        return sharedPreferences.getString(PREFS_BATCH, "");
    }

    /**
     * Saves the object's JSON text. getStudentData returns that text rather than an object, so
     * callers parse it again. A null argument throws before anything is written.
     */
    public void setStudentData(JSONObject studentData) {
        editor.putString(PREFS_STUDENT_DATA, studentData.toString());
        editor.apply();
    }

    public String getStudentData() {
        return sharedPreferences.getString(PREFS_STUDENT_DATA, "");
    }

    public void storeRegId(String regId) {
        this.editor.putString(PREFS_REGID, regId);
        this.editor.apply();
    }

    public String getRegId() {
        return this.sharedPreferences.getString(PREFS_REGID, "");
    }

    /**
     * Settings are kept as one opaque string; any structure inside is up to the caller.
     */
    public void setSettings(String prefsSettings) {
        editor.putString(PREFS_SETTINGS, prefsSettings);
        editor.apply();
    }

    public String getSettings() {
        return this.sharedPreferences.getString(PREFS_SETTINGS, "");
    }


    /**
     * A long with 0 meaning never set; the same holds for the test paper and test submit values
     * below.
     */
    public void setPrefsTestLogin(long prefsTestLogin) {
        this.editor.putLong(PREFS_TEST_LOGIN, prefsTestLogin);
        this.editor.apply();
    }

    public long getPrefsTestLogin() {
        return this.sharedPreferences.getLong(PREFS_TEST_LOGIN, 0);
    }


    public void setPrefsTestPaper(long prefsTestPaper) {
        editor.putLong(PREFS_TEST_PAPER, prefsTestPaper);
        editor.apply();
    }

    public long getPrefsTestPaper() {
        return sharedPreferences.getLong(PREFS_TEST_PAPER, 0);
    }


    public void setPrefsTestData(String prefsTestData) {
        this.editor.putString(PREFS_TEST_DATA, prefsTestData);
        this.editor.apply();
    }

    /**
     * Parses the stored text with Gson on every call. With nothing stored, the empty default
     * parses to a JSON null, and getAsJsonObject then throws IllegalStateException.
     * setPrefsTestData must therefore have saved a JSON object first, and malformed text throws as
     * well.
     */
    public JsonObject getPrefsTestData() {
        JsonParser parser = new JsonParser();
        return parser.parse(sharedPreferences.getString(PREFS_TEST_DATA, "")).getAsJsonObject();
    }


    public void setPrefsTestSubmit(long prefsTestSubmit) {
        editor.putLong(PREFS_TEST_SUBMIT, prefsTestSubmit);
        editor.apply();
    }

    public long getPrefsTestSubmit() {
        return sharedPreferences.getLong(PREFS_TEST_SUBMIT, 0);
    }

    /**
     * Last question index for the current test.
     */
    public void setPrefsLastQuestion(int prefsLastQuestion) {
        this.editor.putInt(PREFS_LAST_QUESTION, prefsLastQuestion);
        this.editor.apply();
    }

    public int getPrefsLastQuestion() {
        // Unset reads as 1, not 0.
        return this.sharedPreferences.getInt(PREFS_LAST_QUESTION, 1);
    }



    public void setFreeTrial(boolean freeTrialStatus) {
        editor.putBoolean(FREE_TRIAL, freeTrialStatus);
        editor.apply();
    }

    public boolean getFreeTrial() {
        return sharedPreferences.getBoolean(FREE_TRIAL, false);
    }

    public void setFreeTrialEndDate(String freeTrialEndDate) {
        editor.putString(FREE_TRIAL_END_DATE, freeTrialEndDate);
        editor.apply();
    }

    public String getFreeTrialEndDate() {
        // Unset reads as a single dash, text callers can show directly but cannot parse as a date;
        // getSubscriptionEndDate behaves the same way.
        return sharedPreferences.getString(FREE_TRIAL_END_DATE, "-");
    }

    public void setSubscriptionEndDate(String subscriptionEndDate) {
        editor.putString(SUBSCRIPTION_END_DATE, subscriptionEndDate);
        editor.apply();
    }

    public String getSubscriptionEndDate() {
        return sharedPreferences.getString(SUBSCRIPTION_END_DATE, "-");
    }

    /**
     * The question list and the bookmarked questions are each one string with an empty default;
     * the caller chooses and parses the format.
     */
    public void setQuestionsList(String question_list) {
        this.editor.putString(QUESTIONS_LIST, question_list);
        this.editor.apply();
    }

    public String getQuestionsList() {
        return this.sharedPreferences.getString(QUESTIONS_LIST, "");
    }

    public void setBookmarkedQuestions(String question_list) {
        this.editor.putString(BOOKMARKED_QUESTIONS, question_list);
        this.editor.apply();
    }

    public String getBookmarkedQuestions() {
        return this.sharedPreferences.getString(BOOKMARKED_QUESTIONS, "");
    }

    public void setShowUpdateDialogDate(long time) {
        this.editor.putLong(PREFS_APP_UPDATE_DATE, time);
        this.editor.apply();
    }

    /**
     * Boxes the stored long, so the result is never null; 0 means the dialog date was never
     * stored. The patch variant below behaves the same way.
     */
    public Long getShowUpdateDialogDate() {
        return this.sharedPreferences.getLong(PREFS_APP_UPDATE_DATE, 0);
    }

    public void setShowUpdateDialogDatePatch(long time) {
        this.editor.putLong(PREFS_APP_UPDATE_DATE_PATCH, time);
        this.editor.apply();
    }

    public Long getShowUpdateDialogDatePatch() {
        return this.sharedPreferences.getLong(PREFS_APP_UPDATE_DATE_PATCH, 0);
    }

    /**
     * Writes the same PROFILE_PICTURE key as setProfilePicture, so the two methods are
     * interchangeable and getProfilePicture returns whichever ran last.
     */
    public void saveProfileImage(String pic) {
        this.editor.putString(PROFILE_PICTURE, pic);
        this.editor.apply();
    }

    public void setProfilePicture(String profilePicture) {
        this.editor.putString(PROFILE_PICTURE, profilePicture);
        this.editor.apply();
    }

    public String getProfilePicture() {
        return this.sharedPreferences.getString(PROFILE_PICTURE, "");
    }

    public void setStaticContent(String staticContent) {
        this.editor.putString(PREFS_STATIC_CONTENT, staticContent);
        this.editor.apply();
    }

    public String getStaticContent() {
        return this.sharedPreferences.getString(PREFS_STATIC_CONTENT, "");
    }

    public void setCurrentUserData(String currentUser) {
        this.editor.putString(CURRENT_USER, currentUser);
        this.editor.apply();
    }

    public String getCurrentUserData() {
        // Unlike the other string getters, the default here is null, so callers must check for
        // null before using the result.
        return this.sharedPreferences.getString(CURRENT_USER, null);
    }

    public void setCompulsoryForm(boolean compulsoryForm) {
        editor.putBoolean(PREFS_COMPULSORY, compulsoryForm);
        editor.apply();
    }

    /**
     * Returns a boxed Boolean built from the primitive, so it is never null; getValidationFormSkip
     * is the same.
     */
    public Boolean getCompulsoryForm() {
        return sharedPreferences.getBoolean(PREFS_COMPULSORY, false);
    }

    public void setIsIITStudent(boolean isIITStudent) {
        editor.putBoolean(IS_IITStudent, isIITStudent);
        editor.apply();
    }

    public boolean getIsIITStudent() {
        return sharedPreferences.getBoolean(IS_IITStudent, false);
    }

    public void setVideoPlayer(String video_player) {
        this.editor.putString(VIDEO_PLAYER, video_player);
        this.editor.apply();
    }
    public String getVideoPlayer() {
        // Unset reads as the text CDN, so a player choice always exists even before the first set.
        return sharedPreferences.getString(VIDEO_PLAYER, "CDN");
    }


    public void setVimeoToken(String token) {
        this.editor.putString(VIMEO_TOKEN, token);
        this.editor.apply();
    }

    public String getVimeoToken() {
        // Unset returns a fixed non-empty string rather than empty, so a blank check will not show
        // that no token was ever stored.
        return this.sharedPreferences.getString(VIMEO_TOKEN, "YOUR_VIMEO_TOKEN");
    }

    public void setValidationFormSkip(boolean validationFormSkip) {
        this.editor.putBoolean(VALIDATION_FORM_SKIP, validationFormSkip);
        this.editor.apply();
    }


    public Boolean getValidationFormSkip() {
        return sharedPreferences.getBoolean(VALIDATION_FORM_SKIP, false);
    }

    public void setPDFDialog(String pdfDialog) {
        this.editor.putString(PDF_DIALOG, pdfDialog);
        this.editor.apply();
    }

    public String getPDFDialog() {
        // Stored as a string flag; unset reads as y.
        return sharedPreferences.getString(PDF_DIALOG, "y");
    }


    public void setAddOnBatch(String addOnBatch) {
        this.editor.putString(ADD_ON_BATCH, addOnBatch);
        this.editor.apply();
    }

    public String getAddOnBatch() {
        // Unset reads as [], which parses as an empty JSON array, so callers can parse the result
        // without a blank check.
        return sharedPreferences.getString(ADD_ON_BATCH, "[]");
    }


    public void setBaseBatchCode(String baseBatch) {
        this.editor.putString(BASE_BATCH_CODE, baseBatch);
        this.editor.apply();
    }

    public String getBaseBatchCode() {
        return sharedPreferences.getString(BASE_BATCH_CODE, "");
    }

    public void setBaseBatchName(String baseBatchName) {
        this.editor.putString(BASE_BATCH_NAME, baseBatchName);
        this.editor.apply();
    }

    public String getBaseBatchName() {
        return sharedPreferences.getString(BASE_BATCH_NAME, "");
    }

    public boolean getAccountStatus() {
        return this.sharedPreferences.getBoolean(ACCOUNT_STATUS, false);
    }

    public String getOndemand_online_old_batch() {
        // Unset reads as the string 1.
        return sharedPreferences.getString(ON_DEMAND_ONLINE_OLD_BATCH, "1");
    }

    public void setOndemand_online_old_batch(String ondemand_online_old_batch) {
        this.editor.putString(ON_DEMAND_ONLINE_OLD_BATCH, ondemand_online_old_batch);
        this.editor.apply();
    }
    public String getAttendanceSkipped() {
        // String flag whose unset value is n, the opposite default to the y flags for the PDF
        // dialog and birthday video.
        return sharedPreferences.getString(ATTENDANCE_SKIPPED, "n");
    }
    public void setAttendanceSkipped(String attendanceSkipped) {
        this.editor.putString(ATTENDANCE_SKIPPED, attendanceSkipped);
        this.editor.apply();
    }

    public void setNightMode(boolean nightMode) {
        this.editor.putBoolean(NIGHT_MODE, nightMode);
        this.editor.apply();
    }
    public boolean getNightMode() {
        return sharedPreferences.getBoolean(NIGHT_MODE, false);
    }
    public void setShowBirthdayVideo(String status) {
        this.editor.putString(SHOW_BIRTHDAY_VIDEO, status);
        this.editor.apply();
    }

    public String getShowBirthdayVideo() {
        // Unset reads as y until something stores another value.
        return sharedPreferences.getString(SHOW_BIRTHDAY_VIDEO, "y");
    }




    /**
     * Stores under COMMAND_ID whatever the parameter's name; getCommandId reads it back with a
     * default of 0.
     */
    public void setCommandId(int battalion_id) {
        this.editor.putInt(COMMAND_ID, battalion_id);
        this.editor.apply();
    }

    public int getCommandId() {
        return this.sharedPreferences.getInt(COMMAND_ID, 0);
    }
    public void setBattalionId(int battalion_id) {
        this.editor.putInt(BATTALION_ID, battalion_id);
        this.editor.apply();
    }

    public int getBattalionId() {
        return this.sharedPreferences.getInt(BATTALION_ID, 0);
    }

    /**
     * Stores the notification preference under RECEIVE_NOTIFICATIONS despite the parameter's name;
     * unset reads as false.
     */
    public void setReceiveNotifications(boolean battalion_id) {
        this.editor.putBoolean(RECEIVE_NOTIFICATIONS, battalion_id);
        this.editor.apply();
    }

    public boolean getReceiveNotifications() {
        return this.sharedPreferences.getBoolean(RECEIVE_NOTIFICATIONS, false);
    }

    public void setRealName(String real_name) {
        this.editor.putString(REAL_NAME, real_name);
        this.editor.apply();
    }

    public String getRealName() {
        return sharedPreferences.getString(REAL_NAME, "");
    }

    /**
     * The open flag and the start time below are separate keys that are written independently, so
     * a caller changing one should set the other too. The same pairing holds for doubts,
     * discussion, battalion, counsellor appointment and on-demand.
     */
    public void setIsTitanTestOpen(boolean titan_test_open) {
        this.editor.putBoolean(IS_TITAN_TEST_OPEN, titan_test_open);
        this.editor.apply();
    }

    public boolean getIsTitanTestOpen() {
        return this.sharedPreferences.getBoolean(IS_TITAN_TEST_OPEN, false);
    }

    public void setTitanTestStartTime(long titan_test_start_time) {
        this.editor.putLong(TITAN_TEST_START_TIME, titan_test_start_time);
        this.editor.apply();
    }

    /**
     * 0 means no start time has been stored; the unit is whatever the caller passed to the setter.
     */
    public long getTitanTestStartTime() {
        return this.sharedPreferences.getLong(TITAN_TEST_START_TIME, 0);
    }

    public void setIsDoubtsOpen(boolean isDoubtsOpen) {
        this.editor.putBoolean(IS_DOUBTS_OPEN, isDoubtsOpen);
        this.editor.apply();
    }

    public boolean getIsDoubtsOpen() {
        return this.sharedPreferences.getBoolean(IS_DOUBTS_OPEN, false);
    }

    public void setDoubtsStartTime(long doubts_start_time) {
        this.editor.putLong(DOUBTS_START_TIME, doubts_start_time);
        this.editor.apply();
    }

    public long getDoubtsStartTime() {
        return this.sharedPreferences.getLong(DOUBTS_START_TIME, 0);
    }



    public void setIsDiscussionOpen(boolean discussionOpen) {
        this.editor.putBoolean(IS_DISCUSSION_OPEN, discussionOpen);
        this.editor.apply();
    }

    public boolean getIsDiscussionOpen() {
        return this.sharedPreferences.getBoolean(IS_DISCUSSION_OPEN, false);
    }

    /**
     * Writes DISCUSSION_START_TIME, which getDiscussionStartTime reads, whatever the parameter's
     * name.
     */
    public void setDiscussionStartTime(long doubts_start_time) {
        this.editor.putLong(DISCUSSION_START_TIME, doubts_start_time);
        this.editor.apply();
    }

    public long getDiscussionStartTime() {
        return this.sharedPreferences.getLong(DISCUSSION_START_TIME, 0);
    }

    public void setIsBattalionOpen(boolean battalionOpen) {
        this.editor.putBoolean(IS_BATTALION_OPEN, battalionOpen);
        this.editor.apply();
    }

    public boolean getIsBattalionOpen() {
        return this.sharedPreferences.getBoolean(IS_BATTALION_OPEN, false);
    }


    public void setBattalionStartTime(long battalion_start_time) {
        this.editor.putLong(BATTALION_START_TIME, battalion_start_time);
        this.editor.apply();
    }

    public long getBattalionStartTime() {
        return this.sharedPreferences.getLong(BATTALION_START_TIME, 0);
    }

    /**
     * Stores under ID despite the parameter's name; unset reads as 0.
     */
    public void setID(int battalion_id) {
        this.editor.putInt(ID, battalion_id);
        this.editor.apply();
    }

    public int getID() {
        return this.sharedPreferences.getInt(ID, 0);
    }

    public void setUsername(String username) {
        this.editor.putString(USERNAME, username);
        this.editor.apply();
    }

    public String getUsername() {
        return sharedPreferences.getString(USERNAME, "");
    }

    /**
     * Level, points and coins are plain ints with a 0 default; each setter overwrites the value,
     * nothing is added.
     */
    public void setLevel(int level) {
        this.editor.putInt(LEVEL, level);
        this.editor.apply();
    }

    public int getLevel() {
        return this.sharedPreferences.getInt(LEVEL, 0);
    }
    public void setCurrentSession(String current_session) {
        this.editor.putString(CURRENT_SESSION, current_session);
        this.editor.apply();
    }

    public String getCurrentSession() {
        // Unset reads as the string 0, not empty.
        return sharedPreferences.getString(CURRENT_SESSION, "0");
    }

    public void setPoints(int points) {
        this.editor.putInt(POINTS, points);
        this.editor.apply();
    }

    public int getPoints() {
        return this.sharedPreferences.getInt(POINTS, 0);
    }

    public void setCoins(int coins) {
        this.editor.putInt(COINS, coins);
        this.editor.apply();
    }

    public int getCoins() {
        return this.sharedPreferences.getInt(COINS, 0);
    }
    /**
     * Stored as free text; the format of the date is up to the caller.
     */
    public void setLastAttendanceMarked(String last_attendance_marked) {
        this.editor.putString(LAST_ATTENDANCE_MARKED, last_attendance_marked);
        this.editor.apply();
    }

    public String getLastAttendanceMarked() {
        return sharedPreferences.getString(LAST_ATTENDANCE_MARKED, "");
    }

    /**
     * Doubt and test counts are overwritten by each set, so callers send the full new count, not
     * an increment.
     */
    public void setDoubtCount(int doubt_count) {
        this.editor.putInt(DOUBT_COUNT, doubt_count);
        this.editor.apply();
    }

    public int getDoubtCount() {
        return this.sharedPreferences.getInt(DOUBT_COUNT, 0);
    }

    public void setTestCount(int test_count) {
        this.editor.putInt(TEST_COUNT, test_count);
        this.editor.apply();
    }

    public int getTestCount() {
        return this.sharedPreferences.getInt(TEST_COUNT, 0);
    }

    public void setEmail(String email) {
        this.editor.putString(EMAIL, email);
        this.editor.apply();
    }

    public String getEmail() {
        return sharedPreferences.getString(EMAIL, "");
    }

    public void setContact(String contact) {
        this.editor.putString(CONTACT, contact);
        this.editor.apply();
    }

    public String getContact() {
        return sharedPreferences.getString(CONTACT, "");
    }

    public void setPrefsTestType(int prefsTestType) {
        this.editor.putInt(PREFS_TEST_TYPE, prefsTestType);
        this.editor.apply();
    }

    public int getPrefsTestType() {
        // Unset reads as 1, the same default as the last question index.
        return this.sharedPreferences.getInt(PREFS_TEST_TYPE, 1);
    }

    /**
     * Text status with an empty default; it is kept apart from the complete and verified flags
     * below.
     */
    public void setVerificationStatus(String verification_status) {
        this.editor.putString(VERIFICATION_STATUS, verification_status);
        this.editor.apply();
    }

    public String getVerificationStatus() {
        return sharedPreferences.getString(VERIFICATION_STATUS, "");
    }

    public void setDetailsCompleteFlag(boolean details_complete) {
        this.editor.putBoolean(DETAILS_COMPLETE, details_complete);
        this.editor.apply();
    }

    public boolean getDetailsCompleteFlag() {
        return this.sharedPreferences.getBoolean(DETAILS_COMPLETE, false);
    }
    public void setDetailsVerifiedFlag(boolean details_verified) {
        this.editor.putBoolean(DETAILS_VERIFIED, details_verified);
        this.editor.apply();
    }
    public boolean getDetailsVerifiedFlag() {
        return this.sharedPreferences.getBoolean(DETAILS_VERIFIED, false);
    }

    public void setIsCommander(boolean iscommander) {
        this.editor.putBoolean(IS_COMMANDER, iscommander);
        this.editor.apply();
    }

    public boolean getIsCommander() {
        return this.sharedPreferences.getBoolean(IS_COMMANDER, false);
    }

    public void setIsModerator(boolean ismoderator) {
        this.editor.putBoolean(IS_MODERATOR, ismoderator);
        this.editor.apply();
    }

    public boolean getIsModerator() {
        return this.sharedPreferences.getBoolean(IS_MODERATOR, false);
    }
    /**
     * One-way marker in practice only if callers never reset it; unset reads as false.
     */
    public void setTestimonialGenerated(boolean status) {
        this.editor.putBoolean(TESTIMONIAL_GENERATED, status);
        this.editor.apply();
    }

    public boolean getTestimonialGenerated() {
        return this.sharedPreferences.getBoolean(TESTIMONIAL_GENERATED, false);
    }

    public void setCounsellorApptStartTime(long counsellor_appt_start_time) {
        this.editor.putLong(COUNSELLOR_APPT_START_TIME, counsellor_appt_start_time);
        this.editor.apply();
    }

    public long getCounsellorApptStartTime() {
        return this.sharedPreferences.getLong(COUNSELLOR_APPT_START_TIME, 0);
    }

    public void setIsCounsellorApptOpen(boolean counsellor_appt_open) {
        this.editor.putBoolean(IS_COUNSELLOR_APPT_OPEN, counsellor_appt_open);
        this.editor.apply();
    }

    public boolean getIsCounsellorApptOpen() {
        return this.sharedPreferences.getBoolean(IS_COUNSELLOR_APPT_OPEN, false);
    }

    /**
     * Kept separate from the discussion open flag and its start time; each is set on its own.
     */
    public boolean getDiscussionEnabled(){
        return this.sharedPreferences.getBoolean(DISCUSSION_ENABLED, false);
    }

    public void setDiscussionEnabled(boolean discussion_enabled){
        this.editor.putBoolean(DISCUSSION_ENABLED, discussion_enabled);
        this.editor.apply();
    }

    public boolean getFirstRun() {
        // Defaults to true, the only boolean getter here that does. A fresh install or a wiped
        // store therefore reads as a first run until setFirstRun(false), and clearAll does not
        // re-seed this key.
        return this.sharedPreferences.getBoolean(FIRST_RUN, true);
    }

    public void setFirstRun(boolean first_run) {
        this.editor.putBoolean(FIRST_RUN, first_run);
        this.editor.apply();
    }

    public void setOndemandStartTime(long ondemand_start_time) {
        this.editor.putLong(ONDEMAND_START_TIME, ondemand_start_time);
        this.editor.apply();
    }

    public long getOndemandStartTime() {
        return this.sharedPreferences.getLong(ONDEMAND_START_TIME, 0);
    }

    public void setIsOndemandOpen(boolean ondemand_open) {
        this.editor.putBoolean(IS_ONDEMAND_OPEN, ondemand_open);
        this.editor.apply();
    }

    public boolean getIsOndemandOpen() {
        return this.sharedPreferences.getBoolean(IS_ONDEMAND_OPEN, false);
    }

    // Wipes everything but keeps the data version and marks onboarding as shown.
    public void clearAll() {
        // Read before the clear, because afterwards the getter would fall back to 0.
        String dataVersion = getPrefsDataVersion();
        // Queues a clear on the shared editor. When a batch is applied, Android runs the clear
        // before the puts in that batch whatever the call order, so the version put next survives.
        this.editor.clear();
        // Puts the saved version and applies, which commits the clear and the put together.
        // Example: with version 7 stored, after clearAll getPrefsDataVersion returns 7, getBmToken
        // returns empty and getFirstRun returns true.
        setIsDataLoad(dataVersion);
        this.editor.apply();
        // Set after the wipe, so getOnBoardingShowed stays true while every other boolean falls
        // back to its default.
        setOnBoardingShowed(true);
    }
}
