/*
 * Shows a settings screen of fifteen on/off switches, one per notification source such as calls,
 * SMS and a set of apps, and keeps each switch's state as a boolean in the app's private
 * SharedPreferences. onCreate sets the layout, then InitActionBar builds a custom title bar whose
 * back controls leave the screen, then InitComp binds every switch. Each switch paints its
 * background from its stored key at start and, on a tap, rereads that key, flips it and repaints,
 * so the stored value rather than any field holds the switch's state. The Other switch also writes
 * six further keys in step with its own.
 */
package com.gardenia.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gardenia.rallatro.R;
import com.gardenia.ulity.cs_button;

import java.text.SimpleDateFormat;

/**
 * Holds no per-switch state between taps beyond view references and the Prefs handle; on
 * recreation, such as a rotation, onCreate runs again and repaints every switch from storage, so
 * nothing needs to be kept in savedInstanceState.
 */
public class Setting_Notification extends AppCompatActivity {

    /**
     * Opened in InitComp and shared by every click listener; each key read through it defaults to
     * true, so with no stored values every switch shows as on.
     */
    private SharedPreferences Prefs;
    /**
     * Each switch is a cs_button used as a plain view: its background drawable, toggle_on or
     * button_off, is the only visible sign of its state and is set both at start and on each tap.
     */
    private cs_button Notify_Call_Switch, Notify_SMS_Switch, Notify_QQ_Switch, Notify_Wechat_Switch, Notify_Facebook_Switch;
    private cs_button Notify_Messenger_Switch, Notify_Twitter_Switch, Notify_WhatsApp_Switch, Notify_Instagram_Switch, Notify_Linkedin_Switch;
    private cs_button Notify_Line_Switch, Notify_Viber_Switch, Notify_Skype_Switch, Notify_Outlook_Switch, Notify_Other_Switch;
    private ImageView DeleteIcon;
    private SimpleDateFormat display_sdf = new SimpleDateFormat("yyyy / MMM / dd");
    private SimpleDateFormat save_sdf = new SimpleDateFormat("yyyy-MM-dd");
    private double KgToLb = 2.2, CmToInch = 0.3937;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before both init steps, since both look up views by id and the
        // switch lookups would return null without it.
        setContentView(R.layout.setting_notification);
        InitActionBar();
        InitComp();
    }

    private void InitActionBar() {
        // Requires a theme that supplies an action bar; getSupportActionBar returns null otherwise
        // and the next call would throw.
        ActionBar actionBar = getSupportActionBar();
        // setDisplayOptions replaces the whole option mask, so only the custom view is shown and
        // the default title and home display are cleared.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Inflated with no parent, so the root's own layout params are dropped; the explicit
        // MATCH_PARENT params passed with setCustomView make the title bar fill the action bar.
        View view = getLayoutInflater().inflate(R.layout.custom_titlebar, null);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // When the action bar is backed by a Toolbar, its default start inset would leave a gap
        // before the custom view; zeroing both insets lets the title bar span the full width.
        if (view.getParent() instanceof Toolbar) {
            Toolbar parent = (Toolbar) view.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

        // The custom title bar carries a delete icon that this screen hides; INVISIBLE, unlike
        // GONE, keeps its space, so the other title bar views stay where the layout places them.
        DeleteIcon = (ImageView) findViewById(R.id.hrm_history_delete_icon);
        DeleteIcon.setVisibility(View.INVISIBLE);
        ((TextView) this.findViewById(R.id.titlebar_msg)).setText(R.string.Setting_Title_WristBand_User_title_bar);
        ((RelativeLayout) this.findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on either the back area or the back icon ends in onBackPressed, the same
                // path as the system back key.
                onBackPressed();
            }
        });
        ((cs_button) this.findViewById(R.id.titlebar_back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action as the enclosing back area, registered on the icon view as well.
                onBackPressed();
            }
        });
    }

    /**
     * Runs once per onCreate; the preferences are opened first because every block below reads
     * Prefs, and each block is self-contained, so switches can be added or reordered as long as
     * each paint step stays before its listener.
     */
    private void InitComp() {

        // Opens the file named by the app_prefs_name string in MODE_PRIVATE; SharedPreferences
        // instances are cached per name within the process, so other code opening the same name
        // sees the values written here.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        //Notification alert
        Notify_Call_Switch = (cs_button) this.findViewById(R.id.NotifyCall_switch);
        // Every id must exist in setting_notification; a missing one leaves its field null and the
        // first setBackgroundResource on it below throws.
        Notify_SMS_Switch = (cs_button) this.findViewById(R.id.NotifySMS_switch);
        Notify_QQ_Switch = (cs_button) this.findViewById(R.id.NotifyQQ_switch);
        Notify_Wechat_Switch = (cs_button) this.findViewById(R.id.NotifyWechat_switch);
        Notify_Facebook_Switch = (cs_button) this.findViewById(R.id.NotifyFacebook_switch);
        Notify_Messenger_Switch = (cs_button) this.findViewById(R.id.NotifyMessenger_switch);
        Notify_Twitter_Switch = (cs_button) this.findViewById(R.id.NotifyTwitter_switch);
        Notify_WhatsApp_Switch = (cs_button) this.findViewById(R.id.NotifyWhatsApp_switch);
        Notify_Instagram_Switch = (cs_button) this.findViewById(R.id.NotifyInstagram_switch);
        Notify_Linkedin_Switch = (cs_button) this.findViewById(R.id.NotifyLinkedin_switch);
        Notify_Line_Switch = (cs_button) this.findViewById(R.id.NotifyLine_switch);
        Notify_Viber_Switch = (cs_button) this.findViewById(R.id.NotifyViber_switch);
        Notify_Skype_Switch = (cs_button) this.findViewById(R.id.NotifySkype_switch);
        Notify_Outlook_Switch = (cs_button) this.findViewById(R.id.NotifyOutlook_switch);
        Notify_Other_Switch = (cs_button) this.findViewById(R.id.NotifyOther_switch);

        // An absent key counts as on, the same default the click handler uses, so paint and
        // handler never disagree on an unset key. Example: with no stored value the switch shows
        // toggle_on, and the first tap writes false.
        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Call", true)) {
            Notify_Call_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Call_Switch.setBackgroundResource(R.drawable.button_off);
        }
        // The listener uses the field Notify_Call_Switch, which is assigned above and not
        // reassigned in this class, so it repaints the same view that was tapped.
        Notify_Call_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler rereads the stored value instead of keeping a local flag, so each
                // tap flips whatever is currently persisted under this key.
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Call", true)) {
                    Notify_Call_Switch.setBackgroundResource(R.drawable.button_off);
                    // apply updates the in-memory map at once and writes to disk in the
                    // background, so the very next tap already reads false here even if the disk
                    // write has not finished.
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Call", false).apply();
                } else {
                    Notify_Call_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Call", true).apply();
                }
            }
        });

        // Same pattern as the call switch, keyed by Analog_Setting_Alert_Receive_SMS; every switch
        // below repeats it with its own key and the same two drawables.
        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true)) {
            Notify_SMS_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_SMS_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_SMS_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true)) {
                    Notify_SMS_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_SMS", false).apply();
                } else {
                    Notify_SMS_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_SMS", true).apply();
                }
            }
        });

        // Keys share the Analog_Setting_Alert_Receive_ prefix with a per-source suffix; getBoolean
        // with a misspelled suffix does not fail but reads a separate key that defaults to true.
        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_QQ", true)) {
            Notify_QQ_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_QQ_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_QQ_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_QQ", true)) {
                    Notify_QQ_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_QQ", false).apply();
                } else {
                    Notify_QQ_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_QQ", true).apply();
                }
            }
        });

        // Keys are case-sensitive: this suffix is WeChat while the field is Notify_Wechat_Switch,
        // so any reader of this setting must use the exact spelling in the key.
        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true)) {
            Notify_Wechat_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Wechat_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Wechat_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true)) {
                    Notify_Wechat_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WeChat", false).apply();
                } else {
                    Notify_Wechat_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WeChat", true).apply();
                }
            }
        });

        // Each listener is registered after the initial paint and fires only on a user tap, so
        // opening the screen never writes to the preferences.
        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)) {
            Notify_Facebook_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Facebook_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Facebook_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)) {
                    Notify_Facebook_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Facebook", false).apply();
                } else {
                    Notify_Facebook_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Facebook", true).apply();
                }
            }
        });

        // Trace: stored true shows toggle_on; a tap reads true, paints button_off and writes
        // false; a second tap reads false, paints toggle_on and writes true.
        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Messenger", true)) {
            Notify_Messenger_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Messenger_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Messenger_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Messenger", true)) {
                    Notify_Messenger_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Messenger", false).apply();
                } else {
                    Notify_Messenger_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Messenger", true).apply();
                }
            }
        });

        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true)) {
            Notify_Twitter_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Twitter_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Twitter_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true)) {
                    Notify_Twitter_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Twitter", false).apply();
                } else {
                    Notify_Twitter_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Twitter", true).apply();
                }
            }
        });

        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true)) {
            Notify_WhatsApp_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_WhatsApp_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_WhatsApp_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs before and after the toggle; the second log reads with default false, but
                // the key has just been written through apply, so the default is never used and
                // the log shows the new value.
                Log.d("Setting_Notification", "238 : Notify_WhatsApp_Switch");
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true)) {
                    Notify_WhatsApp_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WhatsApp", false).apply();
                } else {
                    Notify_WhatsApp_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WhatsApp", true).apply();
                }
                Log.d("Setting_Notification", "246 : Analog_Setting_Alert_Receive_WhatsApp = " + Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", false));
            }
        });

        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Instagram", true)) {
            Notify_Instagram_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Instagram_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Instagram_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Instagram", true)) {
                    Notify_Instagram_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Instagram", false).apply();
                } else {
                    Notify_Instagram_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Instagram", true).apply();
                }
            }
        });

        // Repaint and write happen in the same branch, so the drawable always matches the value
        // this tap stored.
        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Linkedin", true)) {
            Notify_Linkedin_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Linkedin_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Linkedin_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Linkedin", true)) {
                    Notify_Linkedin_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Linkedin", false).apply();
                } else {
                    Notify_Linkedin_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Linkedin", true).apply();
                }
            }
        });

        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true)) {
            Notify_Line_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Line_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Line_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true)) {
                    Notify_Line_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Line", false).apply();
                } else {
                    Notify_Line_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Line", true).apply();
                }
            }
        });

        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true)) {
            Notify_Viber_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Viber_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Viber_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true)) {
                    Notify_Viber_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Viber", false).apply();
                } else {
                    Notify_Viber_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Viber", true).apply();
                }
            }
        });

        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true)) {
            Notify_Skype_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Skype_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Skype_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true)) {
                    Notify_Skype_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Skype", false).apply();
                } else {
                    Notify_Skype_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Skype", true).apply();
                }
            }
        });

        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true)) {
            Notify_Outlook_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Outlook_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Outlook_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true)) {
                    Notify_Outlook_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Outlook", false).apply();
                } else {
                    Notify_Outlook_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Outlook", true).apply();
                }
            }
        });

        // The Other switch drives a group: besides its own key it writes six further keys that
        // have no switch on this screen, all set to the same value as Other.
        if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Other", true)) {
            Notify_Other_Switch.setBackgroundResource(R.drawable.toggle_on);
        } else {
            Notify_Other_Switch.setBackgroundResource(R.drawable.button_off);
        }
        Notify_Other_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen only by the Other key; the six group keys are set to match
                // it but never read here, so a group key changed outside this screen is not shown
                // and is overwritten on the next tap.
                if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Other", true)) {
                    Notify_Other_Switch.setBackgroundResource(R.drawable.button_off);
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Other", false).apply();

                    // Each put opens its own editor and applies on its own, so the group is stored
                    // as seven separate changes rather than one.
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Telegram", false).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", false).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Hangout", false).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_MyMail", false).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_GMX", false).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_YahooMail", false).apply();
                    // Gmail is written a second time with the same value, which leaves the stored
                    // result as set above.
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", false).apply();
                } else {
                    Notify_Other_Switch.setBackgroundResource(R.drawable.toggle_on);
                    // Turning Other back on sets its key and all six group keys to true, whatever
                    // each group key held before.
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Other", true).apply();

                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Telegram", true).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", true).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Hangout", true).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_MyMail", true).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_GMX", true).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_YahooMail", true).apply();
                    Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", true).apply();
                }
            }
        });
    }
}
