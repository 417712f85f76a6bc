/*
 * Listens to posted and removed status-bar notifications and turns those from a fixed set of
 * messaging, mail, dialer and SMS packages into app-local broadcasts with the actions
 * ACTION_NOTIFICATION_SOCIAL, ACTION_NOTIFICATION_EMAIL, ACTION_NOTIFICATION_INCOMING and
 * ACTION_NOTIFICATION_MISS. onNotificationPosted matches the package name, checks that package's
 * switch in SharedPreferences, copies title and text into per-package fields and raises a
 * per-package pending flag. Most branches then schedule the send on a per-package Timer, so a
 * burst of updates collapses into one broadcast. onNotificationRemoved clears the matching flag
 * and sends a removal broadcast, which the broadcast helpers suppress while any other flag is
 * still raised. onCreate must run first, because it loads Prefs, which the posting callback and
 * broadcast_Social_18020 read, and it registers a receiver that can dismiss all notifications on
 * request.
 */
package com.solviria.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.example.gps_watch_sdk.R;
import com.rallatro.sdk.WB_ANCS_SDK;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs as a NotificationListenerService, so the system calls onNotificationPosted and
 * onNotificationRemoved. The TimerTask bodies run later on each Timer's own background thread and
 * read the same instance fields when they fire.
 */
public class NotificationListener extends NotificationListenerService{

	private static final String TAG = "NotificationListener";
	/**
	 * Elapsed-realtime stamp, in milliseconds, of the last SMS post that passed the one-second
	 * filter. It starts at 0, so the first SMS gets through once the device has been up for more
	 * than a second.
	 */
	private long mLastSMSTime = 0;
	
	/**
	 * Package names compared with sbn.getPackageName() by exact equals. A package that matches
	 * none of them falls through to the generic Other block, unless it is SmartGPSName or
	 * CraneConnectName.
	 */
	private String LineName = "jp.naver.line.android";
	private String WhatsAppName = "com.whatsapp";
	private String FacebookMsgName = "com.facebook.orca";
	private String FacebookName = "com.facebook.katana";
	private String SkypeName = "com.skype.raider";
	private String WeChatName = "com.tencent.mm";
	private String TwitterName = "com.twitter.android";
	private String ViberName = "com.viber.voip";
	private String GmailName = "com.google.android.gm";
	private String EmailName = "com.android.email";
	private String YahooMailName = "com.yahoo.mobile.client.android.mail";
	private String HangoutName = "com.google.android.talk";
	private String OutlookName = "com.microsoft.office.outlook";
	private String MyMailName = "com.my.mail";
	private String GMXName = "de.gmx.mobile.android.mail";
	private String TelegramName = "org.telegram.messenger";
	private String InstagramName = "com.instagram.android";
	private String LinkedinName = "com.linkedin.android";
	private String QQName = "com.tencent.mobileqq";
	private String DialerName = "com.google.android.dialer";
	private String DialerName_SONY_InCall = "com.android.incallui";
	private String DialerName_SONY_MisCall = "com.android.server.telecom";
	private String SMSName = "com.google.android.apps.messaging";
	private String SmartGPSName = "com.gardenia.rallatro";
	private String CraneConnectName = "com.aldi_project";
	
	/**
	 * Loaded in InitNotificationBar from onCreate. Every per-app switch is read with a default of
	 * true, so a key that was never written counts as enabled.
	 */
	private SharedPreferences Prefs;
	/**
	 * Last NotifyMessage accepted by the GmailName branch. A repeat with identical title and text
	 * is dropped, so the same content posted twice is sent only once.
	 */
	private String Old_NotifyMessage = "";


	/**
	 * Sender or label for each package. It is written when a notification is posted and read by
	 * the scheduled TimerTask when it fires, so a later post within the delay overwrites what the
	 * earlier task will send.
	 */
	private String title_LineName = "";
	private String title_WhatsAppName = "";
	private ArrayList<String> List_WhatsAppName = new ArrayList<String>();
	private ArrayList<String> preList_WhatsAppName = new ArrayList<String>();
	private String title_ViberName = "";
	private String title_GmailName = "";
	private String title_HangoutName = "";
	private String title_MyMailName = "";
	private String title_OutlookName = "";
	private String title_FacebookMsgName = "";
	private String title_FacebookName = "";
	private String title_SkypeName = "";
	private String title_YahooMailName = "";
	private String title_WeChatName = "";
	private String title_EmailName = "";
	private String title_TwitterName = "";
	private String title_TelegramName = "";
	private String title_GMXName = "";
	private String title_InstagramName = "";
	private String title_LinkedinName = "";
	private String title_QQName = "";
	private String title_DialerName = "";
	private String title_SMSName = "";
	
	/**
	 * Body text for each package. Most branches reset their field to empty before extraction, so a
	 * failed read sends empty text rather than the previous message.
	 */
	private String title_GmailText = "";
	private String title_HangoutText = "";
	private String title_TelegramText = "";
	private String title_InstagramText = "";
	private String title_LinkedinText = "";
	private String title_QQText = "";
	private String title_LineText = "";
	private String title_MyMailText = "";
	private String title_OutlookText = "";
	private String title_GMXText = "";
	private String title_FacebooMsgText = "";
	private String title_FacebookText = "";
	private String title_SkypeText = "";	
	private String title_YahooMailText = "";
	private String title_TwitterText = "";	
	private String title_ViberText = "";
	private String title_WeChatText = "";
	private String title_EmailText = "";
	private String title_WhatsappText = "";
	private String title_DialerText = "";
	private String title_SMSText = "";

	// Pending delayed broadcasts, one per source app
	private static Timer preTimer_LineName = new Timer();
	private static Timer preTimer_WhatsAppName = new Timer();
	private static Timer preTimer_ViberName = new Timer();
	private static Timer preTimer_GmailName = new Timer();

	/**
	 * These timers are static, so they belong to the class rather than to one service instance. A
	 * branch cancels the old timer and stores a fresh one, because a cancelled Timer rejects any
	 * further schedule call with IllegalStateException.
	 */
	private static Timer preTimer_HangoutName = new Timer();
	private static Timer preTimer_MyMailName = new Timer();
	private static Timer preTimer_OutlookName = new Timer();
	private static Timer preTimer_FacebookMsgName = new Timer();
	private static Timer preTimer_FacebookName = new Timer();
	private static Timer preTimer_SkypeName = new Timer();
	private static Timer preTimer_YahooMailName = new Timer();
	private static Timer preTimer_WeChatName = new Timer();
	private static Timer preTimer_EmailName = new Timer();
	private static Timer preTimer_TwitterName = new Timer();
	private static Timer preTimer_TelegramName = new Timer();
	private static Timer preTimer_GMXName = new Timer();
	private static Timer preTimer_InstagramName = new Timer();
	private static Timer preTimer_LinkedinName = new Timer();
	private static Timer preTimer_QQName = new Timer();
	private static Timer preTimer_DialerName = new Timer();
	private static Timer preTimer_SMSName = new Timer();
	
	/**
	 * Pending flags: a flag is true from a post in that package until its removal callback.
	 * broadcast_Social_18020 and the mail helpers OR them together to tell the receiver whether
	 * anything is still outstanding.
	 */
	private boolean Whatsapp;
	private boolean Line;
	private boolean Facebook;
	private boolean Skype;
	private boolean WeChat;	
	private boolean twitter;
	private boolean FB;
	private boolean Viber;
	private boolean Telegram;
	private boolean Instagram;
	private boolean Linkedin;
	private boolean QQ;
	
	/**
	 * Mail, dialer and SMS flags; Hangout, MyMail, GMX and SMS also feed the helpers' OR checks.
	 */
	private boolean Gmail;
	private boolean YahooMail;	
	private boolean Email; 
	private boolean Outlook;
	private boolean Hangout;
	private boolean MyMail;
	private boolean GMX;
	private boolean Dialer;
	private boolean SMS;
	
	/**
	 * InitNotificationBar runs first so that Prefs is set before any callback reads it.
	 * BroadcastRegister then hooks up mGattUpdateReceiver for the dismiss request.
	 */
	@Override
    public void onCreate() {
        String message = "0093 : onCreate()";
        Log.d(TAG + " ",message);
        
        InitNotificationBar();
        BroadcastRegister();
        super.onCreate();
    }
    /**
     * Unregisters the receiver registered in onCreate, then cancels every static timer, so no
     * queued broadcast fires after the service is gone.
     */
    @Override
    public void onDestroy() {
    	stopSelf();  
    	BroadcastUnRegister();
    	for (Timer timer : new Timer[]{preTimer_LineName, preTimer_WhatsAppName, preTimer_ViberName, preTimer_GmailName,
    			preTimer_HangoutName, preTimer_MyMailName, preTimer_OutlookName, preTimer_FacebookMsgName, preTimer_FacebookName,
    			preTimer_SkypeName, preTimer_YahooMailName, preTimer_WeChatName, preTimer_EmailName, preTimer_TwitterName,
    			preTimer_TelegramName, preTimer_GMXName, preTimer_InstagramName, preTimer_LinkedinName, preTimer_QQName,
    			preTimer_DialerName, preTimer_SMSName}) {
    		timer.cancel();
    	}
        super.onDestroy();
    }
    
    /**
     * Intent actions for the broadcasts this service sends. Every send also calls
     * setPackage(getPackageName()), so each intent goes only to receivers in this app's package.
     */
    public static final String ACTION_NOTIFICATION_INCOMING = "com.wristband.notification.call.coming.rallatro";
	public static final String ACTION_NOTIFICATION_MISS = "com.wristband.notification.call.miss.rallatro";
	public static final String ACTION_NOTIFICATION_SOCIAL = "com.wristband.notification.social.rallatro";
	public static final String ACTION_NOTIFICATION_EMAIL = "com.wristband.notification.email.rallatro";	
	
    /**
     * Dispatches on the package name through an if-else chain in which each matched branch
     * returns; only a package matching none of them reaches the Other block at the end. An
     * exception thrown outside the inner try blocks is caught and printed, so a failing
     * notification is logged rather than thrown back to the caller.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

		// Work happens only when Setting_Band_is_Notificaton is true (default true) and
		// Wristband_Nordic_Firmware_Ready is false (default false). Otherwise the else block only
		// logs both values.
		if (Prefs.getBoolean("Setting_Band_is_Notificaton", true) && Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false) == false) {
			try
			{

				String PackageName = sbn.getPackageName();

				Log.d(TAG + " ", "0217 : Check notification Name : " + PackageName);

				// pkgname_notification_text is a single space, inserted between the colon and the
				// text.
				String pkgname_notification_title = "android.title";
				String pkgname_notification_text = " ";
				String NotifyMessage_text = "android.text";

				// Combined "title: text" string: for title Alice and text hi it is "Alice: hi".
				// String.format prints a missing title as null and the concatenation prints a
				// missing text as null, so absent keys do not make this line throw.
				String NotifyMessage = String.format("%s:%s", sbn.getNotification().extras.getString(pkgname_notification_title),
						pkgname_notification_text + sbn.getNotification().extras.getCharSequence(NotifyMessage_text));

				Log.d(TAG, "0222 : onNotificationPosted1:" + PackageName);
				Log.d(TAG, "0222 : NotifyMessage =" + NotifyMessage);

				Log.d(TAG, "0222 : EXTRA_SUMMARY_TEXT : " + sbn.getNotification().extras.containsKey(Notification.EXTRA_SUMMARY_TEXT));
				Log.d(TAG, "0222 : EXTRA_TITLE : " + sbn.getNotification().extras.getString(Notification.EXTRA_TITLE));

				// Runs before any package matching, so it is called even for packages that are
				// later ignored.
				WB_ANCS_SDK.clear_notification_indicator();

				// Debug dump through WB_ANCS_SDK.Debug_Logging_Save, only when the Data_Logging
				// preference is true. Each optional field is null-checked first, because calling
				// toString on a missing ticker or text would throw.
				if (Prefs.getBoolean("Data_Logging", false)) {
					WB_ANCS_SDK.Debug_Logging_Save(TAG + " ======================================"
							+ "\nonNotificationPosted1 = " + PackageName
							+ "\nNotifyMessage = " + NotifyMessage
							+ "\n=====================================");

					if (sbn.getNotification().tickerText != null) {
						WB_ANCS_SDK.Debug_Logging_Save(TAG + "\n0240 : ticker = " + sbn.getNotification().tickerText.toString());
						Log.d(TAG, "236 : ticker = " + sbn.getNotification().tickerText.toString());
					} else {
						WB_ANCS_SDK.Debug_Logging_Save(TAG + " \n0243 : ticker = null");
						Log.d(TAG, "239 : ticker = null");
					}

					if (sbn.getNotification().extras.getString(Notification.EXTRA_TITLE) != null) {
						WB_ANCS_SDK.Debug_Logging_Save(TAG + "247 : title = " + sbn.getNotification().extras.getString(Notification.EXTRA_TITLE));
						Log.d(TAG, "0248 : title = " + sbn.getNotification().extras.getString(Notification.EXTRA_TITLE));
					} else {
						WB_ANCS_SDK.Debug_Logging_Save(TAG + "292 : title = null");
						Log.d(TAG, "0251 : title = null");
					}

					if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
						WB_ANCS_SDK.Debug_Logging_Save(TAG + "254 : text = " + sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
						Log.d(TAG, "255 : text = " + sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
					} else {
						WB_ANCS_SDK.Debug_Logging_Save(TAG + "299 : text = null");
						Log.d(TAG, "258 : text = null");
					}

					WB_ANCS_SDK.Debug_Logging_Save(TAG + "=====================================");
					Log.d(TAG, "=====================================");
				}

				String ticker, Title, Text;


				// The TelegramName and LineName branches send the ticker as the name. The app
				// label set first is overwritten by the ticker, which is the literal "null" when
				// the notification has no tickerText.
				if (PackageName.equals(TelegramName)) {
					String current_app = "Telegram";
					Log.d(TAG + " ", "0211 : " + current_app + " enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true));
					// Switch defaults to true; when it is off the branch still returns below, so
					// the Other block never forwards this package.
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true) == true) {
						title_TelegramName = current_app;
						title_TelegramText = "";
						try {
							ticker = "null";
							Title = "";
							Text = "";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							title_TelegramName = ticker;
							Log.d(TAG + " ", "0181 : " + current_app + " : ticker = " + ticker);
							Title = sbn.getNotification().extras.getString("android.title");
							Log.d(TAG + " ", "0181 : " + current_app + " : title = " + Title);
							// A missing android.text makes getCharSequence return null and
							// toString throw. The catch leaves title_TelegramText as the empty
							// string set above, and the send still goes ahead.
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_TelegramText = Text;
							Log.d(TAG + " ", "0184 : " + current_app + " : text = " + Text);
							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}


						// The flag is raised before scheduling, so broadcast_Social_18020 counts
						// this package as pending when the task fires.
						Telegram = true;
						// Cancelling drops any send still queued from an earlier post within 200
						// ms. Three posts 100 ms apart yield one broadcast about 200 ms after the
						// third, carrying the third post's fields.
						try {
							preTimer_TelegramName.cancel();
						} catch (Exception e) {
						}

						preTimer_TelegramName = new Timer();
						preTimer_TelegramName.schedule(new TimerTask() {
							public void run() {
								// Reads both fields when the task fires, not when it was
								// scheduled.
								broadcast_Social_18020(title_TelegramName, title_TelegramText, true);
							}
						}, 200);
					}


					// Returning here keeps the Other block from also forwarding this package,
					// including when its switch is off.
					return;
				} else if (PackageName.equals(LineName)) {
					String current_app = "Line";
					Log.d(TAG + " ", "0205 : " + current_app + " enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true) == true) {
						title_LineName = current_app;
						title_LineText = "";
						try {
							ticker = "null";
							Title = "";
							Text = "";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							title_LineName = ticker;
							Log.d(TAG + " ", "0214 : " + current_app + " : ticker = " + ticker);
							Title = sbn.getNotification().extras.getString("android.title");
							Log.d(TAG + " ", "0216 : " + current_app + " : title = " + Title);
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_LineText = Text;
							Log.d(TAG + " ", "0219 : " + current_app + " : text = " + Text);

							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						Line = true;
						try {
							preTimer_LineName.cancel();
						} catch (Exception e) {
						}

						preTimer_LineName = new Timer();
						preTimer_LineName.schedule(new TimerTask() {
							public void run() {

								broadcast_Social_18020(title_LineName, title_LineText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(WhatsAppName)) {
					String current_app = "WhatsApp";
					Log.d(TAG + " ", "0238 : " + current_app + " enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true) == true) {
						Log.d(TAG, "0303 : EXTRA_SUMMARY_TEXT : " + sbn.getNotification().extras.containsKey(Notification.EXTRA_SUMMARY_TEXT));
						Log.d(TAG, "0324 : EXTRA_TITLE : " + sbn.getNotification().extras.getString(Notification.EXTRA_TITLE));

						// Sent at once with no timer, and only when the notification has no
						// EXTRA_SUMMARY_TEXT and its title is not the literal "Whatsapp", ignoring
						// case. A post that fails either test raises no flag and sends nothing.
						if (!sbn.getNotification().extras.containsKey(Notification.EXTRA_SUMMARY_TEXT) &&
								!"Whatsapp".equalsIgnoreCase(sbn.getNotification().extras.getString(Notification.EXTRA_TITLE))
						) {
							Whatsapp = true;
							// Passes the full NotifyMessage, title and text together, as the
							// message instead of the text alone.
							broadcast_Social_18020(current_app, NotifyMessage, true);
						}
					}

					return;
				} else if (PackageName.equals(ViberName)) {
					String current_app = "Viber";
					Log.d(TAG + " ", "0306 : " + current_app + " enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true) == true) {
						title_ViberText = "";
						try {
							ticker = "null";
							Text = "";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_ViberText = Text;

							Log.d(TAG + " ", "0326 : " + current_app + " : title|text = " + Title + "|" + Text);
							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}
						Viber = true;

						// Sender name is android.title, falling back to the app label when it is
						// absent. The fallback is applied after the try block, so the name is set
						// even when text extraction failed.
						title_ViberName = sbn.getNotification().extras.getString("android.title");
						if (null == title_ViberName) {
							title_ViberName = current_app;
						}
						try {
							preTimer_ViberName.cancel();
						} catch (Exception e) {
						}
						preTimer_ViberName = new Timer();
						preTimer_ViberName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_ViberName, title_ViberText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(GmailName)) {
					// A disabled switch returns at once. When the switch is enabled, the combined
					// message is compared with Old_NotifyMessage, and an exact repeat returns
					// without sending.
					Log.d(TAG + " ", "0396 : Analog_Setting_Alert_Receive_Gmail = " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true) == true) {
						if (!NotifyMessage.equals(Old_NotifyMessage)) {
							Old_NotifyMessage = NotifyMessage;
							Log.d(TAG, "0403 : Gmail : NotifyMessage (not equals) Old_NotifyMessage");
							WB_ANCS_SDK.Debug_Logging_Save(TAG + "0403 : Gmail : NotifyMessage (not equals) Old_NotifyMessage");
						} else {
							Log.d(TAG, "0447 : Gmail : NotifyMessage == Old_NotifyMessage");
							return;
						}
					} else {
						return;
					}

					try {
						Log.d(TAG, "0406 : Gmail : All =" + NotifyMessage);
						// Gmail posts go out as an email broadcast named Other, with the combined
						// title-and-text string as the subject.
						title_GmailName = "Other";
						title_GmailText = NotifyMessage;

						if ("null".equals(sbn.getNotification().extras.getCharSequence("android.text"))) {
							return;
						}

						Gmail = true;
						try {
							preTimer_GmailName.cancel();
						} catch (Exception e) {
						}

						// Uses a 15 ms delay instead of the 200 ms of the social branches, but the
						// same cancel-and-replace, so a rapid repeat sends only the latest fields.
						preTimer_GmailName = new Timer();
						preTimer_GmailName.schedule(new TimerTask() {
							@Override
							public void run() {
								// Goes through broadcast_Email_18020, so the receiver gets
								// ACTION_NOTIFICATION_EMAIL rather than the social action.
								broadcast_Email_18020(title_GmailName, title_GmailText, true);
							}
						}, 15);
					} catch (Exception e) {
					}
					return;
				} else if (PackageName.equals(HangoutName)) {
					String current_app = "Hangout";
					Log.d(TAG + " ", "0362 : " + current_app + " enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true) == true) {
						title_HangoutText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Log.d(TAG + " ", "0369 : " + current_app + "Name : ticker = " + ticker);
							Title = sbn.getNotification().extras.getString("android.title");
							Log.d(TAG + " ", "0371 : " + current_app + "Name : title = " + Title);
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_HangoutText = Text;
							Log.d(TAG + " ", "0373 : " + current_app + "Name : text = " + Text);
							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						Hangout = true;
						title_HangoutName = sbn.getNotification().extras.getString("android.title");
						if (null == title_HangoutName) {
							title_HangoutName = current_app;
						}

						try {
							preTimer_HangoutName.cancel();
						} catch (Exception e) {
						}
						// New Timer after cancel, since the cancelled one cannot schedule again.
						preTimer_HangoutName = new Timer();
						preTimer_HangoutName.schedule(new TimerTask() {
							public void run() {
								Log.d(TAG + " ", "0390 : *** broadcast_Social : "+"HangoutName");
								broadcast_Social_18020(title_HangoutName, title_HangoutText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(MyMailName)) {
					Log.d(TAG + " ", "0424 : MyMailName enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail", true) == true) {
						title_MyMailText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_MyMailText = Text;
							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						MyMail = true;
						title_MyMailName = sbn.getNotification().extras.getString("android.title");
						if (null == title_MyMailName) {
							title_MyMailName = "MyMail";
						}

						try {
							preTimer_MyMailName.cancel();
						} catch (Exception e) {
						}
						preTimer_MyMailName = new Timer();
						preTimer_MyMailName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_MyMailName, title_MyMailText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(OutlookName)) {
					Log.d(TAG + " ", "0460 : OutlookName enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true) == true) {
						title_OutlookText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_OutlookText = Text;

							Log.d(TAG, "0513 : OutlookName : Ticker - " + ticker);
							Log.d(TAG, "0514 : OutlookName : Title - " + Title);
							Log.d(TAG, "0515 : OutlookName :  Text - " + Text);

							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						Outlook = true;
						title_OutlookName = sbn.getNotification().extras.getString("android.title");
						if (null == title_OutlookName) {
							title_OutlookName = "Outlook";
						}

						try {
							preTimer_OutlookName.cancel();
						} catch (Exception e) {
						}
						preTimer_OutlookName = new Timer();
						preTimer_OutlookName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_OutlookName, title_OutlookText, true);
							}
						}, 200);
					}

					return;
				}
				else if (PackageName.equals(GMXName)) {
					Log.d(TAG + " ", "0493 : GMX enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_GMX", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_GMX", true) == true) {
						title_GMXText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_GMXText = Text;

							Log.d(TAG + " ", "0512 : GMX : Ticker - " + ticker);
							Log.d(TAG + " ", "0512 : GMX : Title - " + Title);
							Log.d(TAG + " ", "0512 : GMX : Text - " + Text);
							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						GMX = true;
						title_GMXName = sbn.getNotification().extras.getString("android.title");
						if (null == title_GMXName) {
							title_GMXName = "GMX Mail";
						}

						try {
							preTimer_GMXName.cancel();
						} catch (Exception e) {
						}
						preTimer_GMXName = new Timer();
						preTimer_GMXName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_GMXName, title_GMXText, true);
							}
						}, 200);
					}

					return;
				}

				else if (PackageName.equals(FacebookMsgName)) {
					Log.d(TAG + " ", "0543 : FacebookMsg enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Messenger", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Messenger", true) == true) {
						// Unlike its neighbours, this catch prints the stack trace, but the flag
						// and timer below still run.
						title_FacebooMsgText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_FacebooMsgText = Text;

							Log.d(TAG + " ", "0550 : FacebookMsg : Ticker - " + ticker);
							Log.d(TAG + " ", "0550 : FacebookMsg : Title - " + Title);
							Log.d(TAG + " ", "0550 : FacebookMsg : Text - " + Text);

							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Facebook = true;
						title_FacebookMsgName = sbn.getNotification().extras.getString("android.title");
						if (null == title_FacebookMsgName) {
							title_FacebookMsgName = "FaceBook Msg";
						}

						try {
							preTimer_FacebookMsgName.cancel();
						} catch (Exception e) {
						}
						preTimer_FacebookMsgName = new Timer();
						preTimer_FacebookMsgName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_FacebookMsgName, title_FacebooMsgText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(FacebookName)) {
					Log.d(TAG + " ", "0580 : Facebook enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true) == true) {
						title_FacebookText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_FacebookText = Text;
							
							Log.d(TAG + " ", "0590 : Facebook : Ticker = " + ticker);
							Log.d(TAG + " ", "0590 : Facebook : Title = " + Title);
							Log.d(TAG + " ", "0590 : Facebook : Text = " + Text);
														
							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						FB = true;
						title_FacebookName = sbn.getNotification().extras.getString("android.title");
						if (null == title_FacebookName) {
							title_FacebookName = "FaceBook";
						}
						try {
							preTimer_FacebookName.cancel();
						} catch (Exception e) {
						}
						preTimer_FacebookName = new Timer();
						preTimer_FacebookName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_FacebookName, title_FacebookText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(SkypeName)) {
					Log.d(TAG + " ", "0600 : Skype enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true) == true) {
						// Only a notification with tickerText is forwarded; without one, nothing
						// is scheduled and the flag keeps its previous value. The sender and
						// message are cut from the ticker, not from the title and text.
						try {
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
								Title = sbn.getNotification().extras.getString("android.title");
								Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
								title_SkypeText = Text;

								Log.d(TAG + " ", "0626 : Skype : Ticker - " + ticker);
								String ticker1 = "";
								String ticker2 = "";
								String ticker3 = "";
								int count_skype = 1;
								// Ticker is split on commas: first part, then sender, then message
								while (ticker.contains(",")) {
									if (count_skype == 1) {
										ticker1 = ticker.substring(0, ticker.indexOf(","));
										ticker = ticker.substring(ticker.indexOf(",") + 1);
										count_skype = 2;
									} else if (count_skype == 2) {
										ticker2 = ticker.substring(1, ticker.indexOf(","));
										ticker = ticker.substring(ticker.indexOf(",") + 1);
										count_skype = 3;
									} else {
										ticker = ticker.substring(ticker.indexOf(",") + 2);
									}
								}
								// Drops the space that followed the last comma: " c" becomes "c",
								// which is the message sent.
								ticker3 = ticker.substring(1);//skype text

								Log.d(TAG + " ", "0626 : ticker1 = " + ticker1);
								Log.d(TAG + " ", "0626 : ticker2 = " + ticker2);
								Log.d(TAG + " ", "0626 : ticker3 = " + ticker3);

								Log.d(TAG + " ", "0626 : Skype : Ticker - " + ticker);
								Log.d(TAG + " ", "0626 : Skype : Title - " + Title);
								Log.d(TAG + " ", "0626 : Skype : Text - " + Text);

								// ticker2 becomes the name, so for "a, b, c" the receiver gets
								// name b and message c. The title_SkypeText set from android.text
								// above is replaced here.
								title_SkypeName = ticker2;
								title_SkypeText = ticker3;
								String Log = "ANCS Logging: " +
										"Ticker - " + ticker + " " +
										"Title - " + Title + " " +
										"Text - " + Text;
								WriteDownLogging(Log);

								Skype = true;
								if (null == title_SkypeName)
									title_SkypeName = "Skype";

								// An exception anywhere in the parse lands in the outer catch
								// below, so no send is scheduled for that post.
								try {
									preTimer_SkypeName.cancel();
								} catch (Exception e) {
								}
								preTimer_SkypeName = new Timer();
								preTimer_SkypeName.schedule(new TimerTask() {
									public void run() {
										broadcast_Social_18020(title_SkypeName, title_SkypeText, true);
									}
								}, 200);
							}
						} catch (Exception e) {
						}
					}

					return;
				} else if (PackageName.equals(YahooMailName)) {
					Log.d(TAG + " ", "0692 : YahooMail enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail", true) == true) {
						title_YahooMailText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_YahooMailText = Text;
							
							Log.d(TAG + " ", "0662 : YahooMail : Ticker = " + ticker);
							Log.d(TAG + " ", "0662 : YahooMail : Title = " + Title);
							Log.d(TAG + " ", "0662 : YahooMail : Text = " + Text);
							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						YahooMail = true;
						title_YahooMailName = sbn.getNotification().extras.getString("android.title");
						if (null == title_YahooMailName)
							title_YahooMailName = "Yahoo Mail";

						try {
							preTimer_YahooMailName.cancel();
						} catch (Exception e) {
						}
						preTimer_YahooMailName = new Timer();
						preTimer_YahooMailName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_YahooMailName, title_YahooMailText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(WeChatName)) {
					Log.d(TAG + " ", "0726 : WeChat enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true) == true) {
						title_WeChatText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_WeChatText = Text;
							
							Log.d(TAG + " ", "0698 : WeChat : Ticker = " + ticker);
							Log.d(TAG + " ", "0698 : WeChat : Title = " + Title);
							Log.d(TAG + " ", "0698 : WeChat : Text = " + Text);
							String Log = "ANCS Logging: " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						WeChat = true;
						title_WeChatName = sbn.getNotification().extras.getString("android.title");
						if (null == title_WeChatName)
							title_WeChatName = "WeChat";
						try {
							preTimer_WeChatName.cancel();
						} catch (Exception e) {
						}
						preTimer_WeChatName = new Timer();
						preTimer_WeChatName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_WeChatName, title_WeChatText, true);
							}
						}, 200);
					}

					return;
				}
				else if (PackageName.equals(EmailName)) {
					Log.d(TAG, "0724 : Email enable = " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true) == true) {
						title_EmailText = "";
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							title_EmailText = Text;

							Log.d(TAG, "0734 : Email : Ticker = " + ticker);
							Log.d(TAG, "0734 : Email : Title = " + Title);
							Log.d(TAG, "0734 : Email : Text = " + Text);

							String Log = "ANCS Logging: Gmail : " +
									"Ticker - " + ticker + " " +
									"Title - " + Title + " " +
									"Text - " + Text;
							WriteDownLogging(Log);
						} catch (Exception e) {
						}

						Log.d(TAG, "0745 : Gmail fail");
						Email = true;
						title_EmailName = sbn.getNotification().extras.getString("android.title");
						if (null == title_EmailName)
							title_EmailName = "Email";
						try {
							preTimer_EmailName.cancel();
						} catch (Exception e) {
						}
						preTimer_EmailName = new Timer();
						preTimer_EmailName.schedule(new TimerTask() {
							public void run() {
								Log.d(TAG, "0792 : Gmail fail : " + "broadcast_Email : " + title_EmailName);
								broadcast_Social_18020(title_EmailName, title_EmailText, true);
							}
						}, 200);
					}

					return;
				}

				else if (PackageName.equals(TwitterName)) {
					Log.d(TAG + " ", "0804 : Twitter enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true) == true) {
						title_TwitterName = "Twitter";
						title_TwitterText = "";
						try {
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							Log.d(TAG, "0776 : Twitter : " + "Title = " + Title);
							Log.d(TAG, "0776 : Twitter : " + "Text  " + Text);
							title_TwitterText = Text;
						} catch (Exception e) {
						}

						twitter = true;
						try {
							preTimer_TwitterName.cancel();
						} catch (Exception e) {
						}
						preTimer_TwitterName = new Timer();
						preTimer_TwitterName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_TwitterName, title_TwitterText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(InstagramName)) {
					Log.d(TAG + " ", "0805 : Instagram enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Instagram", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Instagram", true) == true) {
						title_InstagramName = "Instagram";
						title_InstagramText = "";
						try {
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							Log.d(TAG, "0812 : Instagram : " + "Title = " + Title);
							Log.d(TAG, "0813 : Instagram : " + "Text  " + Text);
							title_InstagramText = Text;
						} catch (Exception e) {
						}

						Instagram = true;
						try {
							preTimer_InstagramName.cancel();
						} catch (Exception e) {
						}
						preTimer_InstagramName = new Timer();
						preTimer_InstagramName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_InstagramName, title_InstagramText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(LinkedinName)) {
					Log.d(TAG + " ", "0805 : Linkedin enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Linkedin", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Linkedin", true) == true) {
						title_LinkedinName = "Linked in";
						title_LinkedinText = "";
						try {
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							Log.d(TAG, "0812 : Linkedin : " + "Title = " + Title);
							Log.d(TAG, "0813 : Linkedin : " + "Text  " + Text);
							title_LinkedinText = Text;
						} catch (Exception e) {
						}

						Linkedin = true;
						try {
							preTimer_LinkedinName.cancel();
						} catch (Exception e) {
						}
						preTimer_LinkedinName = new Timer();
						preTimer_LinkedinName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_LinkedinName, title_LinkedinText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(QQName)) {
					Log.d(TAG + " ", "0860 : QQ enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_QQ", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_QQ", true) == true) {
						title_QQName = "QQ";
						title_QQText = "";
						try {
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							Log.d(TAG, "0867 : QQ : " + "Title = " + Title);
							Log.d(TAG, "0868 : QQ : " + "Text  " + Text);
							title_QQText = Text;
						} catch (Exception e) {
						}

						QQ = true;
						try {
							preTimer_QQName.cancel();
						} catch (Exception e) {
						}
						preTimer_QQName = new Timer();
						preTimer_QQName.schedule(new TimerTask() {
							public void run() {
								broadcast_Social_18020(title_QQName, title_QQText, true);
							}
						}, 200);
					}

					return;
				} else if (PackageName.equals(DialerName) || PackageName.equals(DialerName_SONY_InCall)) {
					Log.d(TAG + " ", "0982 : Dialer enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Call", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Call", true) == true) {
						try {
							Title = "";
							Text = "";
							String incoming_number = "";
							try {
								// If android.text is missing, the inner catch keeps Title as read
								// and Text as empty, so the incoming test cannot match. If the
								// title is missing, Title becomes null and the Title.contains test
								// throws into the outer catch, sending nothing.
								Title = sbn.getNotification().extras.getString("android.title");
								Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
								Log.d(TAG, "1009 : Dial : title = |" + Title + "|");
								Log.d(TAG, "1010 : Dial : text = " + Text);
								title_DialerText = Title;
							} catch (Exception ex) {
							}

							// Phrases in several languages, matched case-sensitively anywhere in
							// Text.
							if ((Text.contains("Incoming")) || (Text.contains("\u4f86\u96fb")) ||
									(Text.contains("\u6765\u7535")) || (Text.contains("Llamada entrante")) ||
									(Text.contains("Inkomend gesprek")) || (Text.contains("Chiamata in arrivo")) ||
									(Text.contains("Eingehender Anruf"))
							) {
								try {
									// Cancel and purge the old timer, then create a new Timer
									// below, because a cancelled one cannot schedule again.
									preTimer_DialerName.cancel();
									preTimer_DialerName.purge();
								} catch (Exception e) {
								}

								// For an incoming call, the Information extra is taken from Title.
								incoming_number = Title;
								title_DialerText = incoming_number;
								preTimer_DialerName = new Timer();
								// The Intent is built when the 500 ms delay ends and reads
								// title_DialerText at that point, so a later dialer post within
								// that window replaces the value sent.
								preTimer_DialerName.schedule(new TimerTask() {
									public void run() {
										Log.d(TAG, "1020 : Check incoming_number -> ACTION_NOTIFICATION_INCOMING : " + title_DialerText);

										Intent intent = new Intent(ACTION_NOTIFICATION_INCOMING);
										intent.setPackage(getPackageName());
										intent.putExtra("Notification", true);
										intent.putExtra("Information", title_DialerText);
										intent.putExtra("Subject", "Incoming Call");
										sendBroadcast(intent);
									}
								}, 500);
							}

							if ((Title.contains("Missed")) || (Title.contains("\u672a\u63a5\u4f86\u96fb")) ||
									(Title.contains("\u672a\u63a5\u7535\u8bdd")) || (Title.contains("Llamada perdida")) ||
									(Title.contains("Llamadas perdidas")) || (Title.contains("Gemiste gesprekken")) ||
									(Title.contains("Gemiste oproep")) || (Title.contains("Gemiste oproepen")) ||
									(Title.contains("Gemist gesprek")) || (Title.contains("Chiamata persa")) ||
									(Title.contains("Chiamate perse")) || (Title.contains("Entgangener Anruf")) ||
									(Title.contains("Unbeantworteter Anruf")) || (Title.contains("Unbeantwortete Anruf"))
							) {
								try {
									preTimer_DialerName.cancel();
									preTimer_DialerName.purge();
								} catch (Exception e) {
								}

								// For a missed call, the Information extra comes from Text instead
								// of Title.
								incoming_number = Text;
								title_DialerText = incoming_number;
								preTimer_DialerName = new Timer();
								preTimer_DialerName.schedule(new TimerTask() {
									public void run() {
										Log.d(TAG, "1036 : Check incoming_number -> ACTION_NOTIFICATION_MISS : " + title_DialerText);

										Intent intent = new Intent(ACTION_NOTIFICATION_MISS);
										intent.setPackage(getPackageName());
										intent.putExtra("Notification", true);
										intent.putExtra("Information", title_DialerText);
										intent.putExtra("Subject", "Missed Call");
										sendBroadcast(intent);
									}
								}, 500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					return;
				} else if (PackageName.equals(DialerName_SONY_MisCall)) {
					Log.d(TAG, "1075 : Dialer enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Call", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Call", true) == true) {
						String incoming_number = "";
						Title = "";
						Text = "";
						try {
							try {
								Title = sbn.getNotification().extras.getString("android.title");
								Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
								Log.d(TAG, "1088 : Dial : title = " + Title);
								Log.d(TAG, "1089 : Dial : text = " + Text);
								title_DialerText = Title;
							} catch (Exception ex) {
							}

							Log.d(TAG, "1094 : DialerName_SONY_MisCall : title|text = " + Title + "|" + Text);
							//-----------------Missed Call-----------------
							if ((Title.contains("Missed")) || (Title.contains("\u672a\u63a5\u4f86\u96fb")) ||
									(Title.contains("\u672a\u63a5\u7535\u8bdd")) || (Title.contains("Llamada perdida")) ||
									(Title.contains("Llamadas perdidas")) || (Title.contains("Gemiste gesprekken")) ||
									(Title.contains("Gemiste oproep")) || (Title.contains("Gemiste oproepen")) ||
									(Title.contains("Gemist gesprek")) || (Title.contains("Chiamata persa")) ||
									(Title.contains("Chiamate perse")) || (Title.contains("Entgangener Anruf")) ||
									(Title.contains("Unbeantworteter Anruf")) || (Title.contains("Unbeantwortete Anruf"))
							) {
								try {
									preTimer_DialerName.cancel();
									preTimer_DialerName.purge();
								} catch (Exception e) {
								}

								incoming_number = Text;
								title_DialerText = incoming_number;
								preTimer_DialerName = new Timer();
								preTimer_DialerName.schedule(new TimerTask() {
									public void run() {

										Log.d(TAG, "1115 : Check incoming_number -> ACTION_NOTIFICATION_MISS : " + title_DialerText);

										Intent intent = new Intent(ACTION_NOTIFICATION_MISS);
										intent.setPackage(getPackageName());
										intent.putExtra("Notification", true);
										intent.putExtra("Information", title_DialerText);
										intent.putExtra("Subject", "Missed Call");
										sendBroadcast(intent);

									}
								}, 500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					return;
				} else if (PackageName.equals(SMSName)) {
					Log.d(TAG + " ", "1053 : SMS enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true));
					if (Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true) == true) {
						// Posts within 1000 ms of the last accepted SMS post are dropped. Worked
						// case: a post accepted at 5000 ms, a next post at 5600 gives 600 and is
						// dropped without moving the stamp, and one at 6200 gives 1200 and is
						// accepted. elapsedRealtime keeps counting across wall-clock changes, so
						// setting the clock does not shift the window.
						long time_inteval = SystemClock.elapsedRealtime() - mLastSMSTime;

						if (time_inteval < 1000) {// 1s
							Log.d(TAG, "1060 : mLastSMSTime : return ");
							return;
						}
						mLastSMSTime = SystemClock.elapsedRealtime();

						title_SMSName = "SMS";
						title_SMSText = "";
						try {
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							Log.d(TAG, "1069 : SMS : " + "Title = " + Title);
							Log.d(TAG, "1070 : SMS : " + "Text  " + Text);
							title_SMSText = Text;
						} catch (Exception e2) {
						}

						SMS = true;
						// Sent at once instead of on preTimer_SMSName; the one-second filter above
						// is what limits repeats.
						broadcast_Social_18020(title_SMSName, title_SMSText, true);
					}

					return;
				}

				// Reached only by packages that match none of the names above, since every named
				// branch returns.
				Log.d(TAG + " ", "1216 : Others enable ? " + Prefs.getBoolean("Analog_Setting_Alert_Receive_Other", true));
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Other", true) == true) {
					// SmartGPSName and CraneConnectName produce nothing, even with the Other
					// switch on.
					if ((PackageName.equals(SmartGPSName) == true) || (PackageName.equals(CraneConnectName) == true)) {

					} else {
						try {
							ticker = "null";
							if (sbn.getNotification().tickerText != null) {
								ticker = sbn.getNotification().tickerText.toString();
							}
							Title = sbn.getNotification().extras.getString("android.title");
							Text = sbn.getNotification().extras.getCharSequence("android.text").toString();
							Log.d(TAG, "1225 : Other : ticker|Title|Text = " + ticker + "|" + Title + "|" + Text);

							// Sent at once with the name "Other", which broadcast_Social_18020
							// treats as pending on its own. A missing android.text throws before
							// this call, and the catch drops the notification.
							broadcast_Social_18020("Other", Text, true);

							if (Prefs.getBoolean("Data_Logging", false)) {
								WB_ANCS_SDK.Debug_Logging_Save(TAG + "\t1228 : Others : ticker|Title|Text = " + ticker + "|" + Title + "|" + Text);
							}
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{

			Log.d(TAG + " ", "0191 : Notificaton = " + Prefs.getBoolean("Setting_Band_is_Notificaton", true) + " or Wristband_Nordic_Firmware_Ready is " + Prefs.getBoolean("Wristband_Nordic_Firmware_Ready", false));

		}
    }

    /**
     * Clears the flag of the removed package and sends a removal broadcast with type false. The
     * flag is cleared before the call, so the helper's check sees only the packages that are still
     * pending.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        try {
			Log.d(TAG, "0984 : onNotificationRemoved + " + GmailName);
            
            String PackageName = sbn.getPackageName();            	              

            // Worked case: Line and Viber are both pending. Removing Line sets Line to false, but
            // Viber keeps the result true, so nothing is sent. When Viber is then removed, no flag
            // is left and the receiver gets Notification false with Information Viber and Message
            // "?".
            if(PackageName.equals(LineName))
            {
    			Line = false;
            	broadcast_Social_18020("Line", "?", false);
            }
            else if(PackageName.equals(WhatsAppName))
            {            	
            	try
            	{
            		List_WhatsAppName.clear();
            		preList_WhatsAppName.clear();
            	}
            	catch(Exception e)
            	{
            		
            	}
             
            	List_WhatsAppName = new ArrayList<String>();
                preList_WhatsAppName = new ArrayList<String>();
            	

    			Whatsapp = false;
				broadcast_Social_18020("WhatsApp", "?", false);		
            }
            else if(PackageName.equals(ViberName))
            {
    			Viber = false;
				broadcast_Social_18020("Viber", "?", false);
            }
            else if(PackageName.equals(GmailName))
            {
            	// Gmail removal goes out on the social action with the name Email, while the
            	// GmailName post used the email action.
            	Log.d("Notification", "737 : Gmail = false : because GmailName = "+GmailName);
    			Gmail = false;
    			broadcast_Social_18020("Email", "?", false);
            } 
            else if(PackageName.equals(HangoutName))
            {
    			Hangout = false;
    			broadcast_Social_18020("Hangout", "?", false);
            }
            else if(PackageName.equals(MyMailName))
            {
    			MyMail = false;
    			// MyMailName, OutlookName, GMXName and EmailName removals use broadcast_Email with
    			// an empty name, so the intent carries only the Notification extra.
    			broadcast_Email("" , false);
            }
            else if(PackageName.equals(OutlookName))
            {
    			Outlook = false;
    			broadcast_Email("" , false);
            }
            else if(PackageName.equals(GMXName))
            {
            	GMX = false;
    			broadcast_Email("" , false);
            }            
            else if(PackageName.equals(FacebookMsgName))
            {
    			Facebook = false;
    			broadcast_Social_18020("FacebookMsg", "?", false);
            }
            else if(PackageName.equals(FacebookName))
            {
    			FB = false;
    			broadcast_Social_18020("Facebook", "?", false);
            }
            else if(PackageName.equals(SkypeName))
            {
    			Skype = false;
    			broadcast_Social_18020("Skype", "?", false);
            }
            else if(PackageName.equals(YahooMailName))
            {
            	YahooMail = false;
    			broadcast_Social_18020("YahooMail", "?", false);
            }
            else if(PackageName.equals(WeChatName))
            {
    			WeChat = false;
    			broadcast_Social_18020("WeChat", "?", false);
            }            

            else if(PackageName.equals(EmailName))
            {
            	try
            	{
                	// Any exception here, including one from a missing ticker, is swallowed, so
                	// the flag below is still cleared and the removal is still sent.
                	if(sbn.getNotification().tickerText.toString() instanceof String)
                	{
                		Log.d("DebugMessage", "Send");
                	}
            	}
            	catch(Exception e)
            	{
            	}
            	Email = false;
            	broadcast_Email("" , false);
            }
            
            else if(PackageName.equals(TwitterName))
            {
    			twitter = false;
				broadcast_Social_18020("Twitter", "?", false);
            }
            else if(PackageName.equals(InstagramName))
            {
    			Instagram = false;
				broadcast_Social_18020("Instagram", "?", false);
            }
            else if(PackageName.equals(LinkedinName))
            {
    			Linkedin = false;
				broadcast_Social_18020("Linked in", "?", false);
            }
            else if(PackageName.equals(QQName))
            {
    			QQ = false;
				broadcast_Social_18020("QQ", "?", false);
            }
            else if(PackageName.equals(SMSName))
            {
				SMS = false;
				broadcast_Social_18020("SMS", "?", false);
			}
        } catch(Exception e) {
        }
    }
    
    /**
     * Resets the pending flags to false and loads Prefs from the file named by
     * R.string.app_prefs_name in private mode. The flags not listed here start false, as Java
     * boolean fields do.
     */
    private void InitNotificationBar()
    {

        Whatsapp = false;
        Line = false;        
        Facebook = false;
        Skype = false;
        WeChat = false;
        twitter = false;
        FB = false;
        Viber = false;
        Telegram = false;
        Instagram = false;
        Linkedin = false;
        QQ = false;
        
        Gmail = false;
        YahooMail = false;
        Email = false;
        Outlook = false;
        GMX = false;
        
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);  
    }

	/**
	 * Builds one ACTION_NOTIFICATION_SOCIAL intent. Notification is true if any social package is
	 * pending with its switch on, if this is a new Other post, or, with the Gmail switch on, if
	 * Email or Gmail is pending or SMS is pending with its own switch on. A removal (type false)
	 * is sent only when that leaves Notification false.
	 */
	private void broadcast_Social_18020(String information, String text, boolean type) {

		boolean Notification = false;

		// Each social flag counts only while its own switch is still on, so turning an app off
		// after it posted stops it from keeping Notification true.
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true)  && Whatsapp)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true)  && Line)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)  && FB)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Messenger", true)  && Facebook)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true)  && Skype)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true)  && WeChat)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true)  && twitter)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true)  && Hangout)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true)  && Viber)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true)  && Telegram)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Instagram", true)  && Instagram)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Linkedin", true)  && Linkedin)
			Notification = true;
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_QQ", true)  && QQ)
			Notification = true;
		// The Other case has no flag of its own, so it counts only for the call that carries it.
		if(type && "Other".equals(information))
			Notification = true;
		// SMS is checked inside the Gmail switch, so turning that switch off also stops a pending
		// SMS from keeping Notification true.
		if(Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true))
		{
			if(Email || Gmail)
				Notification = true;		
			if(Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true)  && SMS)
				Notification = true; 
		}

		Log.d(TAG, "1256 : Check Social All !! " + "Whatsapp: " + Whatsapp + "  Line: " + Line + "  FB: " + Facebook + "  FB msg: " + FB + "  Skype: " + Skype + "  WeChat: " + WeChat + "  Twitter: " + twitter + "  Hangout: " + Hangout + "  Viber: " + Viber + "  Telegram: " + Telegram + "  Instagram: " + Instagram + "  Linkedin: " + Linkedin + "  QQ: " + QQ + "  Email: " + Email + "  Gmail: " + Gmail + "  SMS: " + SMS);
		String social_log = "Check Social All !! " + "Whatsapp: " + Whatsapp + "  Line: " + Line + "  FB: " + Facebook + "  FB msg: " + FB + "  Skype: " + Skype + "  WeChat: " + WeChat + "  Twitter: " + twitter + "  Hangout: " + Hangout + "  Viber: " + Viber + "  Telegram: " + Telegram + "  Instagram: " + Instagram + "  Linkedin: " + Linkedin + "  QQ: " + QQ + "  Email: " + Email + "  Gmail: " + Gmail + "  SMS: " + SMS;
		// Passes the flag summary to WriteDownLogging on every call, before the send decision.
		WriteDownLogging(social_log);

		Log.d(TAG, "1152 : broadcast_Social : isNew | Selection | text = " + type + "|" + Notification + "|" + text);
		if(Prefs.getBoolean("Data_Logging", false)){WB_ANCS_SDK.Debug_Logging_Save(TAG +" 1139 : broadcast_Social : isNew|Selection|Info|text = " + type + "|" + Notification + "|" + information+ "|" + text);}
		if(type == false && Notification == true)
		{
			// a removal while other social notifications are still pending sends nothing
		}
		else
		{
			// Reached for every new post and for a removal that leaves nothing pending, so the
			// receiver can tell the two apart by the Notification extra.
			Intent intent = new Intent(ACTION_NOTIFICATION_SOCIAL);
			intent.setPackage(getPackageName());

			intent.putExtra("Notification", Notification);
			try{
				// Information and Message are added only for a non-empty name. A null name throws
				// on equals, and the catch puts Information Error instead, with no Message.
				if(!information.equals(""))
				{
					Log.d(TAG, "1149 : broadcast_Social : Notification | Information | Text = " + Notification + " | " + information + " | " + text);
					intent.putExtra("Information", information);
					intent.putExtra("Message", text);
				}
			}catch(Exception e){
				intent.putExtra("Information", "Error");
			}

			sendBroadcast(intent);
		}
	}

	/**
	 * Notification is true while any of the six mail flags is set, with no preference check. A
	 * removal sends only once all six are false.
	 */
	private void broadcast_Email(String information, boolean NewOrMiss)
	{
		boolean Notification = false;
	
		if(Email || Gmail ||YahooMail || MyMail || Outlook || GMX)
			Notification = true;
		
		Log.d(TAG, "0886 : broadcast_Email : Selection | Info = " + Notification + "|"+ information);
		
		if(NewOrMiss == false && Notification == true)
		{
			// a removal while other mail notifications are still pending sends nothing
		}
		else
		{
			Intent intent = new Intent(ACTION_NOTIFICATION_EMAIL);
			intent.setPackage(getPackageName());
			intent.putExtra("Notification", Notification);
			// An empty name, which each call in onNotificationRemoved passes, sends only the
			// Notification extra.
			if(!information.equals(""))
			{
				intent.putExtra("Information", information);
			}
			sendBroadcast(intent);	
		}		
	}

	/**
	 * Same flag rule as broadcast_Email, but a non-empty name adds Information and puts the
	 * message under Subject. Only the GmailName timer calls it, always with type true, so it
	 * always sends.
	 */
	private void broadcast_Email_18020(String information, String text, boolean type) {

		Log.d(TAG, "1058 : broadcast_Email_18020");
		boolean Notification = false;

		if(Gmail ||YahooMail || MyMail || Outlook || GMX ||Email)
				Notification = true;

		Log.d(TAG, "1194 : broadcast_Email_18020 : Selection | Info = "  + Notification + "|"+ information + "|"+ text);
		if(type == false && Notification == true)
		{
			// a removal while other mail notifications are still pending sends nothing
		}
		else
		{
			Intent intent = new Intent(ACTION_NOTIFICATION_EMAIL);
			intent.setPackage(getPackageName());
			intent.putExtra("Notification", Notification);
			if(!information.equals(""))
			{
				intent.putExtra("Information", information);
				intent.putExtra("Subject", text);
			}
			sendBroadcast(intent);
		}
	}

	/**
	 * From API 33 (TIRAMISU), registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED
	 * keeps other apps from delivering these two actions. Older releases use the two-argument
	 * form.
	 */
	private void BroadcastRegister()
	{
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    	}
	}

	/**
	 * Called from onDestroy to undo the registration made in onCreate through BroadcastRegister.
	 */
	private void BroadcastUnRegister()
	{
    	unregisterReceiver(mGattUpdateReceiver);
	}
    
	/**
	 * Handles the two actions added in makeGattUpdateIntentFilter. The missed-call check only logs
	 * its Information extra, and the dismiss request clears notifications.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
    		String Action = intent.getAction();
    		
    		Log.d(TAG,"1236 : BroadcastReceiver : actioin = "+Action);
    		
    		if("Miss_Call_Check_Notification_OEM_Watch".equals(Action))
    		{
    			Log.d(TAG,"1362 : Miss_Call_Check_Notification_OEM_Watch : info = "+intent.getStringExtra("Information"));
    		}    		
    		else if("Dismiss_All_Notification".equals(Action))
    		{
    			// cancelAllNotifications asks the system to dismiss all clearable notifications.
    			// The resulting removals can then reach onNotificationRemoved, clearing flags and
    			// sending removal broadcasts.
    			cancelAllNotifications();
    		}    		
    	}
	};	
	
	/**
	 * Static because it uses no instance state; the filter matches on action strings only.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() 
	{
		final IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction("Miss_Call_Check_Notification_OEM_Watch");
		intentFilter.addAction("Dismiss_All_Notification");
				
		return intentFilter;
	}
	
	private void WriteDownLogging(String Log) {
	}
}
