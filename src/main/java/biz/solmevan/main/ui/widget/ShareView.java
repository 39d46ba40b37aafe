/*
 * A text view that, once set up for a point or an event, shares text and optionally an image
 * through the system chooser when tapped. Setup composes shareText. For the image, it either
 * points imageUri at an existing file or saves a bitmap on a background thread into a sharingTemp
 * folder under the app's external files dir. The saving flag and progressDialog link the two
 * threads: a tap during a save shows a wait dialog, which onSaveFinished closes on the UI thread
 * before starting the share.
 */
package biz.solmevan.main.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.util.DateFormatter;
import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.models.JecoPoint;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.app3.android.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareView extends TextView{

    private static final String logTag = ShareView.class.getSimpleName();

    /**
     * Written by the background save and read by taps on the UI thread, hence volatile. It is true
     * from just before the file write until onSaveFinished's UI-thread task runs.
     */
    private volatile boolean saving;

    /**
     * Shown by a tap during a save; its showing state tells onSaveFinished that a share is
     * waiting.
     */
    private ProgressDialog progressDialog;

    private Activity activity;

    /**
     * Read by startShare; while imageUri stays null, the share is text only.
     */
    private String shareText;
    private Uri imageUri;
    /**
     * File name inside the sharingTemp folder; an existing file with this name is reused without
     * being rewritten.
     */
    private String imageFileName;

    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local one could be
     * collected before the image arrives.
     */
    private Target bitmapTarget;

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void shareFromPoint(final Activity activity, final JecoPoint point, final boolean central) {
        this.activity = activity;
        // The central point shares a bundled drawable that is saved as Logo.png; other points use
        // a prepared image file directly, with no save step.
        if (central) {
            shareText = String.format(activity.getString(R.string.sharing_point_central), point.getSubtitle(), activity.getPackageName());
            imageFileName = "Logo.png";
            saveBitmapAndShare(activity, BitmapFactory.decodeResource(getResources(), R.drawable.image_for_sharing));
        } else {
            shareText = String.format(activity.getString(R.string.sharing_point_s), point.getTitle(), point.getEmail(), activity.getPackageName());
            // A null file leaves imageUri unchanged and starts no save.
            File file = JecoApplication.getGuideManager(getContext()).getPointImage(576, ExtraNavigation.getLanguage(getContext()), point);
            if (file != null) {
                imageUri = Uri.fromFile(file);
            }
        }
        setupClickListener();
    }

    public void shareFromEvent(final Activity activity, final Event event) {
        this.activity = activity;
        // News items are dated by their push date, other events by their start-end range.
        String date = event.isNews() ? DateFormatter.formatDate(event.getPushDate()) : DateFormatter.formatRange(event.getStart(), event.getEnd());
        Guide guide = JecoApplication.loadDefaultGuide(activity);
        // Without a default guide, the app name string is used instead of the central point's
        // email field.
        String appName = guide != null ? guide.getCentralPoint().getEmail() : activity.getString(R.string.app_name);
        shareText = String.format(activity.getString(R.string.sharing_point_event_s_s), event.getTitle(), date, appName, activity.getPackageName());
        // Named by event id, so each event's image is written once and reused by later shares; id
        // 42 gives "Event42.png".
        imageFileName = "Event" + event.getId() + ".png";

        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                saveBitmapAndShare(activity, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Without an image URL, no load starts and no save follows.
        if (event.getImageUrl() != null) {
            Picasso.with(activity).load(ImageUrls.getImageUrl(event)).into(bitmapTarget);
        }
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // while the image is still being written, wait and share once it is done
                if (saving)
                    progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));
                else
                    startShare();
            }
        });
    }

    private void startShare() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The type is text unless an image is attached; it then switches to image so that apps
        // able to take images are offered.
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        if (imageUri != null) {
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        // createChooser makes the system show the app picker each time instead of using a
        // remembered default.
        activity.startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
    }

    private void saveBitmapAndShare(final Activity activity, final Bitmap bitmap) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // With no external files dir, nothing is written, but onSaveFinished still runs so
                // that a waiting dialog is closed and the share goes ahead.
                if (activity.getExternalFilesDir(null) == null) {
                    Logger.debug(logTag, "EXTERNAL FILES DIR NOT AVAILABLE");
                    onSaveFinished();
                    return;
                }

                String folder = activity.getExternalFilesDir(null) + "/" + "sharingTemp" + "/";
                File f = new File(folder);
                if (!f.exists()) f.mkdirs();
                f = new File(folder + imageFileName);
                // An existing file with this name is used as it is, and the bitmap is not written
                // again.
                if (f.exists()) {
                    imageUri = Uri.fromFile(f);
                    onSaveFinished();
                    return;
                }
                // The flag is raised only here, after the quick checks, so taps that come earlier
                // share immediately.
                saving = true;
                OutputStream out = null;
                try {
                    out = new FileOutputStream(folder + imageFileName);
                    // PNG is lossless, so the quality argument of 100 has no effect on it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The URI is taken only if the file now exists, so a failed write leaves imageUri
                // unchanged.
                File file = new File(folder + imageFileName);
                if (file.exists()) {
                    imageUri = Uri.fromFile(file);
                }
                onSaveFinished();
            }
        });
    }

    /**
     * Called from the background task; runs on the UI thread, where taps read the flag, so a tap
     * comes either before it (and its dialog is closed here) or after it. A showing dialog means a
     * tap came while saving, so the share starts now.
     */
    private void onSaveFinished() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saving = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    startShare();
                }
            }
        });
    }
}
