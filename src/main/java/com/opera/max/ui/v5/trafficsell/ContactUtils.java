/*
 * Static helpers for the sell screens: reading phone numbers from the device contacts, normalizing
 * and grouping number text, formatting money amounts, and small keyboard and dialog tasks.
 * extractPhoneNumber is the shared filter. loadContacts runs each number through it and then
 * through formatPhoneNumber, while loadContactByUri keeps only the extracted digits.
 */
package com.opera.max.ui.v5.trafficsell;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.opera.max.core.util.DeviceInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ContactUtils {
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    /**
     * Compiled by extractPhoneNumber on its first call and reused on later calls.
     */
    private static Pattern phonePattern;

    /**
     * Queries every phone row with only the name and number columns. It returns one record per row
     * whose number yields an 11-digit match, in grouped form, and drops rows without a match. Any
     * exception ends the scan and returns the records gathered so far, so a failed query gives an
     * empty list.
     */
    public static List<SellHistoryRecord> loadContacts(Context context) {
        List<SellHistoryRecord> list = new ArrayList<SellHistoryRecord>();
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Column 1 of PROJECTION is the number column; column 0 is the display name.
                String name = cursor.getString(1);
                String phone = extractPhoneNumber(name);
                phone = formatPhoneNumber(phone);
                if (!TextUtils.isEmpty(phone)) {
                    String phoneName = cursor.getString(0);
                    list.add(new SellHistoryRecord(phoneName, phone));
                }
            }
        } catch (IllegalStateException e) {
        } catch (Exception e) {
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                // ignored
            }
        }

        return list;
    }

    /**
     * Removes spaces, then looks for a 1 followed by ten digits at the end of the text. For
     * example, "0 123 4567 8901" becomes "012345678901" and yields "12345678901". Null or empty
     * input, and text without such an ending, give "" rather than null.
     */
    public static String extractPhoneNumber(String rawNumber) {
        if (TextUtils.isEmpty(rawNumber)) {
            return "";
        }

        String numberCharactersRemoved = rawNumber.replace(" ", "");
        if (phonePattern == null) {
            phonePattern = Pattern.compile("1[0-9]{10}$");
        }

        Matcher matcher = phonePattern.matcher(numberCharactersRemoved);
        boolean hasPhoneNumber = matcher.find();
        return hasPhoneNumber ? matcher.group(0) : "";
    }

    /**
     * Returns null for a null URI or a URI with no row. Otherwise it returns the contact's name
     * and the extracted numbers of its phone rows, unformatted. The second query runs only when
     * the has-phone-number column is "1". On an exception, the partly filled result is still
     * returned.
     */
    public static ContactInfo loadContactByUri(Uri contactUri, Activity activity) {
        ContactInfo contactInfo = null;
        if (contactUri == null) {
            return contactInfo;
        }

        Cursor cursor = null;
        Cursor phones = null;

        try {
            cursor = activity.managedQuery(contactUri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                String hasPhoneNumberStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));

                contactInfo = new ContactInfo(name);

                if (hasPhoneNumberStr.equalsIgnoreCase("1")) {
                    String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
                    phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, selection, new String[]{id}, null);
                    while (phones.moveToNext()) {
                        String str = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String phone = extractPhoneNumber(str);
                        if (!TextUtils.isEmpty(phone)) {
                            contactInfo.phones.add(phone);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                phones.close();
            } catch (Exception e) {
                // ignored
            }
            try {
                // The cursor came from managedQuery, so the activity stops managing it before it
                // is closed.
                activity.stopManagingCursor(cursor);
                cursor.close();
            } catch (Exception e) {
                // ignored
            }
        }

        return contactInfo;
    }

    public static CharSequence formatYuan(double amount) {
        return "\u00a5" + formatAmount(amount);
    }

    public static CharSequence formatYuanSuffix(double amount) {
        return formatAmount(amount) + "\u5143";
    }

    /**
     * Uses the default locale's number format with up to two decimals and none required: 10.0
     * gives "10", 12.5 gives "12.5" and 3.456 gives "3.46".
     */
    private static CharSequence formatAmount(double amount) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);
        return formatter.format(amount);
    }

    /**
     * True only when extractPhoneNumber finds an 11-digit number starting with 1 at the end of the
     * text, spaces ignored.
     */
    public static boolean isPhoneValid(String phone) {
        return !TextUtils.isEmpty(extractPhoneNumber(phone));
    }


    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Removes any fragment tagged "dialog" in the same transaction that shows the new one, so at
     * most one such dialog stays up. A null manager shows nothing.
     */
    public static void showDialog(FragmentManager fm, DialogFragment dialog) {
        if (fm != null) {
            final FragmentTransaction ft = fm.beginTransaction();
            final Fragment prev = fm.findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            dialog.show(ft, "dialog");
        }
    }


    /**
     * Ninety percent of the shorter screen side, so the width fits in either orientation: 1080 by
     * 1920 gives 972.
     */
    public static int getDialogMaxWidth() {
        int screenWidth = DeviceInfo.getScreenWidth();
        int screenHeight = DeviceInfo.getScreenHeight();
        return (int) (Math.min(screenWidth, screenHeight) * 0.9f);
    }

    /**
     * Removes spaces and regroups the characters as 3, then 4, then the rest: "12345678901"
     * becomes "123 4567 8901" and "12345" becomes "123 45". Text of three or fewer characters
     * comes back unchanged.
     */
    public static String formatPhoneNumber(String phone) {
        String phoneNumber = phone.replace(" ", "");
        if (phoneNumber.length() > 3) {
            if (phoneNumber.length() > 3 && phoneNumber.length() <= 7) {
                phoneNumber = String.format("%s %s",
                        phoneNumber.substring(0, 3),
                        phoneNumber.substring(3, phoneNumber.length()));
            } else {
                phoneNumber = String.format("%s %s %s",
                        phoneNumber.substring(0, 3),
                        phoneNumber.substring(3, 7),
                        phoneNumber.substring(7, phoneNumber.length()));
            }
        }
        return phoneNumber;
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }
}
