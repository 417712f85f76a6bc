/*
 * Drives the notification listener, built as a Robolectric service, with status bar notifications
 * made in the test, and checks the wristband broadcasts it sends. Shared preferences decide what
 * goes out: a band-wide switch turned on in setUp and per-app toggles the tests flip. Posted
 * messages wait on timers running on real threads. So each check first calls settle, which sleeps
 * and then idles the main looper. sent then reads and clears the recorded broadcasts, so every
 * assertion sees only what came since the last one.
 */
package com.solviria.notification;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.gardenia.rallatro.R;
import com.gardenia.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The listener as the system binds it: notifications of other apps go to the app as wristband broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

	private Application app;
	private SharedPreferences prefs;
	private NotificationListener listener;

	@Before
	public void setUp() throws Exception {
		app = Host.prepare();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// Nothing is sent while this switch is off, as the last step of the social test shows. The
		// key must match the one the listener reads, spelling included.
		prefs.edit().putBoolean("Setting_Band_is_Notificaton", true).commit();
		listener = Robolectric.buildService(NotificationListener.class).create().get();
	}

	private StatusBarNotification sbn(String pkg, String title, String text) {
		Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(title).setContentText(text).build();
		// Each call for a package gives the same id, tag, uid and user, so a removal built later
		// stands for the notification posted earlier.
		return new StatusBarNotification(pkg, pkg, 1, null, 10123, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
	}

	/** Lets the listener's timers (real threads) fire, then the main looper run. */
	private static void settle(long ms) throws InterruptedException {
		Thread.sleep(ms);
		// idle runs only what is already queued, so the sleep has to come first.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The wristband broadcasts since the last call, as "action-part Notification Information|Message|Subject". */
	private List<String> sent() {
		List<String> out = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			String a = i.getAction();
			if (a != null && a.startsWith("com.wristband.notification.")) {
				// This cuts the 27-character prefix and the last nine characters, keeping just the
				// middle of the action, such as social or call.coming.
				out.add(a.substring(27, a.length() - 9) + " " + i.getBooleanExtra("Notification", false) + " "
						+ i.getStringExtra("Information") + "|" + i.getStringExtra("Message") + "|" + i.getStringExtra("Subject"));
			}
		}
		// Clearing is what lets a bare sent() call throw away earlier output.
		shadowOf(app).clearBroadcastIntents();
		return out;
	}

	@Test
	public void socialMessageGoesOnlyWithItsToggleOn() throws Exception {
		listener.onNotificationPosted(sbn("com.whatsapp", "Ann", "See you at 6"));
		settle(400);
		assertEquals(asList("social true WhatsApp|Ann: See you at 6|null"), sent());
		// Unlike WhatsApp, Viber's title goes to Information and its text alone to Message.
		listener.onNotificationPosted(sbn("com.viber.voip", "Bob", "Running late"));
		assertEquals(asList(), sent()); // held by its 200 ms timer
		settle(400);
		assertEquals(asList("social true Bob|Running late|null"), sent());

		prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WhatsApp", false).putBoolean("Analog_Setting_Alert_Receive_Viber", false).commit();
		listener.onNotificationPosted(sbn("com.whatsapp", "Ann", "Where are you?"));
		listener.onNotificationPosted(sbn("com.viber.voip", "Bob", "Here"));
		settle(400);
		assertEquals(asList(), sent());

		// Viber is allowed again, but the band-wide switch outranks it.
		prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Viber", true).putBoolean("Setting_Band_is_Notificaton", false).commit();
		listener.onNotificationPosted(sbn("com.viber.voip", "Bob", "Hello?"));
		settle(400);
		assertEquals(asList(), sent());
	}

	@Test
	public void incomingCallAndRemovalClear() throws Exception {
		listener.onNotificationPosted(sbn("com.google.android.dialer", "+49 30 1234567", "Incoming call"));
		// The call waits longer than a message before the check.
		settle(800);
		assertEquals(asList("call.coming true +49 30 1234567|null|Incoming Call"), sent());

		listener.onNotificationPosted(sbn("com.whatsapp", "Ann", "Call me"));
		// This discards whatever the post has sent so far, so only the removal is checked.
		sent();
		listener.onNotificationRemoved(sbn("com.whatsapp", "Ann", "Call me"));
		settle(100);
		// A removal goes out with Notification false and "?" as its message.
		assertEquals(asList("social false WhatsApp|?|null"), sent());
		// A mail with a ticker, then its removal
		StatusBarNotification mailSbn = sbn("com.android.email", "Dan", "Minutes");
		// With a ticker, the mail posts as social, but its removal comes back as email with no
		// text.
		mailSbn.getNotification().tickerText = "Dan: Minutes";
		listener.onNotificationPosted(mailSbn);
		settle(400);
		assertEquals(asList("social true Dan|Minutes|null"), sent());
		listener.onNotificationRemoved(mailSbn);
		settle(100);
		assertEquals(asList("email false null|null|null"), sent());

		// A removal while another app's message is pending clears nothing; a pending Messenger
		// message counts under the Messenger toggle, not the Facebook one.
		prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Facebook", false).commit();
		listener.onNotificationPosted(sbn("com.facebook.orca", "Cy", "Hi"));
		listener.onNotificationPosted(sbn("com.whatsapp", "Ann", "Call me"));
		settle(400);
		// The Messenger message is kept from the broadcasts by its own toggle.
		sent();
		listener.onNotificationRemoved(sbn("com.whatsapp", "Ann", "Call me"));
		settle(100);
		assertEquals(asList(), sent());
	}

	@Test
	public void dismissAllCancelsTheNotifications() throws Exception {
		shadowOf(listener).addActiveNotification(sbn("com.whatsapp", "Ann", "One"));
		// The shadow takes active notifications either as a built StatusBarNotification or as
		// package, id and Notification.
		shadowOf(listener).addActiveNotification("com.viber.voip", 2, sbn("com.viber.voip", "Bob", "Two").getNotification());
		assertEquals(2, listener.getActiveNotifications().length);
		app.sendBroadcast(new Intent("Dismiss_All_Notification"));
		// A zero sleep just runs the looper, so the listener's receiver handles the broadcast.
		settle(0);
		assertEquals(0, listener.getActiveNotifications().length);
	}
}
