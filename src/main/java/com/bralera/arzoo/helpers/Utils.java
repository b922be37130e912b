/*
 * Assorted static helpers with no shared state: email validation, date parsing and formatting,
 * file and image byte reading, keyboard hiding, app version lookup and building a membership image
 * URL. The date helpers create a new SimpleDateFormat on each call, which uses the device locale
 * and, unless set, the default time zone.
 */
package com.bralera.arzoo.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.CursorLoader;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils {

    /****
     * This method validates an email address and returns a boolean true if the specified email
     * address was in the correct format. The passed in argument needs to be a string.
     *
     * @param - email
     * @return - isValid
     */
    public static boolean isCheckEmail(String email) {
        boolean isValid = false;
        // A null address is reported invalid without running the pattern.
        if (email != null) {
            isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Formats in the device's default time zone and locale; a null date throws.
     */
    public static String getDateStr(Date d, String myFormat) {
        SimpleDateFormat simpleDateFormater = new SimpleDateFormat(
                myFormat);
        return simpleDateFormater.format(d);
    }


    public static void printLog(Object msg) {
        System.out.println(msg);
    }

    /**
     * Parses a dash-separated day-month-year string; on a ParseException it returns null instead
     * of a Calendar, so callers must check. Parsing is lenient by default, so out-of-range parts
     * roll over rather than fail.
     */
    public static Calendar getDate(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar selectedDate = Calendar.getInstance();

        try {
            Date dt = sdf.parse(date);
            selectedDate.setTime(dt);
        } catch (ParseException e) {
            selectedDate = null;
            e.printStackTrace();
        }

        return selectedDate;
    }

    /**
     * Same as above with a caller-supplied pattern; a pattern SimpleDateFormat rejects throws
     * IllegalArgumentException before the try.
     */
    public static Calendar getDate(String date, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar selectedDate = Calendar.getInstance();

        try {
            Date dt = sdf.parse(date);
            selectedDate.setTime(dt);
        } catch (ParseException e) {
            selectedDate = null;
            e.printStackTrace();
        }

        return selectedDate;
    }

    /**
     * Reads the input as UTC and writes it in the device's time zone, so 10:00 UTC shows as 12:00
     * on a device two hours ahead. On a parse failure startDate stays null, format throws
     * NullPointerException, and the catch returns the input string unchanged.
     */
    public static String formatDate(String date, String iputFormat, String outputFormat) {
        String formatedDate = date;
        try {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat input = new SimpleDateFormat(iputFormat);
            input.setTimeZone(timeZone);
            Date startDate = null;
            try {
                startDate = input.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat out = new SimpleDateFormat(outputFormat);
            formatedDate = out.format(startDate);
        } catch (NullPointerException ex) {
            // unparsable input: return it unchanged
        }

        return formatedDate;
    }

    /**
     * Builds a single-quoted list: {"a"} gives ['a'], and {"a","b","c"} gives ['a','b','c']
     * through the first, middle and last branches; an empty array returns an empty string, and
     * elements are not escaped.
     */
    public static String getArrayAsString(String[] array) {
        String arrayStr = "";
        if (array.length == 1) {
            arrayStr = "['" + array[0] + "']";
        } else {
            for (int index = 0; index < array.length; index++) {
                if (index == 0) {
                    arrayStr = "['" + array[index] + "',";
                } else if (index == (array.length - 1)) {
                    arrayStr = arrayStr + "'" + array[index] + "']";
                } else {
                    arrayStr = arrayStr + "'" + array[index] + "',";
                }
            }
        }
        return arrayStr;
    }


    public static void println(Object str) {
        System.out.println(str);
    }

    /**
     * Copies the file through an 8 KB buffer; a missing or unreadable file prints the stack trace
     * and returns null, so callers must check.
     */
    public static byte[] convertFileToByteArray(String imagePath) {
        byte[] byteArray = null;
        File imageFile = new File(imagePath);
        try (InputStream inputStream = new FileInputStream(imageFile)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(b)) != -1) {
                bos.write(b, 0, bytesRead);
            }
            byteArray = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // loadInBackground runs the query on the calling thread; the value comes from the first
        // row's DATA column, and a provider that returns no cursor makes this throw.
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * True when the path already exists, even as a regular file, or when mkdirs created it along
     * with any missing parents.
     */
    public static boolean createDirIfDoesntExist(File path) {
        boolean success = true;
        if (!path.exists()) {
            success = path.mkdirs();
        }
        return success;
    }

    public static void hideSoftKeyboard(Activity myActivity) {
        InputMethodManager inputManager = (InputMethodManager) myActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (myActivity.getCurrentFocus() == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(myActivity
                        .getCurrentFocus().getWindowToken(),
                0);
    }

    public static void hideSoftKeyboard(@NonNull EditText editText) {
        InputMethodManager imm =
                (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static byte[] getByteFromImage(String filePath) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // decodeFile returns null for a path it cannot decode, which makes compress throw.
        Bitmap bmpFromPath = BitmapFactory.decodeFile(filePath);
        File file = new File(filePath);
        // The threshold is on the file's size on disk, not the bitmap: a 1,500,000-byte file is
        // re-encoded at quality 50, a 900,000-byte one at 100.
        long length = file.length();

        // files above about 1 MB are compressed harder
        if (length > 1000000) {
            bmpFromPath.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        } else {
            bmpFromPath.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }

        Bitmap.createScaledBitmap(bmpFromPath, 200, 200, true);
        // recycle frees the pixel memory after compression has already filled the stream.
        bmpFromPath.recycle();
        return stream.toByteArray();
    }


    /**
     * Zero-pads each part below 10: (7, 5) gives 07:05 and (12, 30) gives 12:30; larger values
     * print in full, and a null argument throws on unboxing.
     */
    public static String getFormattedTime(Long hours, Long minutes) {

        StringBuilder mFormattedTime = new StringBuilder();
        if (hours < 10) {
            mFormattedTime.append("0");
        }
        mFormattedTime.append(hours);
        mFormattedTime.append(":");
        if (minutes < 10) {
            mFormattedTime.append("0");
        }
        mFormattedTime.append(minutes);
        return mFormattedTime.toString();
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Appends the role verbatim to the host from AppConstants, so role gold gives
     * HOST/resources/membership-level/gold.jpg; a null or blank role yields null.
     */
    public static String getMemberLevelImage(String role) {
        if (role != null && !role.trim().isEmpty()) {
            return AppConstants.Companion.getHOST_NAME() + "/resources/membership-level/" + role + ".jpg";
        }
        return null;
    }
}
