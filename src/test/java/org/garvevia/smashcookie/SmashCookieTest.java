/*
 * These Robolectric tests drive the activity's Facebook bridge against the stubbed SDK. Each test
 * builds a fresh activity and calls the bridge's static entry points. Where a login is needed, the
 * test answers the login screen the bridge started, acting as the player would. It then idles the
 * main looper so that Graph callbacks queued by Request.executeAsync run before the assertions.
 */
package org.garvevia.smashcookie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmashCookieTest {
	ActivityController<SmashCookie> controller;
	SmashCookie activity;

	@Before
	public void launch() {
		// Clears any session an earlier test left behind, so the session checked after setup is
		// the one this activity's bridge created.
		Session.setActiveSession(null);
		controller = Robolectric.buildActivity(SmashCookie.class).setup();
		activity = controller.get();
	}

	// Answers the Facebook login screen that the bridge started last, as the player would.
	void answerLogin(int resultCode) {
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(login, resultCode, null);
		// Runs the Request callbacks that the stubbed executeAsync posted to the main looper;
		// until this runs, no score is posted or fetched.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A first share needs two logins: one opens the session and one grants publish permission, as
	 * the declined-permission case at the end of the last test shows. Both are answered with
	 * RESULT_OK here.
	 */
	void share(int score) {
		SmashCookieFacebook.nativeShareScore(score);
		answerLogin(Activity.RESULT_OK);
		answerLogin(Activity.RESULT_OK);
	}

	@Test
	public void startBuildsTheBridgeWithAClosedSession() {
		assertNotNull(Session.getActiveSession());
		assertSame(Session.getActiveSession(), activity.facebook.session);
		assertFalse(Session.getActiveSession().isOpened());
		assertEquals("org.garvevia.smashcookie", activity.getPackageName());
	}

	@Test
	public void pendingRequestSurvivesRecreation() {
		// No login is answered, so the request is still pending when the activity is recreated;
		// the flag can only survive by passing through onSaveInstanceState and
		// onRestoreInstanceState.
		SmashCookieFacebook.nativeShareScore(5);
		controller.recreate();
		assertTrue(controller.get().facebook.pendingRequest);
	}

	@Test
	public void openUrlStartsAViewIntent() {
		SmashCookieFacebook.openURL("https://example.org/cookie");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.org/cookie"), started.getData());
	}

	@Test
	public void shareScorePostsItAndFetchesFriendsScores() {
		share(42);
		assertTrue(SmashCookieFacebook.nativeIsScoreShared());
		// The stub stores the posted score under the key me and returns it from the GET on the
		// app's scores, so the fetched JSON contains 42.
		assertTrue(SmashCookieFacebook.nativeGetFriendsScore().contains("\"score\":42"));
	}

	@Test
	public void friendsScoresNeedNoLoginOnceGranted() {
		share(17);
		SmashCookieFacebook.nativeQueryFriendsScore();
		// The permissions granted by share remain on the session, so this query starts no new
		// login screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// The result is empty until the looper is idled, because the fetch is only posted to the
		// main looper.
		assertEquals("", SmashCookieFacebook.nativeGetFriendsScore());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SmashCookieFacebook.nativeGetFriendsScore().contains("\"score\":17"));
	}

	@Test
	public void otherActivityResultsFetchNoScores() {
		share(9);
		// friendsScores is static and was filled by share, so it is reset before checking that
		// nothing refills it.
		SmashCookieFacebook.friendsScores = "";
		// Request code 1 is not the stub Session's login code, so Session.onActivityResult returns
		// false and the bridge must not fetch scores.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", SmashCookieFacebook.nativeGetFriendsScore());
	}

	@Test
	public void inviteShowsTheRequestDialogFullScreen() {
		SmashCookieFacebook.nativeInviteFriends();
		shadowOf(Looper.getMainLooper()).idle();
		answerLogin(Activity.RESULT_OK);
		answerLogin(Activity.RESULT_OK);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		assertNotEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The stub WebDialog's whole content is one TextView holding the message parameter, so it
		// is the first child of the content view.
		TextView message = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Can you beat my score on Smash Cookie?", message.getText().toString());
	}

	@Test
	public void cancelledLoginShowsTheErrorAndSharesNothing() {
		SmashCookieFacebook.nativeShareScore(3);
		answerLogin(Activity.RESULT_CANCELED);
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Ups! Smash Cookie can not communicate with facebook", alert.getTitle());
		// A cancelled login moves the stub session to CLOSED_LOGIN_FAILED with this exception
		// message, and the bridge shows that message in its alert.
		assertEquals("Log in attempt aborted.", alert.getMessage());
		assertFalse(SmashCookieFacebook.nativeIsScoreShared());
	}

	@Test
	public void resumeActivatesAppEvents() {
		// setup() has already run onResume, so the stub AppEventsLogger's activation log line with
		// the app id exists by this point.
		assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream()
				.anyMatch(log -> log.msg.contains(SmashCookieFacebook.APP_ID)));
	}

	@Test
	public void logoutClosesTheActiveSession() {
		share(1);
		SmashCookieFacebook.callFacebookLogout(activity);
		assertTrue(activity.facebook.session.isClosed());
		// Once the active session is cleared, logout still has to leave a closed active session in
		// place.
		Session.setActiveSession(null);
		SmashCookieFacebook.callFacebookLogout(activity);
		assertTrue(Session.getActiveSession().isClosed());
	}

	@Test
	public void shareLogsInAgainAfterACancelledLoginALogoutOrADeclinedPermission() {
		// The sequence covers three cases in turn: a cancelled first login, then a logout, then a
		// second login answered with RESULT_CANCELED, which declines publish permission. That last
		// case leaves the session open, so the next share needs only one login.
		SmashCookieFacebook.nativeShareScore(7);
		answerLogin(Activity.RESULT_CANCELED);
		share(7);
		assertTrue(SmashCookieFacebook.nativeIsScoreShared());
		SmashCookieFacebook.callFacebookLogout(activity);
		share(8);
		assertTrue(SmashCookieFacebook.nativeIsScoreShared());
		SmashCookieFacebook.callFacebookLogout(activity);
		SmashCookieFacebook.nativeShareScore(6);
		answerLogin(Activity.RESULT_OK);
		answerLogin(Activity.RESULT_CANCELED);
		SmashCookieFacebook.nativeShareScore(6);
		answerLogin(Activity.RESULT_OK);
		assertTrue(SmashCookieFacebook.nativeIsScoreShared());
	}
}
