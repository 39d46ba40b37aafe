/*
 * Shows a place's address and its web, email and phone contacts, and turns taps on them into
 * actions. One of setupFromPoint or setupFromEvent must run before any tap, because setup stores
 * the activity used by the navigation prompt and builds the bottom sheet that openContacts shows.
 * Setup hides empty rows and the divider, then notifies the hosting BaseActivity. Tapping the
 * address asks for confirmation and then starts transit navigation. Tapping the contacts opens a
 * sheet whose items dial, send an email or open the web address.
 */
package biz.solmevan.main.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.JecoPoint;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cocosw.bottomsheet.BottomSheet;
import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.logging.Logger;
import it.app3.android.ui.DialogHelper;

public class ContactsView extends LinearLayout {

    private static final String logTag = ContactsView.class.getSimpleName();

    /**
     * These fields are package-visible rather than private so that the generated binder can assign
     * them directly.
     */
    @Bind(R.id.contacts)
    TextView contacts;
    @Bind(R.id.address)
    TextView address;
    @Bind(R.id.line)
    View line;

    /**
     * Rebuilt by every setup call and null until the first one; openContacts shows it without a
     * null check.
     */
    private BottomSheet bottomSheet;

    /**
     * Set by setup and used for the confirm dialog, string lookups and starting activities.
     */
    private Activity activity;

    public ContactsView(Context context) {
        super(context);
        initView();
    }

    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContactsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this, so the layout is inflated into this view and the fields are
     * bound before any setup call.
     */
    public void initView() {
        inflate(getContext(), R.layout.contacts_view, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.contacts)
    void openContacts() {
        bottomSheet.show();
    }

    @OnClick(R.id.address)
    void openNavigator() {
        // A missing or empty address leaves nothing to navigate to, so the tap does nothing; setup
        // also hides the row in that case.
        if (address.getText() != null && address.getText().toString().length() != 0) {
            DialogHelper.showConfirm(activity, activity.getString(R.string.open_nav_message), activity.getString(R.string.yes), activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button starts navigation; any other button does nothing
                    // here.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Google Maps navigation URI asking for transit directions, using the
                        // address text as displayed, encoded so that its own "&" or "#" stay in it.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address.getText().toString()) + "&mode=transit");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Setting the package sends the intent only to the maps app, not to any
                        // app that can handle the URI.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        activity.startActivity(mapIntent);
                    }
                }
            });

        }
    }

    public void setupFromPoint(final Activity activity, final JecoPoint point) {
        // A point's url field becomes the web entry.
        setup(activity, point.getAddress(), point.getUrl(), point.getEmail(), point.getPhone());
    }

    public void setupFromEvent(final Activity activity, final Event event) {
        // Events supply their web address through getWebUrl and their phone through
        // getTelephoneNumber.
        setup(activity, event.getAddress(), event.getWebUrl(), event.getEmail(), event.getTelephoneNumber());
    }

    private void setup(final Activity activity, final String addressText, final String web, final String email, final String phone) {
        this.activity = activity;
        // The row is hidden, but its text is still set below; the hidden state is checked again
        // later to decide on the divider.
        if (addressText == null || addressText.length() == 0) {
            address.setVisibility(GONE);
        }
        address.setText(addressText);
        bottomSheet = new BottomSheet.Builder(activity)
                .sheet(R.menu.bottom_contacts)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the id of the tapped menu item. Any exception while building or
                        // starting the intent is logged rather than thrown, so a bad entry does
                        // not crash the sheet.
                        try {
                            Intent intent = null;
                            switch (which) {
                                case R.id.phone:
                                    intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + phone));
                                    break;
                                case R.id.email:
                                    intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    // EXTRA_EMAIL takes an array of addresses, so the single
                                    // address is wrapped in one.
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                                    break;
                                case R.id.web:
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    if (!web.startsWith("http")) {
                                        intent.setData(Uri.parse("http://" + web));
                                    } else {
                                        intent.setData(Uri.parse(web));
                                    }
                                    break;
                            }
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Logger.logException(logTag, e);
                        }
                    }
                }).build();
        // Items for empty values are hidden after build, so the sheet offers only actions that
        // have data; a place with only a phone shows just the dial item.
        if (web == null || web.length() == 0) {
            bottomSheet.getMenu().findItem(R.id.web).setVisible(false);
        }
        if (email == null || email.length() == 0) {
            bottomSheet.getMenu().findItem(R.id.email).setVisible(false);
        }
        if (phone == null || phone.length() == 0) {
            bottomSheet.getMenu().findItem(R.id.phone).setVisible(false);
        }

        setContactsText(web, email, phone);
        // The divider between address and contacts stays only when both rows are shown.
        if (address.getVisibility() == GONE || contacts.getVisibility() == GONE) {
            line.setVisibility(GONE);
        }
        ((BaseActivity) activity).onContactsSetup();
    }

    private void setContactsText(final String web, final String email, final String phone) {
        String contactsText = "";
        if (web != null && web.length() > 0) {
            contactsText = contactsText + web;
        }
        if (email != null && email.length() > 0) {
            if (contactsText.length() > 0) {
                contactsText = contactsText + "\n";
            }
            contactsText = contactsText + email;
        }
        if (phone != null && phone.length() > 0) {
            if (contactsText.length() > 0) {
                contactsText = contactsText + "\n";
            }
            contactsText = contactsText + phone;
        }
        contacts.setText(contactsText);
        if (contactsText.length() == 0) {
            contacts.setVisibility(View.GONE);
        }
    }
}
