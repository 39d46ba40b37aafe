package biz.solmevan.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import biz.solmevan.main.models.KeyValuePair;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    /**
     * Request permissions.
     *
     * @param activity where to call the permission request
     * @param permissions permissions to request
     * @param code request code
     */
    public static void requestPermissions(final Activity activity, List<KeyValuePair> permissions, final int code) {
        // Final because the dialog's click listener reads this list after the method has returned.
        final List<String> missing = new ArrayList<>();
        List<String> rationales = new ArrayList<>();
        for (KeyValuePair perm : permissions) {
            // Every requested permission is checked, but only missing ones are kept, so already
            // granted permissions are never asked for again.
            collectMissing(activity, missing, perm.getKey(), rationales, perm.getValue());
        }
        //if no rationale needed: ask permissions
        if (rationales.isEmpty()) {
            // When nothing is missing, this still runs with an empty array.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), code);
        } else {
            //show rationale
            DialogHelper.showAlert(activity, buildRationale(activity, rationales), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Asks for all missing permissions, including those that had no rationale to
                    // show.
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), code);
                }
            });
        }
    }

    /**
     * Check if the permission is not granted and add permission to missing list and rationale to rationale list.
     *
     * @param activity the activity which requests permissions
     * @param missing the missing list
     * @param permission the permission
     * @param rationales the rationale list
     * @param rationale the rationale
     */
    private static void collectMissing(final Activity activity, List<String> missing, String permission, List<String> rationales, String rationale) {
        //check if permission is not already granted
        if (!isGranted(activity, permission)) {
            //add missing permission
            missing.add(permission);
            //add rationale
            if (rationale != null && shouldShowRationale(activity, permission)) {
                // A rationale is kept only when the permission is missing, has rationale text and
                // the system reports that one should be shown.
                rationales.add(rationale);
            }
        }
    }

    /**
     * Check if a permission is granted.
     *
     * @param activity the activity which checks permission
     * @param permission the permission to check
     * @return true if the permission is already granted
     */
    private static boolean isGranted(Activity activity, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if all permissions are granted.
     *
     * @param activity the activity which checks permission
     * @param permissions the permissions to be checked
     * @return true iff all the specified permissions are granted
     */
    public static boolean allGranted(Activity activity, List<KeyValuePair> permissions) {
        // An empty list counts as all granted.
        for (KeyValuePair perm : permissions) {
            if (!isGranted(activity, perm.getKey())) return false;
        }

        return true;
    }

    /**
     * Check if the activity should show rationale for a specific permission.
     *
     * @param activity the activity which checks permission
     * @param permission the permission to check
     * @return true if the rationale must be shown
     */
    private static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Build rationale message.
     *
     * @param context the context used to read the header
     * @param rationales list of rationales
     * @return rationale message
     */
    private static String buildRationale(Context context, List<String> rationales) {
        StringBuilder sb = new StringBuilder();

        // The header is followed directly by the first item, so any line break after it must be
        // inside the string resource.
        sb.append(context.getString(R.string.permissions_header));

        for (String rat : rationales) {
            if (rat != null) {
                // Each rationale becomes one line, e.g. header + "- Camera text\n- Location
                // text\n".
                sb.append("- " + rat);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Check if none of the permissions is denied.
     *
     * @param grantResults result of permission requests
     * @return true if no permission is denied
     */
    public static boolean grantsAll(int[] grantResults) {
        // An empty results array returns true, and only PERMISSION_DENIED counts as a refusal.
        for (int i=0; i<grantResults.length; ++i){
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }
}
