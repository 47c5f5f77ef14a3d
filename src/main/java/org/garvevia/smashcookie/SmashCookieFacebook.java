package org.garvevia.smashcookie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SmashCookieFacebook {
	
	static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	Cocos2dxActivity mActivity;
	Session session;
	boolean pendingRequest;
	TextView textViewResults;
	EditText editRequests;
	
	// FacebookRequest codes
	protected static final int FACEBOOK_INVITE_FRIENDS = 0;
	
	private static SmashCookieFacebook instance;
	// Handler
	protected static Handler mHandler;
	
	public SmashCookieFacebook(Cocos2dxActivity activity) {
		this.mActivity = activity;
		
		// create reference for our calls.
		instance = this;
		
		this.session = createSession();
		
		// initialize JNI
		initJNI(new WeakReference<SmashCookieFacebook>(this));
		
		// Inicializamos los eventos a realizar con facebook
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FACEBOOK_INVITE_FRIENDS:
					onClickInviteFriends();
					break;
				}
			}
        };
	}
    
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// session.onActivityResult must run first so the login or permission result reaches the
		// session. Scores are fetched only when that call handled the result, a request was left
		// pending and publish_actions is now granted; that clears the pending request.
		if (this.session.onActivityResult(this.mActivity, requestCode, resultCode, data) &&
				pendingRequest &&
				session.getState().isOpened() &&
				session.getPermissions().contains("publish_actions")) {
			pendingRequest = false;
			onClickGetFriendsScores();
		}
	}
	
	protected void onResume() {
		// Logs 'install' and 'app activate' App Events.
	    AppEventsLogger.activateApp(this.mActivity, APP_ID);
	}
	
    // Instance state saved members.
   	static final String PENDING_REQUEST_BUNDLE_KEY = "org.garvevia.smashcookie.SmashCookieFacebook:PendingRequest";
    
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Falls back to the current value when the bundle has no entry, so a bundle saved without
		// the key leaves pendingRequest unchanged.
		this.pendingRequest = savedInstanceState.getBoolean(PENDING_REQUEST_BUNDLE_KEY, this.pendingRequest);
	}

	protected void onSaveInstanceState(Bundle outState) {        
	    outState.putBoolean(PENDING_REQUEST_BUNDLE_KEY, this.pendingRequest);
	}
	
	private boolean hasPublishPermission() {
	    Session session = Session.getActiveSession();
	    // Checks the global active session, which can differ from the session field until the
	    // next login takes up the one createSession has made.
	    return session != null && session.getPermissions().contains("publish_actions");
	}
	
	private void onClickGetFriendsScores() {
		if (session.isOpened() && hasPublishPermission()) {
			getFriendScores();
		} else {
			Session.StatusCallback callback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if(exception != null) {
						// Show log
						new AlertDialog.Builder(mActivity).setTitle("Ups! Smash Cookie can not communicate with facebook").setMessage(exception.getMessage()).show();
						// After a failure a new active session is built only when the current one
						// is closed; the next login takes it up through createSession.
						createSession(); 
					} else {
						if(hasPublishPermission()) {
							getFriendScores();
						} else {
							if(session.isOpened()) {
								// Publish permissions not granted request new permissions
								session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mActivity, Arrays.asList("publish_actions"))); 
							}
						}
					}
				}
			};
			
			
			// Marks the request as pending so onActivityResult can finish the score query once the
			// login activity returns.
			pendingRequest = true;
			openForPublish(callback);
		}
	}
	
	private void onClickInviteFriends() {
		if (session.isOpened() && hasPublishPermission()) {
			InviteFriends();
		} else {
			Session.StatusCallback callback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if(exception != null) {
						// Show log
						new AlertDialog.Builder(mActivity).setTitle("Ups! Smash Cookie can not communicate with facebook").setMessage(exception.getMessage()).show();
						createSession(); 
					} else {
						if(hasPublishPermission()) {
							InviteFriends();
						} else {
							if(session.isOpened()) {
								// Publish permissions not granted request new permissions
								session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mActivity, Arrays.asList("publish_actions"))); 
							}
						}
					}
				}
			};
			
			
			pendingRequest = true;
			openForPublish(callback);
		}
	}

	private void onClickShareScore() {
		if (session.isOpened() && hasPublishPermission()) {
			shareScoreUser();
		} else {
			Session.StatusCallback callback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if(exception != null) {
						// Show log
						new AlertDialog.Builder(mActivity).setTitle("Ups! Smash Cookie can not communicate with facebook").setMessage(exception.getMessage()).show();
						createSession(); 
					} else {
						if(hasPublishPermission()) {
							shareScoreUser();
						} else {
							if(session.isOpened()) {
								// Publish permissions not granted request new permissions
								session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mActivity, Arrays.asList("publish_actions"))); 
							}
						}
					}
				}
			};
			
			
			pendingRequest = true;
			openForPublish(callback);
		}
	}
	
	private void InviteFriends() {
		Bundle params = new Bundle();
		params.putString("message", "Can you beat my score on Smash Cookie?");
		// apprequests opens the friend-invite dialog; the result is only inspected, not reported
		// back to the native side.
		showDialogWithoutNotificationBar("apprequests", params);
	}
	
	// A function to show the request without notification bar
	private void showDialogWithoutNotificationBar(String action, Bundle params) {
	    // Create the dialog without a notification bar and go
	    WebDialog dialog = new WebDialog.Builder(this.mActivity, Session.getActiveSession(), action, params)
	    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	        @Override
	        public void onComplete(Bundle values, FacebookException error) {
	            if (error != null) {
	            	if (error instanceof FacebookOperationCanceledException) {
	                	// User cancelled.
	                } else {
	                	// Generic error
	                }
	            } else {
	            	// Success!
	            }   
	        }   
	    }).build();         
	    // Hides the status bar so the dialog covers the whole screen like the game.
	    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    dialog.show();
	}
	
	//Share Score User
	private void shareScoreUser() {
		Bundle params = new Bundle();
		params.putString("score", String.valueOf(userScore));
		new Request(session,
			  "/me/scores",
			  params,
			  HttpMethod.POST,
			  new Request.Callback() {
			      public void onCompleted(Response response) {
			    	  FacebookRequestError error = response.getError();
			    	  // scoreShared is the only result the native side can poll; any Graph error
			    	  // leaves it false.
			    	  if(error == null) {
			    		  // Success
			    		  scoreShared = true;
			    	  } else {
			    		  // Error
			    		  scoreShared = false;
			    	  }
			      }
			  }
		).executeAsync();
	}
	
	static int userScore = 0;
	static String friendsScores = "";
	static boolean scoreShared = false;
	
	
	private void getFriendScores() {
		// Reads the scores of the app, APP_ID/scores, not /me/scores. The raw JSON is kept as a
		// string for the native side to parse.
		Request request = new Request(Session.getActiveSession(), APP_ID+"/scores", null, HttpMethod.GET);
		
		request.setCallback( new Request.Callback() {
		    public void onCompleted(Response response) {
		    	FacebookRequestError error = response.getError();
			    if(error == null) {
			    	Log.d("log_tag", "response: "+ response.getGraphObject().getInnerJSONObject().toString());
			    	// Written only on success, so after an error friendsScores stays the empty
			    	// string set by nativeQueryFriendsScore.
			    	friendsScores = response.getGraphObject().getInnerJSONObject().toString();
			    }
		    }
		});
		
		request.executeAsync();
	}
	
	
	private void openForPublish(Session.StatusCallback callback) {
		// The session is opened with read permission basic_info only; publish_actions is asked
		// for later in the callback once the session is open, or at once when it is open already.
		session = createSession();
		if (session.isOpened()) {
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this.mActivity, Arrays.asList("publish_actions")).setCallback(callback));
		} else {
			session.openForRead(new Session.OpenRequest(this.mActivity).setPermissions(Arrays.asList("basic_info")).setCallback(callback));
		}
	}
	
	private Session createSession() {
		// Create or reuse active session
		Session sessionActive = Session.getActiveSession();
	    // A closed session cannot be opened again, so a new one is built in that case; any other
	    // state is reused.
	    if (sessionActive == null || sessionActive.getState().isClosed()) {
	    	sessionActive = new Session.Builder(this.mActivity).setApplicationId(APP_ID).build();
	        Session.setActiveSession(sessionActive);
	    }
		
	    return sessionActive;
	}
	
	/**
     * Close current user session, if is opened
     */
    public static void callFacebookLogout(Context context) {
        Session session = Session.getActiveSession();
        if (session != null) {

            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        } else {

            // With no active session, an empty one is made active and closed, which also clears
            // any cached token.
            session = new Session(context);
            Session.setActiveSession(session);

            session.closeAndClearTokenInformation();
        }
    }
	
    /**
     * Open a URL
     */
    public static void openURL(String url) {
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(url));
    	// Uses the static instance, so it throws NullPointerException if called before a
    	// SmashCookieFacebook exists.
    	instance.mActivity.startActivity(i);
    }
	
    public static void nativeShareScore(int score)
    {
        scoreShared = false;
    	userScore = score;
        // Runs on the UI thread because the Facebook session calls and any AlertDialog it shows
        // must run there. The score and scoreShared are set first, so the callback reads the new
        // score and a poll never sees a true left from an earlier share.
        instance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                		// Share score to your user
                        instance.onClickShareScore();
                    } catch (NullPointerException e) {
                        // ignore
                    }
                }
            });
    }

    public static boolean nativeIsScoreShared()
    {
        return scoreShared;
    }

    public static void nativeQueryFriendsScore()
    {
        // Cleared before the query, so an empty string from nativeGetFriendsScore means no answer
        // has arrived yet or the request failed; this method never blocks for the result.
        friendsScores = "";
        instance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Query friend scores
                        instance.onClickGetFriendsScores();
                    } catch (NullPointerException e) {
                        // ignore
                    }
                }
            });
    }

    public static String nativeGetFriendsScore()
    {
        return friendsScores;
    }

    public static void nativeInviteFriends() {
        Message msg = new Message();
        msg.what = FACEBOOK_INVITE_FRIENDS;
        // Goes through mHandler rather than runOnUiThread. The Handler was created in the
        // constructor with no Looper argument, so it delivers on the thread that built this
        // object; calling this before the constructor has run throws NullPointerException.
        mHandler.sendMessage(msg);
    }

  	// Cocos2d-x Instance
	private native void initJNI(Object reference);
}
