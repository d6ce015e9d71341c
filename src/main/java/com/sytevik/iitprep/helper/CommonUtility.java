/*
 * Collects Android helpers for saving and opening files, formatting sizes, dates and durations,
 * showing or hiding the keyboard, logging out and downloading videos for offline use. Attachments
 * arrive in one of two ways: the system DownloadManager fetches them with a bearer token, or a
 * POST response carries them as base64, which convertBase64ToFile(s) writes to storage and then
 * offers to open through a FileProvider URI. Each video download runs as a LoadBackground task
 * that streams a URL into an app-private directory, records a DBHelper row and reports to a
 * DownloadVideoListener. Every started task is kept in the static downloadTasks map so
 * cancelDownloadVideoForOffline can stop it by id. The stream-extraction flow needs its own
 * CommonUtility instance, because GetDownloadSize writes the instance fields downloadSizes and
 * progressDialog that showDownloadDialog reads later. The list-based quality picker instead shares
 * the static dialog_video with its adapter.
 */
package com.sytevik.iitprep.helper;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.LoginActivity;
import com.sytevik.iitprep.models.VimeoVideoDownloadSizeModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.sytevik.iitprep.util.Constants;
import com.sytevik.iitprep.util.HlsDownloader;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtility {

    /**
     * Stream URLs taken from the extractor result in downloadVideoForOffline; a quality row tap in
     * showDownloadDialog starts LoadBackground with one of them.
     */
    String mediumQualityUrl = "";
    String highQualityUrl = "";
    ProgressDialog progressDialog;
    GetDownloadSize downloadSizeTask = null;
    /**
     * Readable sizes from bytes2String, slot 0 for the high URL and slot 1 for medium.
     * GetDownloadSize fills them and showDownloadDialog parses them back to numbers; a slot stays
     * null if its size request throws.
     */
    String[] downloadSizes = new String[2];
    /**
     * Static cache of JSON arrays keyed by integer, shared through this class and emptied by
     * tickReceiver.
     */
    public static HashMap<Integer, JSONArray> commentMap = new HashMap<>();

    /**
     * While this receiver is registered, the system sends ACTION_TIME_TICK once a minute, so
     * commentMap holds its entries for about a minute at most.
     */
    public static BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // compareTo returns 0 only for an equal string, so this branch runs for the tick
            // action alone; an intent with a null action would throw NullPointerException here.
            if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                Log.d("Time", "minute change");
                commentMap.clear();
            }
        }
    };

    /**
     * Queues a PDF with the system DownloadManager. The 'file' value is a relative path: its
     * folder part is appended to a fixed storage base, and its last segment becomes both the URL
     * file name and the name saved in public Downloads. Example: 'notes/ch 1.pdf' gives folder
     * 'notes/', a URL ending in 'notes/ch%201.pdf', and a saved file named 'ch 1.pdf'. A missing
     * 'file' or 'title' key throws NullPointerException, which the catch prints, so nothing is
     * queued and no toast shows.
     */
    public static void DownloadFile(final Context context, JsonObject dataObject) {
        try {
            String utcFile = dataObject.get("file").getAsString();
            String fileName = utcFile.substring(utcFile.lastIndexOf("/") + 1);

            String baseUrl = "https://files.example/storage/" + utcFile.substring(0, utcFile.lastIndexOf("/") + 1);

            // Only spaces in the file name are percent-encoded; the folder part is appended as
            // given.
            String main_url = baseUrl + fileName.replaceAll(" ","%20");

            Uri uri = Uri.parse(main_url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(dataObject.get("title").getAsString());
            request.setMimeType("application/pdf");

            // On versions below HONEYCOMB (API 11) the request keeps the default notification
            // behaviour and is not offered to the media scanner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            BMPrefs prefs = new BMPrefs(context);

            // The saved name is the raw last segment, so its spaces stay literal on disk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, utcFile.substring(utcFile.lastIndexOf("/") + 1));
            // The download service sends this header with its own request, so the file fetch
            // carries the token stored in BMPrefs.
            request.addRequestHeader("Authorization", "Bearer " + prefs.getBmToken());

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);

            android.widget.Toast.makeText(context, "Download started...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            System.out.print(e.fillInStackTrace());
        }
    }

    /**
     * True when the package manager knows the package name; getPackageInfo throws
     * NameNotFoundException for an unknown package, which is the false case.
     */
    private static boolean appInstalledOrNot(Context context, String uri)
    {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Tests containment on canonical paths, which resolve '..' and symlinks. A separator is
     * appended to the base so that a sibling such as Others2 does not count as inside Others.
     * Example: base /d/Others with target /d/Others/../x.pdf canonicalizes to /d/x.pdf and returns
     * false. The base directory itself also returns false, since its path lacks the trailing
     * separator. IOException from canonicalization goes to the caller.
     */
    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        String base = new File(String.valueOf(dir)).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Picks the largest binary unit the value reaches and formats it with at most two fraction
     * digits through a default-locale DecimalFormat, which also groups digits. Example with '.' as
     * the decimal separator: 500 gives '500 Byte(s)', 1536 gives '1.5 KB' and 1048576 gives '1
     * MB'. Negative values, such as -1 for an unknown content length, fall into the first branch.
     */
    public static String bytes2String(long sizeInBytes) {
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);
        try {
            if( sizeInBytes < 1024 ) {
                return nf.format(sizeInBytes) + " Byte(s)";
            } else if( sizeInBytes < 1048576 ) {
                return nf.format(sizeInBytes/1024.0) + " KB";
            } else if( sizeInBytes < 1073741824 ) {
                return nf.format(sizeInBytes/1048576.0) + " MB";
            } else if( sizeInBytes < 1099511627776L ) {
                return nf.format(sizeInBytes/1073741824.0) + " GB";
            } else {
                return nf.format(sizeInBytes/1099511627776.0) + " TB";
            }
        } catch(Exception e) {
            return sizeInBytes + " Byte(s)";
        }
    }

    /**
     * Returns true when one of two viewer packages is installed and enabled. The first package is
     * checked first, and the second only if the first does not qualify; an installed but disabled
     * package counts as absent. Any exception from getApplicationInfo leaves the result false,
     * because the second lookup runs only while nothing has been found.
     */
    private static boolean checkForAppInstalled(Context activity){
        boolean app_foundpdf = false;
        try {

            boolean app_installed_PDF = appInstalledOrNot(activity, "com.adobe.reader");
            boolean app_installed_Logo = appInstalledOrNot(activity, "com.google.android.apps.docs");
            if (app_installed_Logo)
            {
                // The value read is ApplicationInfo.enabled, so this branch is taken when the
                // package is enabled.
                boolean disabled = activity.getPackageManager().getApplicationInfo("com.google.android.apps.docs", 0).enabled;
                if (disabled)
                {
                    app_foundpdf = true;
                }
            }
            if (!app_foundpdf) {
                if (app_installed_PDF)
                {
                    boolean disabled = activity.getPackageManager().getApplicationInfo("com.adobe.reader", 0).enabled;
                    if (disabled)
                    {
                        app_foundpdf = true;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return app_foundpdf;
    }

    /**
     * Decodes base64 into a file, then shows a Snackbar on findView whose View action opens the
     * file as a PDF. A name equal to ID_Card.pdf, ignoring case, goes to the root of public
     * Downloads. Any other name is resolved under the caller's directory and is skipped silently
     * if it canonicalizes outside it, as '../x.pdf' does.
     */
    public static void convertBase64ToFiles(final Context context, final String fileName, String base64, View findView , File file) {
        boolean isIdCard = false;
        try{
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/IITPrep/Others");
            if(!directory.exists()) {
                directory.mkdirs();
            }

            File file_container;
            if(fileName.equalsIgnoreCase("ID_Card.pdf")) {
                file_container = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
            } else {
                file_container = new File(file + "/" +  fileName);
                // An IOException from isInsideDirectory goes to the outer catch, which prints it,
                // so nothing is written.
                if (!isInsideDirectory(file, file_container)) {
                    return;
                }
            }

            // Flag 0 is Base64.DEFAULT, which accepts line breaks; malformed input throws
            // IllegalArgumentException into the outer catch before any file is opened.
            byte[] imageBytes = Base64.decode(base64, 0);
            try {
                // Append false truncates an existing file of the same name, so a repeated download
                // overwrites it. A write failure returns before any Snackbar, so the success
                // message only follows a flushed and closed file.
                FileOutputStream fos = new FileOutputStream(file_container, false);
                fos.write(imageBytes);
                fos.flush();
                fos.close();
                if(fileName.equalsIgnoreCase("ID_Card.pdf")) {
                    isIdCard = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            final File fileView = file_container;
            // ID cards open at once with no viewer check; other files first need one of the two
            // viewer packages checked by checkForAppInstalled.
            if(isIdCard) {
                Snackbar.make(findView, "ID Card has been downloaded successfully.", Snackbar.LENGTH_LONG).setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            // getUriForFile needs this authority to match a FileProvider declared
                            // for the app, and the file must lie under one of its configured
                            // paths. Otherwise it throws IllegalArgumentException, which the catch
                            // below prints, and nothing opens.
                            Uri uriold = FileProvider.getUriForFile(context, "android.support.v4.content.iitprepFileProvider", fileView);
                            intent.setDataAndType(uriold, "application/pdf");
                            // NO_HISTORY keeps the viewer activity out of the back stack; the read
                            // grant lets the receiving app open the content URI.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            } else {

                Snackbar.make(findView, "File has been downloaded in My Downloads", Snackbar.LENGTH_LONG).setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // With no viewer found, the stored PDF-dialog preference chooses
                            // between the install prompt ('y') and a plain toast. The prompt's
                            // Don't Show Again button stores 'n', so later taps show the toast.
                            boolean app_foundpdf = checkForAppInstalled(context);
                            if(app_foundpdf){
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uriOld = FileProvider.getUriForFile(context, "android.support.v4.content.iitprepFileProvider", fileView);
                                intent.setDataAndType(uriOld, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);
                            } else {
                                BMPrefs prefs = new BMPrefs(context);
                                if(prefs.getPDFDialog().equalsIgnoreCase("y")) {
                                    showPDFdialog(context, 1);
                                } else {
                                    Toast.makeText(context, "Please contact IITprep Support Team", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as convertBase64ToFiles, except that non-ID files always go to the
     * Downloads/IITPrep/Others folder created just above, which is also the base for the
     * containment check.
     */
    public static void convertBase64ToFile(final Context context, final String fileName, String base64, View findView) {
        boolean isIdCard = false;
        try{
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/Others");
            if(!directory.exists()) {
                directory.mkdirs();
            }

            File file_container;
            if(fileName.equalsIgnoreCase("ID_Card.pdf")) {
                file_container = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
            } else {
                file_container = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/Others/" +  fileName);
                if (!isInsideDirectory(directory, file_container)) {
                    return;
                }
            }

            byte[] imageBytes = Base64.decode(base64, 0);
            try {
                FileOutputStream fos = new FileOutputStream(file_container, false);
                fos.write(imageBytes);
                fos.flush();
                fos.close();
                if(fileName.equalsIgnoreCase("ID_Card.pdf")) {
                    isIdCard = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            final File fileView = file_container;
            if(isIdCard) {
                Snackbar.make(findView, "ID Card has been downloaded successfully.", Snackbar.LENGTH_LONG).setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            Uri uriold = FileProvider.getUriForFile(context, "android.support.v4.content.iitprepFileProvider", fileView);
                            intent.setDataAndType(uriold, "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            } else {

                Snackbar.make(findView, "File has been downloaded in My Downloads", Snackbar.LENGTH_LONG).setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            boolean app_foundpdf = checkForAppInstalled(context);
                            if(app_foundpdf){
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uriOld = FileProvider.getUriForFile(context, "android.support.v4.content.iitprepFileProvider", fileView);
                                intent.setDataAndType(uriOld, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);
                            } else {
                                BMPrefs prefs = new BMPrefs(context);
                                if(prefs.getPDFDialog().equalsIgnoreCase("y")) {
                                    showPDFdialog(context, 1);
                                } else {
                                    Toast.makeText(context, "Please contact IITprep Support Team", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds indexed keys: duplicates are removed in first-seen order by the LinkedHashSet, then
     * the i-th remaining item is stored under key[i]. Example: key 'ids' with [5, 'a', 5] gives
     * ids[0]='5' and ids[1]='a'. An item that is neither a String nor an Integer still takes an
     * index but maps to an empty string. A null list throws inside the LinkedHashSet constructor;
     * the catch prints it and an empty map is returned.
     */
    public static HashMap<String, String> createMultipartArray(String key, ArrayList list){
        HashMap<String, String> myMap = new HashMap<String, String>();
        try {
            ArrayList<Object> ar;
            Set<Object> set = new LinkedHashSet<Object>(list);
            ar = new ArrayList<Object>(set);

            int i = 0;
            for (Object items : ar){
                String value = "";
                if(items instanceof String){
                    value = (String) items;
                } else if(items instanceof Integer){
                    value = items+"";
                }
                myMap.put(String.format("%s[%d]", key, i++), value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return myMap;
    }

    /**
     * Scales by the display density; the cast truncates the float, so at density 1.5 a value of 15
     * dp gives 22 px.
     */
    public static int dp2px(Context c, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, c.getResources().getDisplayMetrics());
    }

    /**
     * A new SimpleDateFormat per call means no instance of that mutable, non-thread-safe class is
     * shared; the pattern uses the default locale and time zone.
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Integer-divides by 1024 at most twice, so MB is the largest unit and fractions are dropped;
     * then a comma goes in every three digits from the right. Example: 2,000,000,000 bytes becomes
     * 1953125 KB, then 1907 MB; commaOffset starts at 1, giving '1,907 MB'. Below 1024 no suffix
     * is added, so 500 prints as '500'.
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserting from the highest offset downward keeps the lower offsets valid, since each
        // insertion only shifts characters to its right. Example: '1953125' has length 7, so
        // commas go at 4 and then at 1, giving '1,953,125'.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }

    /**
     * Free bytes on the data partition that the app can use, formatted by formatSize, so the text
     * has no suffix, ' KB' or ' MB'. showDownloadDialog parses this text back into a number.
     */
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatSize(availableBlocks * blockSize);
    }

    /**
     * Compresses to JPEG at quality 90, then encodes with NO_WRAP so the string has no line
     * breaks; a null bitmap throws, which is caught, and yields an empty string.
     */
    public static String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteStream);
            byte[] b = byteStream.toByteArray();
            encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded with a zero to two
     * digits. Example: 3725 gives hours 1, remainder 125, mins 2 and secs 5, so '01:02:05'. Hours
     * of 100 or more print with three digits.
     */
    public static String getFormattedDuration(int duration) {
        String formattedDuration = "";
        try {
            int hours = duration / 3600, remainder = duration - hours * 3600, mins = remainder / 60;
            remainder = remainder - mins * 60;
            int secs = remainder;
            formattedDuration = ((hours < 10 ? "0" + hours : hours) + ":" + (mins < 10 ? "0" + mins : mins) + ":" + (secs < 10 ? "0" + secs : secs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDuration;
    }

    /**
     * Quality picker for the two extracted streams. It shows free space and the two sizes from
     * downloadSizes, then turns all three texts back into bare numbers by removing commas and unit
     * suffixes. A row whose number is above the free-space number gets no click listener, and the
     * warning appears when both are. A null size slot shows as empty text, so parseDouble throws,
     * the catch prints it and the dialog is never shown.
     */
    private void showDownloadDialog(final Activity activity, final int videoId, final String fileName, final DownloadVideoListener listener, final String dirName){
        try{
            final BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_select_video_quality);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            TextView tv_available = (TextView) dialog.findViewById(R.id.tv_available);
            TextView tv_not_enough_memory = (TextView) dialog.findViewById(R.id.tv_not_enough_memory);

            try {
                tv_available.setText(getAvailableInternalMemorySize());
            } catch (Exception e){
                e.printStackTrace();
            }

            TextView tv_high = (TextView) dialog.findViewById(R.id.tv_high);
            TextView tv_medium = (TextView) dialog.findViewById(R.id.tv_medium);

            RelativeLayout rl_high = (RelativeLayout) dialog.findViewById(R.id.rl_high);
            RelativeLayout rl_medium = (RelativeLayout) dialog.findViewById(R.id.rl_medium);

            rl_high.setVisibility(View.VISIBLE);
            rl_medium.setVisibility(View.VISIBLE);

            tv_high.setText(downloadSizes[0]);
            tv_medium.setText(downloadSizes[1]);

            String available_memory = tv_available.getText().toString();
            available_memory = available_memory.replace(",", "");
            available_memory = available_memory.replace(" MB", "");
            available_memory = available_memory.replace(" KB", "");
            available_memory = available_memory.replace(" GB", "");
            // The cast drops the fraction, so '1,907 MB' gives 1907 once the comma and suffix are
            // removed.
            int available_int = (int) Double.parseDouble(available_memory);

            String high_memory = tv_high.getText().toString();
            high_memory = high_memory.replace(",", "");
            high_memory = high_memory.replace(" Byte(s)", "");
            high_memory = high_memory.replace(",", "");
            high_memory = high_memory.replace(" KB", "");
            high_memory = high_memory.replace(" MB", "");
            high_memory = high_memory.replace(" GB", "");
            high_memory = high_memory.replace(" TB", "");
            int high_int = (int) Double.parseDouble(high_memory);

            String medium_memory = tv_medium.getText().toString();
            medium_memory = medium_memory.replace(",", "");
            medium_memory = medium_memory.replace(" Byte(s)", "");
            medium_memory = medium_memory.replace(",", "");
            medium_memory = medium_memory.replace(" KB", "");
            medium_memory = medium_memory.replace(" MB", "");
            medium_memory = medium_memory.replace(" GB", "");
            medium_memory = medium_memory.replace(" TB", "");
            int medium_int = (int) Double.parseDouble(medium_memory);

            if(available_int < high_int && available_int < medium_int) {
                tv_available.setTextColor(activity.getResources().getColor(R.color.red_error));
                tv_not_enough_memory.setVisibility(View.VISIBLE);
            }

            if (available_int < high_int)
                rl_high.setOnClickListener(null);
            else {
                // A tap dismisses the dialog, calls onStartDownload and runs LoadBackground on the
                // thread-pool executor, so it does not queue behind serial AsyncTasks. The task is
                // stored under the video id string, replacing any earlier task for that id, so
                // cancelDownloadVideoForOffline can find it.
                rl_high.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            dialog.dismiss();
                            listener.onStartDownload();
                            currentDownloadTask = new LoadBackground(activity, videoId, highQualityUrl, fileName, listener, dirName, true);
                            currentDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            downloadTasks.put(String.valueOf(videoId), currentDownloadTask);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (available_int < medium_int)
                rl_medium.setOnClickListener(null);
            else {
                rl_medium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            dialog.dismiss();
                            listener.onStartDownload();
                            currentDownloadTask = new LoadBackground(activity, videoId, mediumQualityUrl, fileName, listener, dirName, true);
                            currentDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            downloadTasks.put(String.valueOf(videoId), currentDownloadTask);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Quality picker built from a list of size models; the adapter renders one row per model. The
     * storage warning appears only when no model's size, parsed as a byte count, is below the free
     * space on the data partition. Example: with 500,000,000 bytes free and sizes '600000000' and
     * '300000000', the second fits and no warning appears. A non-numeric size or a null list
     * throws before show, so no dialog appears.
     */
    public static void showDownloadDialogNew(final Activity activity, int videoId, final String fileName, final DownloadVideoListener listener, final String dirName, final ArrayList<VimeoVideoDownloadSizeModel> list) {
        try {
            dialog_video = new BottomSheetDialog(activity, R.style.CustomBottomSheetDialogTheme);
            dialog_video.setContentView(R.layout.dialog_select_video_quality);
            dialog_video.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            final RecyclerView rv_sizes = dialog_video.findViewById(R.id.rv_sizes);
            rv_sizes.setLayoutManager(new LinearLayoutManager(activity));
            rv_sizes.setHasFixedSize(false);
            DownloadSizeAdapter sizeAdapter = new DownloadSizeAdapter(activity, videoId, fileName, dirName, list, listener);
            rv_sizes.setAdapter(sizeAdapter);

            TextView tv_available = dialog_video.findViewById(R.id.tv_available);
            TextView tv_not_enough_memory = dialog_video.findViewById(R.id.tv_not_enough_memory);

            boolean isStorageAvailable = false;

            // Raw byte count used for the comparison below; the label text comes separately from
            // formatSize.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            long availableSize = blockSize*availableBlocks;

            try {
                tv_available.setText(getAvailableInternalMemorySize());
            } catch (Exception e){
                e.printStackTrace();
            }

            for (int i=0; i < list.size(); i++) {
                // Integer.parseInt limits a size to 2,147,483,647 bytes; a larger or non-numeric
                // value throws NumberFormatException into the outer catch.
                int size = Integer.parseInt(list.get(i).getSizes());
                if (availableSize > size)
                    isStorageAvailable = true;
            }

            if (!isStorageAvailable) {
                tv_available.setTextColor(activity.getResources().getColor(R.color.red_error));
                tv_not_enough_memory.setVisibility(View.VISIBLE);
            }
            dialog_video.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom sheet saying a viewer is needed. Mode 1 offers a store link to install the viewer
     * package; any other mode opens that package's settings page so it can be enabled. Back
     * presses and outside taps do not close it, only its two buttons do. Both calls in this class
     * pass 1.
     */
    private static void showPDFdialog(final Context context, final int mode) {

        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(R.layout.dialog_app_needed);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            tv_cancel.setText("Don't Show Again");
            tv_cancel.setVisibility(View.VISIBLE);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Storing 'n' makes the PDF View actions show a toast instead of this
                        // dialog from then on.
                        BMPrefs prefs = new BMPrefs(context);
                        prefs.setPDFDialog("n");
                    dialog.dismiss();
                }
            });

            TextView tv_download = dialog.findViewById(R.id.tv_download);
            if(mode == 1) {
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please download Google Drive or a PDF reader, to view files without any issues.");
            } else {
                tv_download.setText("Enable");
                tv_title.setText("Google Drive / PDF reader is necessary to View files in the App. Please enable Google Drive or a PDF reader, to view files without any issues.");
            }
            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        if(mode == 1) {
                            Uri uri = Uri.parse("market://details?id=" + "com.google.android.apps.docs");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(android.net.Uri.fromParts("package", "com.google.android.apps.docs", null));
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the text does not match the pattern, so callers must check.
     * SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll over
     * instead of failing.
     */
    public static Date stringToDate(String inputDate, String inputFormat) {
        java.util.Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        try {
            date = sdf.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Deletes the partial file only when isCancelable is true, then cancels the task stored for
     * this id with interruption allowed. LoadBackground checks isCancelled between reads, and its
     * onCancelled resets the shared progress fields in Constants.
     */
    public void cancelDownloadVideoForOffline(String videoId, File downloadFile, boolean isCancelable) {
        try {
            if(downloadFile != null && downloadFile.exists() && isCancelable)
                downloadFile.delete();

            if(downloadTasks.size() > 0 && downloadTasks.containsKey(videoId)) {
                currentDownloadTask = downloadTasks.get(videoId);
                if (currentDownloadTask != null)
                    currentDownloadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads an HLS stream through HlsDownloader into the private directory returned by getDir,
     * which the platform names with an 'app_' prefix. The file name follows the same
     * '<id>-><name>.MP4' pattern as LoadBackground: id 42 with 'Intro' gives '42->Intro.MP4'.
     * onStartDownload fires before the downloader is created, and this path adds nothing to
     * downloadTasks.
     */
    public void downloadHLSVideo(Activity activity, int videoId, String videoURL, String fileName, DownloadVideoListener listener, String dirName){
        try{
            ContextWrapper cw = new ContextWrapper(activity);
            File directory = cw.getDir(dirName, Context.MODE_PRIVATE);
            listener.onStartDownload();
            String file_name;
            String baseUrl;

            // Base URL of the playlist, used to resolve its segments
            baseUrl = videoURL.substring(0, videoURL.lastIndexOf("/") + 1);
            file_name = videoId + "->" + fileName + ".MP4";

            // Download the HLS video into the app's private directory
            HlsDownloader hlsDownloader = new HlsDownloader(activity, videoId, videoURL, baseUrl, directory.toString(), file_name, listener);
            try {
                hlsDownloader.download(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts a LoadBackground task directly for a known MP4 URL, with no quality dialog, and
     * stores it under the video id as the dialog paths do.
     */
    public void downloadMP4Video(Activity activity, int videoId, String videoURL, String fileName, DownloadVideoListener listener, String dirName){
        try{
            listener.onStartDownload();
            currentDownloadTask = new LoadBackground(activity, videoId, videoURL, fileName, listener, dirName, true);
            currentDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            downloadTasks.put(String.valueOf(videoId), currentDownloadTask);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The flow runs: modal progress, stream lookup, two size requests, then the quality dialog.
     * The progress dialog is dismissed in GetDownloadSize for index 1, or when no stream is found.
     */
    public void downloadVideoForOffline(final Activity activity, final int videoId, final String youtubeUrl, final String fileName, final DownloadVideoListener listener, final String dirName) {

        try{
            // The dialog cannot be cancelled, so it stays up until one of the dismiss paths below
            // or GetDownloadSize with index 1 runs.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The parameter is appended as the video id of a watch-page link, which the extractor
            // resolves into per-format stream URLs.
            String youtubeLink = "http://youtube.com/watch?v=" + youtubeUrl;
            YouTubeUriExtractor youTubeUriExtractor = new YouTubeUriExtractor(activity) {
                @Override
                public void onUrisAvailable(String youtubeVideoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                    try {
                        if (ytFiles != null) {
                            // A missing key makes get return null. The resulting NPE is caught,
                            // the progress dialog is dismissed, and no size task runs.
                            mediumQualityUrl = ytFiles.get(18).getUrl();
                            highQualityUrl = ytFiles.get(22).getUrl();
                            // Plain execute uses AsyncTask's serial executor, so the index 0 task
                            // finishes its work before the index 1 task starts. That is why index
                            // 1's onPostExecute can show the dialog with both slots filled.
                            // downloadSizeTask ends up holding the second task.
                            downloadSizeTask = (GetDownloadSize) new GetDownloadSize(activity, videoId, highQualityUrl, 0, fileName, listener, dirName).execute();
                            downloadSizeTask = (GetDownloadSize) new GetDownloadSize(activity, videoId, mediumQualityUrl, 1, fileName, listener, dirName).execute();
                        } else {
                            // A null ytFiles means the extractor found no streams; the user is
                            // told, and no dialog follows.
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Can not download this video. Please contact IITprep Support Team.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            };
            youTubeUriExtractor.execute(youtubeLink);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * POSTs the download id to topics/downloadfile behind a loader the user can cancel. Each
     * response first dismisses the loader and shows any non-null 'message' as a toast. When
     * isError is false, convertBase64ToFiles writes the 'file' base64 under the caller's fileName
     * in the given directory. A null response without an error flag throws at the parse step, and
     * the catch prints it.
     */
    public void getDownloadPdfFileData(final Context context, final String fileName, String downloadId, final View mainView, File directory) {
        try {
            final ProgressDialog loader = new ProgressDialog(context);
            loader.setMessage("Downloading...");
            loader.setCancelable(true);
            loader.setCanceledOnTouchOutside(true);
            loader.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("download_id", downloadId);

            NetworkClientVolley.post(context, "topics/downloadfile", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object responseObject) {

                    try {
                        if (loader != null && loader.isShowing()) {
                            loader.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (responseObject != null) {
                        try {
                            // This inner catch handles OutOfMemoryError, which the outer Exception
                            // catch does not cover, so a body too large to copy into a JSONObject
                            // costs only the toast.
                            try {
                                JSONObject jsonResponseObject = new JSONObject(responseObject.toString());
                                if (!jsonResponseObject.isNull("message")) {
                                    Toast.makeText(context, jsonResponseObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (!isError) {
                        try {
                            // Gson parses the body a second time; a body that is not a JSON object
                            // makes the cast throw ClassCastException, which the catch below
                            // prints.
                            JsonObject userObj = (JsonObject) new JsonParser().parse(responseObject.toString());
                            convertBase64ToFiles(context, fileName, userObj.get("file").getAsString(), mainView, directory);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as getDownloadPdfFileData, but the loader cannot be cancelled and the saved
     * name comes from the response's 'filename' field. That name still passes through the
     * containment check in convertBase64ToFiles, unless it equals ID_Card.pdf, which goes to
     * public Downloads.
     */
    public void getDownloadPdfFileDataNew(final Context context, String downloadUrl, final View mainView, File directory) {
        try {
            final ProgressDialog loader = new ProgressDialog(context);
            loader.setMessage("Downloading...");
            loader.setCancelable(false);
            loader.setCanceledOnTouchOutside(false);
            loader.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("download_id", downloadUrl);

            NetworkClientVolley.post(context, "topics/downloadfile", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object responseObject) {

                    try {
                        if (loader != null && loader.isShowing()) {
                            loader.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (responseObject != null) {
                        try {
                            try {
                                JSONObject jsonResponseObject = new JSONObject(responseObject.toString());
                                if (!jsonResponseObject.isNull("message")) {
                                    Toast.makeText(context, jsonResponseObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (!isError) {
                        try {
                            JsonObject userObj = (JsonObject) new JsonParser().parse(responseObject.toString());
                            convertBase64ToFiles(context, userObj.get("filename").getAsString(), userObj.get("file").getAsString(), mainView, directory);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for the window that holds view; failures such as a null view are
     * caught and printed.
     */
    public void hideKeyboard(Activity activity, View view) {
        try{
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs out on the server, then resets local state on every response. isError is ignored, so
     * even a failed request clears preferences and returns to LoginActivity.
     */
    public void logout(final Activity activity) {
        try {
            NetworkClientVolley.post(activity, "auth/logout", null, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object responseObject) {
                    try {
                        BMPrefs prefs = new BMPrefs(activity);
                        String regId = prefs.getRegId();
                        // Settings and static content are read before clearAll so they survive it
                        // along with the reg id. Static content is kept as stored: nothing stores
                        // it before a logout, so it may be empty.
                        JSONObject settings = null;
                        try {
                            // Settings that do not parse as JSON stay null and are not written
                            // back after clearAll.
                            settings = new JSONObject(prefs.getSettings());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String config = prefs.getStaticContent();
                        prefs.clearAll();
                        prefs.storeRegId(regId);
                        prefs.setStaticContent(config);
                        if (settings != null) {
                            prefs.setSettings(settings.toString());
                        }

                        Intent intent = new Intent(activity, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK replaces the whole task with the login screen,
                        // so back cannot return to signed-in screens; finish also ends the calling
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED through the application window token; because it
     * toggles, calling it while the keyboard is visible hides it.
     */
    public void showKeyboard(Activity activity, View view) {
        try{
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static so that the row click in the static nested adapter can dismiss the dialog opened by
     * showDownloadDialogNew; each call replaces it.
     */
    private static BottomSheetDialog dialog_video;
    /**
     * Tasks keyed by String.valueOf(videoId), shared by the LoadBackground start paths and
     * cancelDownloadVideoForOffline; a new download for the same id replaces the entry.
     */
    static HashMap<String, LoadBackground> downloadTasks = new HashMap<>();
    /**
     * Holds the task most recently started or looked up for cancelling; each start path and
     * cancelDownloadVideoForOffline overwrite it.
     */
    static LoadBackground currentDownloadTask = null;

    /**
     * Callbacks for one video download. LoadBackground calls onVideoProgressUpdate from its
     * background thread, so implementations must pass UI work to the main thread.
     * onVideoDownloaded runs on the main thread with a null result on success or 'error' after an
     * exception. The start paths call onStartDownload before the download task is created.
     */
    public interface DownloadVideoListener {
        void onVideoProgressUpdate(int value, String s, String size);

        void onVideoDownloaded(String result, File destinationFile);

        void onVideoError();

        void onStartDownload();
    }

    /**
     * Streams one URL into '<id>-><name>.MP4' in an app-private directory, keeping the database
     * row and the global progress in Constants in step. A null result reaches onPostExecute after
     * a normal end, and 'error' after an exception.
     */
    public static class LoadBackground extends AsyncTask<String, Integer, String> {
        private double SPACE_KB = 1024;
        private double SPACE_MB = 1024 * SPACE_KB;
        private double SPACE_GB = 1024 * SPACE_MB;
        private double SPACE_TB = 1024 * SPACE_GB;
        int videoId;
        String url;
        Activity activity;
        String fileName;
        DownloadVideoListener listener;
        String dirName;
        DBHelper dbHelper;
        File download_file;

        public LoadBackground(Activity activity, int videoId, String url, String fileName, DownloadVideoListener listener, String dirName, boolean flag) {
            this.activity = activity;
            this.dbHelper = new DBHelper(this.activity);
            this.videoId = videoId;
            this.url = url;
            this.fileName = fileName;
            this.listener = listener;
            this.dirName = dirName;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... aurl) {
            int count;
            String result = null;
            InputStream is = null;

            try {
                // The body comes from openStream and the length from a second openConnection on
                // the same URL, so two HTTP requests are made; getContentLength returns -1 when
                // the server sends no length.
                URL destinationUrl = new URL(url);
                is = destinationUrl.openStream();
                int lengthOfFile = ((HttpURLConnection) destinationUrl.openConnection()).getContentLength();
                ContextWrapper cw = new ContextWrapper(activity);
                File directory = cw.getDir(dirName, Context.MODE_PRIVATE);
                download_file = new File(directory, videoId + "->" + fileName + ".MP4");
                // Deleting before inserting leaves a single row for the id, with its size in whole
                // MB by integer division: 52,428,800 bytes records '50', and an unknown length of
                // -1 records '0'.
                dbHelper.deleteVideo(videoId);
                dbHelper.insertVideo(videoId, fileName + ".MP4", String.valueOf(lengthOfFile/1024/1024));
                // These global fields track one download at a time. onPostExecute, or
                // onCancelled, resets both to 0.
                Constants.downloading_video_id = videoId;

                // Opening without the append flag truncates any earlier file for this id and name.
                FileOutputStream output = new FileOutputStream(download_file);
                byte data[] = new byte[1024];

                long total = 0;
                if (is != null) {
                    // read blocks until at least one byte arrives or returns -1 at end of stream,
                    // so the loop ends at end of stream or on cancellation.
                    while (!isCancelled() && (count = is.read(data)) > 0) {
                        total += count;
                        if (lengthOfFile > 0) {
                            // The percentage uses long arithmetic before the int cast, so total *
                            // 100 cannot overflow for large files: 26,214,400 of 52,428,800 bytes
                            // gives 50. Progress is reported before the chunk is written, and only
                            // when the length is known.
                            listener.onVideoProgressUpdate((int) (total * 100 / lengthOfFile), String.valueOf(((int)(total * 100 / lengthOfFile))), String.valueOf(total/1024/1024));
                            Constants.download_video_progress = (int) (total * 100 / lengthOfFile);
                            // The row's stored size is updated when the percentage reaches 100,
                            // which normally happens on the last chunk.
                            if((int) (total * 100 / lengthOfFile) == 100)
                                dbHelper.updateVideoProgress(videoId, String.valueOf(total/1024/1024));
                        }
                        output.write(data, 0, count);
                    }
                }
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a malformed URL or an unreachable host, makes the result
                // 'error'.
                result = "error";
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ioe) {
                    result = "error";
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "error";
                }
            }
            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String unused) {
            // Runs on the main thread after a normal end; Constants is cleared first, so no
            // download shows as active by the time the listener gets the result and file.
            super.onPostExecute(unused);
            try {
                Constants.downloading_video_id = 0;
                Constants.download_video_progress = 0;
                listener.onVideoDownloaded(unused, download_file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A cancelled task skips onPostExecute, so the global fields are reset here.
        @Override
        protected void onCancelled() {
            Constants.downloading_video_id = 0;
            Constants.download_video_progress = 0;
        }
    }

    /**
     * A non-static inner class, so it can write the enclosing instance's downloadSizes and dismiss
     * its progressDialog; index picks the slot, 0 for the high URL and 1 for medium.
     */
    public class GetDownloadSize extends AsyncTask<String, Integer, String> {
        Activity activity;
        String url;
        int videoId;
        int index;
        String fileName;
        DownloadVideoListener listener;
        String dirName;

        public GetDownloadSize(Activity activity, int videoId, String url, int index, String fileName, DownloadVideoListener listener, String dirName) {
            this.activity = activity;
            this.videoId = videoId;
            this.url = url;
            this.index = index;
            this.fileName = fileName;
            this.listener = listener;
            this.dirName = dirName;
        }

        protected String doInBackground(String... aurl) {
            String result = null;
            try {
                URL destinationUrl = new URL(url);
                HttpURLConnection response = (HttpURLConnection) destinationUrl.openConnection();
                // getContentLength connects and returns -1 when no length is given, which
                // bytes2String shows as '-1 Byte(s)'. After an exception the slot keeps its
                // earlier value and the result stays null, because 'error' is set only if printing
                // the stack trace itself throws.
                String responseMessage = bytes2String(response.getContentLength());
                downloadSizes[index] = responseMessage;
            } catch (Exception e) {
                try{
                    e.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                    result = "error";
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // Only the second task opens the picker, relying on serial execution to have filled
            // slot 0; the index 0 task ends with no UI change.
            if (index == 1) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                showDownloadDialog(activity, videoId, fileName, listener, dirName);
            }
        }
    }

    /**
     * Adapter for showDownloadDialogNew: each row shows a model's title, dimensions and raw size
     * string and stores the model's link as the row tag.
     */
    private static class DownloadSizeAdapter extends RecyclerView.Adapter<DownloadSizeAdapter.ViewHolder> {

        private final Activity activity;
        ArrayList<VimeoVideoDownloadSizeModel> list = new ArrayList<>();
        int videoId;
        String fileName;
        String dirName;
        CommonUtility.DownloadVideoListener listener;

        public DownloadSizeAdapter(Activity activity, int videoId, String fileName, String dirName, ArrayList<VimeoVideoDownloadSizeModel> list, CommonUtility.DownloadVideoListener listener) {
            this.activity = activity;
            this.videoId = videoId;
            this.list = list;
            this.fileName = fileName;
            this.dirName = dirName;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            return list != null ? list.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            try {
                final VimeoVideoDownloadSizeModel sizeModel = list.get(position);
                holder.tv_title.setText(sizeModel.getTitle());
                holder.tv_dimension.setText(sizeModel.getDimensions());
                holder.tv_size.setText(sizeModel.getSizes());
                // The tag carries the link to the click handler; String.valueOf turns a null tag
                // into the text 'null', which fails as a URL inside LoadBackground and ends with
                // 'error'.
                holder.itemView.setTag(sizeModel.getLinks());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // dialog_video is the static dialog from the latest
                            // showDownloadDialogNew call.
                            dialog_video.dismiss();
                            listener.onStartDownload();
                            currentDownloadTask = new LoadBackground(activity, videoId, String.valueOf(view.getTag()), fileName, listener, dirName, true);
                            currentDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            downloadTasks.put(String.valueOf(videoId), currentDownloadTask);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Passing the parent with attachToRoot false gives the row layout params from the
            // RecyclerView while leaving the attaching to it.
            View v = LayoutInflater.from(activity).inflate(R.layout.item_download_size, parent, false);
            return new ViewHolder(v);
        }

        /**
         * The three views are looked up once per inflated row, so binding only sets their text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_title;
            private TextView tv_dimension;
            private TextView tv_size;

            public ViewHolder(View view) {
                super(view);
                try {
                    tv_title = (TextView) view.findViewById(R.id.tv_title);
                    tv_dimension = (TextView) view.findViewById(R.id.tv_dimension);
                    tv_size = (TextView) view.findViewById(R.id.tv_size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The key's string, or "" when the key is missing or JSON null. */
    public static String asText(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Gson's getAsString throws UnsupportedOperationException for an object value, which is
        // not caught here, and returns the element's string for a one-element array.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
