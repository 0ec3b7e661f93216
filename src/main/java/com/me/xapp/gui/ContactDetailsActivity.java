/*
 * Shows one contact's details screen. onCreate reads a serialized ContactInfo from the launching
 * Intent and finds the views. It then sets which action rows are visible, based in turn on whether
 * SIP is enabled, whether the contact is an app user, product checks on SipSessionManager and the
 * network config. Click handlers then start chat, calls, SMS, native dialing or deletion. An
 * EventHandler, fed by a SipEventDispatcher registered on the SIP client, passes presence updates
 * to bindContact, which skips contacts with other ids. An ad banner is set up by a Runnable posted
 * one second after creation, and onDestroy removes that callback and the listener.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.me.sipstack.AppSettings;
import com.me.sipstack.AppConfig;
import com.me.sipstack.media.AvatarLoader;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.events.SipEventDispatcher;
import com.me.xapp.invite.InviteHelper;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.sms.SmsSender;
import com.me.xapp.util.IconResolver;

import org.apache.log4j.Logger;

public class ContactDetailsActivity extends Activity {
	static Logger LOGGER = Logger.getLogger(ContactDetailsActivity.class);

	/**
	 * Created in onCreate on the main thread, so its messages, including the delayed adLoader
	 * post, run on the main looper.
	 */
	EventHandler handler;
	SipEventDispatcher dispatcher;
	Button backButton;
	ImageView menuView;
	ImageView headerImage;
	ImageView userPhotoView;
	TextView titleView;
	TextView displayNameView;
	TextView statusView;
	ImageView statusIcon;
	Context context;
	/**
	 * The contact this screen shows: bindContact compares presence updates against its id, and the
	 * click handlers read its id and phone number.
	 */
	ContactInfo contact;
	
	/**
	 * Read once in onCreate; it only sets the starting visibility of the edit, SMS and native-call
	 * rows.
	 */
	boolean sipEnabled;
	
	TableRow inviteFriendsRow;
	TableRow chatRow;
	TableRow editContactRow;
	TableRow voiceCallRow;
	RelativeLayout smsLayout;
	TableRow showNativeNumberRow;
	TableRow callNativePhoneRow;
	TableRow addToFavoriteRow;
	TableRow deleteRow;
	
	TextView inviteFriendsText;
	TextView chatText;
	TextView editContactText;
	TextView voiceCallText;
	TextView smsText;
	TextView showNativeNumberText;
	TextView addToFavoriteText;
	TextView deleteText;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_contact_details);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_profile_activity);
		
		context = this;
		SipSessionManager.getInstance(this).getSettingsStore();
		sipEnabled = AppSettings.isSipEnabled();
	   
		//Initial UI
		headerImage = (ImageView)findViewById(R.id.img_contact_details_header);
		userPhotoView = (ImageView)findViewById(R.id.img_contact_details_header_user_photo);
	   	backButton = (Button)findViewById(R.id.img_bar_profile_back);
	   	menuView = (ImageView)findViewById(R.id.img_bar_profile_menu);
	   	titleView = (TextView)findViewById(R.id.tv_profile_title);
	   	displayNameView = (TextView)findViewById(R.id.tv_contact_details_header_display_name);
	   	statusView = (TextView)findViewById(R.id.tv_contact_details_header_status);
	   	statusIcon = (ImageView)findViewById(R.id.img_contact_details_header_user_status);
	   	
	   	inviteFriendsRow = (TableRow)findViewById(R.id.tb_row_contact_details_invite_friends);
	   	chatRow = (TableRow)findViewById(R.id.tb_row_contact_details_chat);
	   	editContactRow = (TableRow)findViewById(R.id.tb_row_contact_details_edit_contact);
	   	voiceCallRow = (TableRow)findViewById(R.id.tb_row_contact_details_voice_call);
	   	smsLayout = (RelativeLayout)findViewById(R.id.rl_contact_details_sms);
	   	showNativeNumberRow = (TableRow)findViewById(R.id.tb_row_contact_details_show_native_number);
	   	callNativePhoneRow = (TableRow)findViewById(R.id.tb_row_contact_call_to_native_phone);	
	   	addToFavoriteRow = (TableRow)findViewById(R.id.tb_row_contact_details_add_to_favorite);
	   	deleteRow = (TableRow)findViewById(R.id.tb_row_contact_details_delete);
	   	
	   	//disable add to favorite by default 
	   	addToFavoriteRow.setVisibility(View.GONE);

	   	// UI
		if (!sipEnabled) {
			editContactRow.setVisibility(View.GONE);
			smsLayout.setVisibility(View.GONE);
			callNativePhoneRow.setVisibility(View.GONE);
		} else {
			editContactRow.setVisibility(View.VISIBLE);
			smsLayout.setVisibility(View.VISIBLE);
			callNativePhoneRow.setVisibility(View.VISIBLE);
		}
		
		// Runs after the sipEnabled branch, so the edit row ends up hidden whichever way that
		// branch went.
		editContactRow.setVisibility(View.GONE);
	   	
	   	inviteFriendsText = (TextView)findViewById(R.id.tv_contact_details_invite_friends);
	   	chatText = (TextView)findViewById(R.id.tv_contact_details_chat);
	   	editContactText = (TextView)findViewById(R.id.tv_contact_details_edit_contact);
	   	voiceCallText = (TextView)findViewById(R.id.tv_contact_details_voice_call);
	   	smsText = (TextView)findViewById(R.id.tv_contact_details_sms);
	   	showNativeNumberText = (TextView)findViewById(R.id.tv_contact_details_show_native_number);
	   	addToFavoriteText = (TextView)findViewById(R.id.tv_contact_details_add_to_favorite);
	   	deleteText = (TextView)findViewById(R.id.tv_contact_details_delete);
	   	
	    // onCreate dereferences contact right after this, so the launching Intent must carry
	    // EXTRA_CONTACT.
	    final Bundle extras = getIntent().getExtras();
	    if(extras !=null) {
	    	contact =(ContactInfo)extras.getSerializable(EventExtras.EXTRA_CONTACT);
		}
	    
	    // App users keep chat and voice call. Other contacts lose those rows, get SMS and
	    // native-call rows even when SIP is disabled, get a note in the header and cannot be
	    // deleted.
	    if (contact.isAppUser()) {
	    	inviteFriendsRow.setVisibility(View.GONE);
	    } else {
	    	chatRow.setVisibility(View.GONE);
	    	voiceCallRow.setVisibility(View.GONE);
	    	
	    	smsLayout.setVisibility(View.VISIBLE);
			callNativePhoneRow.setVisibility(View.VISIBLE);
	    	
	    	statusView.setVisibility(View.GONE);
	    		 
	    	// Both banner strings pass through replaceBrandNames before they are shown.
	    	String bannerText = getString(R.string.self_contact_details_note_not_using_app);
			bannerText = SipSessionManager.getInstance(context).replaceBrandNames(bannerText);
			
	    	// bindContact keeps this note in place of the display name.
	    	displayNameView.setText(bannerText);
	    	displayNameView.setVisibility(View.VISIBLE);
	    	statusIcon.setVisibility(View.GONE);	    	
	   
	    	bannerText = getString(R.string.invite_banner_title);
			bannerText = SipSessionManager.getInstance(context).replaceBrandNames(bannerText);
	    	inviteFriendsText.setText(bannerText);
	    	
	    	deleteRow.setVisibility(View.GONE);
	    }
	    
	    // Any of these product checks forces the invite row back on, even for app users whose row
	    // was hidden above, and resets its label.
	    if (SipSessionManager.getInstance(context).isThirdPartyChat() 
	    		|| SipSessionManager.getInstance(context).isXface() 
	    		|| SipSessionManager.getInstance(context).isGtchat() 
	    		|| SipSessionManager.getInstance(context).isGmailChat()
	    		|| SipSessionManager.getInstance(context).isXfaceLite()) {
	    	inviteFriendsRow.setVisibility(View.VISIBLE);
	    	String bannerText = getString(R.string.invite_banner_title);
			bannerText = SipSessionManager.getInstance(context).replaceBrandNames(bannerText);
	    	inviteFriendsText.setText(bannerText);
	    }
	    
	    // onDestroy removes this same dispatcher instance from the SIP client, so the field must
	    // keep pointing at the registered listener.
	    handler = new EventHandler();
		dispatcher = new SipEventDispatcher(this, handler);
		SipSessionManager.getInstance(context).getSipClient().addListener(dispatcher);

	    //Basic USER INTERATION
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		inviteFriendsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Re-checks the same product flags as onCreate; for other products a visible
				// invite row does nothing when tapped.
				if (SipSessionManager.getInstance(context).isThirdPartyChat() 
	    		|| SipSessionManager.getInstance(context).isXface() 
	    		|| SipSessionManager.getInstance(context).isGtchat() 
	    		|| SipSessionManager.getInstance(context).isGmailChat()
	    		|| SipSessionManager.getInstance(context).isXfaceLite()) {
	    			
					InviteHelper.inviteFriends(context);
				}
			}
		});
		
		
		chatText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDetailsActivity.this, ChatActivity.class);
				intent.putExtra(EventExtras.EXTRA_CONTACT, contact);
				startActivity(intent);
			}	
		});
		
		editContactText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts AddContactActivity without passing the current contact.
				Intent intent = new Intent(ContactDetailsActivity.this, AddContactActivity.class);
				startActivity(intent);
			}	
		});
		
		voiceCallText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The contact id is the callee handed to AppConfig.makeCall.
				String callee = contact.getId();
				SipSessionManager.getInstance(context).getSipClient();
				AppConfig.makeCall(callee, false);
			}	
		});
		
		smsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String to = contact.getPhoneNumber();
				// SmsSender receives the contact's number with an empty body string.
				String body = "";
				
				LOGGER.info("send SMS, to: "+to+", body: "+body);
				SmsSender.send(context, to, body);
			}	
		});
		
		showNativeNumberText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without a dialer screen, which on Android needs the
				// CALL_PHONE permission; the number is appended to "tel:" unchanged.
				Intent intent = new Intent(Intent.ACTION_CALL);
				String number = contact.getPhoneNumber();
				
				LOGGER.info("callNative, number: "+number);
				intent.setData(Uri.parse("tel:"+number));
				context.startActivity(intent);
			}	
		});
		
		addToFavoriteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	
			}	
		});
		
		deleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Deletion asks for confirmation first. The positive button removes the contact
			    // through the SIP client and closes this screen; the negative button only
			    // dismisses the dialog.
			    AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    builder.setTitle(context.getResources().getString(R.string.contact_details_delete_title));
			    builder.setMessage(context.getResources().getString(R.string.contact_details_delete_message));
			    builder.setPositiveButton(context.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
			         @Override
			         public void onClick(DialogInterface dialog, int id) {
			        	 SipSessionManager.getInstance(context).getSipClient().removeContact(contact);
			        	 
			        	 finish();
			        	 
			        	 dialog.cancel();
			         }
			    });
			    builder.setNegativeButton(context.getResources().getString(R.string.btn_donot_delete), new DialogInterface.OnClickListener() {
			         @Override
			         public void onClick(DialogInterface dialog, int id) {
			              dialog.cancel();
			         }
			    });
			    builder.show();
			}	
		});
		
		//Load resource data		
		AvatarLoader avatarLoader = new AvatarLoader(SipSessionManager.getInstance(this).getSipClient());     	
		Bitmap bitmap = avatarLoader.loadAvatar(contact);
	    if (bitmap != null) {
	        userPhotoView.setImageBitmap(bitmap);
	    }
	   
	    /** Switch list of base build in applications */
	    boolean isAudioCapability = SipSessionManager.getInstance(context).getNetworkConfig().isVoipEnabled();
	    if (!isAudioCapability) {
	    	voiceCallRow.setVisibility(View.GONE);	    	
	    }
	    boolean allowRemoveContact = SipSessionManager.getInstance(context).getNetworkConfig().isAllowRemoveContact();
	    if (!allowRemoveContact) {
	    	deleteRow.setVisibility(View.GONE);	    	
	    }
		// Passing the same object means the id check in bindContact always matches, so the header
		// is filled once at startup.
		bindContact(contact);
	    
		SipSessionManager.getInstance(context);
		SipSessionManager.isTestMode();
		// ads are loaded one second after the screen is created
		handler.postDelayed(adLoader, 1000);
	}
	
	@Override
	protected void onResume() {
	   // adView stays null until adLoader has run, so each lifecycle hook checks it first.
	   if (adView != null) adView.resume();
	   super.onResume();
	}
	
    @Override
    public void onPause() {
    	if (adView != null) adView.pause();
    	super.onPause();
    }
    
	@Override
	protected void onDestroy() {
	   if (adView != null) adView.destroy();
	   // Removing the pending adLoader keeps it from running against a destroyed activity if the
	   // screen closes within the first second.
	   handler.removeCallbacks(adLoader);
	   SipSessionManager.getInstance(context).getSipClient().removeListener(dispatcher);
	   super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	private void bindContact(ContactInfo contact) {
		// Presence messages may carry no contact; these are ignored.
		if (contact == null) return;
		
		// Only updates whose id equals this screen's contact id, ignoring case, reach the views.
		if (!contact.getId().equalsIgnoreCase(this.contact.getId())) return;
		
		// The status icon from the contact's state code is drawn to the left of the title text.
		int statusDrawableId = IconResolver.getStatusIcon(context, contact.getStateCode());
		String btitle = contact.getPhoneNumber();
		titleView.setCompoundDrawablesWithIntrinsicBounds(statusDrawableId, 0, 0, 0);

		statusView.setText(contact.getStatusText());
		titleView.setText(contact.getName());
		
		// Checks the stored contact rather than the update, so a non-app user's header keeps the
		// note set in onCreate.
		if (this.contact.isAppUser()) {
			displayNameView.setText(contact.getDisplayName());
		}
		// The number row is shown only for a non-empty number that is not "(null)" in any case.
		// For example "(NULL)" hides the row, while "5551234" shows it and sets it as the row
		// text.
		if (btitle != null && btitle.length() > 0) {
			if (!btitle.equalsIgnoreCase("(null)")) {
				showNativeNumberRow.setVisibility(View.VISIBLE);
				showNativeNumberText.setText(btitle);
			} else {
				showNativeNumberRow.setVisibility(View.GONE);
			}
		} else {
			showNativeNumberRow.setVisibility(View.GONE);
		}

	}
		
	private final class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.what. Call events are only logged and looked up, and file events
			// are ignored.
			int type = msg.what;
			Bundle data = msg.getData();
			if (type == SipEventDispatcher.MSG_CALL_EVENT) {
				String event = data.getString(EventExtras.EXTRA_CALL_KEY);
				LOGGER.info("Got CEC_CALL_EVENT, key: "+event);
				if (SipSessionManager.getInstance(context).getTransport().findCallEvent(event) == null) {
					// the looked-up session is not used further
				}
			} else if (type == SipEventDispatcher.MSG_PRESENCE_UPDATE) {
				if (data != null) {
					// The update's contact replaces the header fields through bindContact, which
					// filters it by id.
					ContactInfo peer = (ContactInfo) data.getSerializable(EventExtras.EXTRA_CONTACT);
					bindContact(peer);
				}
			} else if (type == SipEventDispatcher.MSG_FILE_EVENT) {
				// nothing to do for this event
			}
		}
    }
	
	
	/**
	 * Ad mob 
	 * 
	 */
	AdView adView;
	/**
	 * Posted once from onCreate. It starts a thread that immediately hands its work back with
	 * runOnUiThread, so all view access happens on the main thread.
	 */
	private Runnable adLoader = new Runnable() {

		@Override
		public void run() {

			new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							 // Assigning adView here is what enables the pause, resume and destroy
							 // calls in the lifecycle hooks.
							 adView = (AdView) findViewById(R.id.adView);
 
							 // The banner stays hidden until onAdLoaded makes it visible; after a
							 // failed load it remains gone.
							 adView.setVisibility(View.GONE);
							 adView.setAdListener(new AdListener() {
							     
							     @Override
							     public void onAdLoaded() {
							    	 adView.setVisibility(View.VISIBLE);
							    	 super.onAdLoaded();
							     }
							     
							     @Override
							     public void onAdFailedToLoad(int errorCode) {
							    	 super.onAdFailedToLoad(errorCode);
							     }
							 }); 
							 // Request for Ads
						    AdRequest adRequest = new AdRequest.Builder().build(); 

						    // Attach the Ad to the View.
						    adView.loadAd(adRequest); 	
						}
					});
				}
			}).start();	

		}
	};
}
