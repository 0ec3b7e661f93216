/*
 * Runs the screen for one SIP voice call, both incoming and outgoing. onCreate looks up the shared
 * CallEvent by the key in the launching intent and resolves or creates the remote contact. It then
 * wires the dial pad and call buttons to AppConfig calls (DTMF, mute, accept, end) and registers a
 * SipEventDispatcher whose CallEventHandler feeds presence changes to updateContact and matching
 * call events to updateUi. updateUi turns each event code into a status line, ringtone action or
 * set of visible controls, and a disconnect calls finish. finish, and later onDestroy, run
 * releaseAll, which undoes the listener, cache registration, audio mode and ringtone, and finish
 * then opens the sign-in screen; banner ads load on a one-second delay.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.me.sipstack.AppConfig;
import com.me.sipstack.media.AvatarIds;
import com.me.sipstack.media.AvatarLoader;
import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.alert.AlertPlayer;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.events.SipEventDispatcher;
import com.me.xapp.notify.IncomingEventNotification;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.util.IconResolver;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import org.apache.log4j.Logger;

public class VoiceCallActivity extends Activity {

    private static Logger log = Logger.getLogger(VoiceCallActivity.class);

    TableLayout callTable;

    // call button row
    TableRow callButtonRow;

    ImageView partnerPhoto;

    ImageView selfPhoto;

    TextView displayName;

    TextView displayTime;

    ImageView centerPhoto;

    ImageView speakerButton;

    RelativeLayout addContactLayout;

    ImageView statusIcon;

    TextView statusText;

    FrameLayout callPicker;

    ImageView messageButton;

    ImageView keyboardButton;

    ImageView micButton;

    ImageView groupButton;

    ImageView videoButton;

    ImageView endButton;

    ImageView acceptButton;

    /**
     * Used only by the end button to cancel the call notifications before the screen closes.
     */
    NotificationManager notificationManager;

    /**
     * Plays the ring-in sound for an INCOMING event; CONNECTING, CONNECTED and releaseAll stop it,
     * so it must exist before the first updateUi call.
     */
    AlertPlayer callRingtone;

    /**
     * Set once in onCreate, either found in the account's contacts or created from the remote uri.
     * Its id decides which presence updates updateContact accepts, and releaseAll unregisters the
     * cache entry with it.
     */
    ContactInfo remoteContact;

    /**
     * Always this activity; it is assigned at the top of onCreate, before any listener or helper
     * reads it.
     */
    Context context;

    // our event handler
    CallEventHandler eventHandler;

    // data from / to sip stack for call
    CallEvent callEvent;

    // our event dispatcher for incoming events, these will be delivered via our
    // event handler
    SipEventDispatcher callEventReceiver;

    // whether or not this is an outgoing call
    boolean outgoing = true;

    // whether the chat button may be shown
    boolean chatEnabled = true;

    /**
     * Switched between speaker and earpiece by the speaker button; releaseAll puts its mode back
     * to savedAudioMode.
     */
    AudioManager audioManager;

    // the audio mode prior to creating this activity
    private int savedAudioMode;

    private LayoutInflater inflater;

    // speaker button state variables
    static boolean speakerOn = false;

    // micBotton button state variables
    static boolean micOn = true;

    // display variables
    static boolean dialpadShown = false;

    // dialapd
    RelativeLayout dialpadLayout;

    /**
     * Shown and hidden together with dialpadLayout; the keyboard button and onBackPressed both
     * flip the two views and the static dialpadShown flag as one unit.
     */
    TableLayout dialpadTable;

    /**
     * The twelve keys share one pattern in onCreate: a click inserts the key's symbol at the
     * cursor of dialpadInput and sends the same symbol as DTMF on the current call id.
     */
    NumKeyButton key1;

    NumKeyButton key2;

    NumKeyButton key3;

    NumKeyButton key4;

    NumKeyButton key5;

    NumKeyButton key6;

    NumKeyButton key7;

    NumKeyButton key8;

    NumKeyButton key9;

    NumKeyButton keyStar;

    NumKeyButton keySharp;

    NumKeyButton key0;

    /**
     * Holds the digits pressed during the call. The key handlers edit it by splitting the text
     * around the selection instead of taking keyboard input, and setDialEditTextState sets its
     * input type.
     */
    EditText dialpadInput;

    /**
     * Removes the character before the cursor; its touch listener does the deletion as soon as the
     * finger goes down.
     */
    ImageButton dialpadClearButton;
    
    /**
     * Ad object tied to this activity; onPause and onResume forward the lifecycle to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    
    /* panel ads */
	private Runnable showAdsRunnable = new Runnable() {
	    // Posted once from onCreate with a one-second delay. It starts a thread that at once hands
	    // the work back with runOnUiThread, so every view call below runs on the main thread.
	    public void run() {
	        // Create a new background thread
	        new Thread(new Runnable() {
	            public void run() {
	                runOnUiThread(new Runnable() {
	                    public void run() {
	                    	try{
		                        adView = (AdView) findViewById(R.id.adView);
		                        // The banner starts hidden and only the onAdLoaded callback makes
		                        // it visible, so a load that never finishes leaves no empty banner
		                        // space.
		                        adView.setVisibility(View.GONE);
		                        adView.setAdListener(new AdListener() {
	                                @Override
	                                public void onAdLoaded() {
	                                        adView.setVisibility(View.VISIBLE);
	                                        super.onAdLoaded();
	                                }
		                        });
		                        AdRequest adRequest = new AdRequest.Builder().build();
		                        adView.loadAd(adRequest);
	                    	}catch (Exception e) {
	                            // Any failure here, including a layout without an adView where
	                            // setVisibility would throw, is only logged and the call screen
	                            // carries on.
	                            log.error("call Ads got exception", e);
	                        }
	                    }
	                });
	            }
	        }).start();
	    }
	};

	/**
	 * Stays null until showAdsRunnable has run, which is why onPause, onResume and onDestroy check
	 * for null before forwarding to it.
	 */
	AdView adView;
	
	int finishCount = 0;

    /**
     * Main-thread handler used to delay showAdsRunnable; onDestroy removes the pending post so it
     * cannot fire after the screen is gone.
     */
    Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_app_id), false);
        
        // The launching intent must carry extras with EXTRA_CALL_KEY, because getString is called
        // on them right away.
        Bundle extras = getIntent().getExtras();

        context = this;
        log.info("Creating " + VoiceCallActivity.class.getName());

        String key = extras.getString(EventExtras.EXTRA_CALL_KEY);
        log.info("callEvent key: " + key);

        // The key resolves to the CallEvent kept by the transport. callEvent is used without a
        // null check from here on, so the key must name a known call.
        callEvent = SipSessionManager.getInstance(context).getTransport().findCallEvent(key);
        String remoteUri = callEvent.getRemoteUri();
        String displayName = callEvent.getDisplayName();

        // A call to the profile's test number always gets the fixed test-call name and a newly
        // created contact, even in third-party chat mode.
        boolean callTestingService = SipSessionManager.getInstance(context).getSipProfile()
                .isCallTestNumber(remoteUri);
        if (callTestingService) {
            displayName = SipSessionManager.getInstance(context).getStringById(R.string.call_test_call_name);
        }
        if (SipSessionManager.getInstance(this).isThirdPartyChat() && !callTestingService) {
            remoteContact = SipSessionManager.getInstance(this).getSipAccount().findContact(remoteUri);
        } else {
            remoteContact = SipSessionManager.getInstance(this).getSipAccount().createContact(remoteUri, displayName);
        }
        // Registered under remoteUri; releaseAll unregisters using remoteContact.getId(), so both
        // must name the same uri.
        SipSessionManager.getInstance(context).getSecondaryCache().register(remoteUri, this);

        // These window flags let the call screen show over the lock screen, turn the display on
        // and keep it on while the call lasts.
        getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_voice_call);
        inflater = getLayoutInflater();

        dialpadLayout = (RelativeLayout) findViewById(R.id.layout_dialpad);
        dialpadTable = (TableLayout) findViewById(R.id.table_voice_call_dailpad_num);
        // The static flags outlive any single activity, so each is reset here to match the freshly
        // inflated views. micOn and speakerOn are reset the same way below.
        dialpadShown = false;

        notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        callTable = (TableLayout) findViewById(R.id.table_voice_call);
        callButtonRow = (TableRow) findViewById(R.id.tb_row_voice_call);
        partnerPhoto = (ImageView) findViewById(R.id.img_voice_call_partner_photo);
        selfPhoto = (ImageView) findViewById(R.id.img_voice_call_seft_photo);
        this.displayName = (TextView) findViewById(R.id.tv_voice_call_display_name);
        this.displayTime = (TextView) findViewById(R.id.tv_voice_call_display_time);
        centerPhoto = (ImageView) findViewById(R.id.img_center_photo);
        addContactLayout = (RelativeLayout) findViewById(R.id.rel_add_contact);
        addContactLayout.setVisibility(View.GONE);

        callPicker = (FrameLayout) findViewById(R.id.ln_call_picker);

        acceptButton = (ImageView) findViewById(R.id.img_voice_call_accept);
        messageButton = (ImageView) findViewById(R.id.img_voice_call_message);
        keyboardButton = (ImageView) findViewById(R.id.img_voice_call_key_board);
        micButton = (ImageView) findViewById(R.id.img_voice_call_mic);
        micOn = true;
        speakerButton = (ImageView) findViewById(R.id.img_voice_speaker);
        groupButton = (ImageView) findViewById(R.id.img_voice_call_group);
        videoButton = (ImageView) findViewById(R.id.img_voice_call_video);
        endButton = (ImageView) findViewById(R.id.img_voice_call_end);

        statusIcon = (ImageView) findViewById(R.id.img_status);
        statusText = (TextView) findViewById(R.id.tv_status);

        // Falls back to the bundled default picture when no avatar bitmap can be loaded for the
        // contact.
        Bitmap bitmap = new AvatarLoader(SipSessionManager.getInstance(context).getSipClient())
                .loadAvatar(remoteContact);
        if (bitmap != null) {
            centerPhoto.setImageBitmap(bitmap);
        } else {
            centerPhoto.setImageResource(R.drawable.photo_default);
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Saved before the call changes anything, so releaseAll can put the device back into its
        // earlier audio mode.
        savedAudioMode = audioManager.getMode();
        this.speakerButton.setImageResource(R.drawable.speaker_diable);

        // Every call starts on the earpiece. For a test call, the performClick further down turns
        // the speaker on through the normal button path.
        audioManager.setSpeakerphoneOn(false);
        speakerOn = false;
        callRingtone = new AlertPlayer(this);

        dialpadInput = (EditText) findViewById(R.id.dialpad_edit_search);
        dialpadClearButton = (ImageButton) findViewById(R.id.dialpad_x_icon);

        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the system keyboard closed, since digits arrive only through the on-screen keys.
        inputManager.hideSoftInputFromWindow(dialpadInput.getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);

        key1 = (NumKeyButton) findViewById(R.id.btn_number_1);
        key2 = (NumKeyButton) findViewById(R.id.btn_number_2);
        key3 = (NumKeyButton) findViewById(R.id.btn_number_3);
        key4 = (NumKeyButton) findViewById(R.id.btn_number_4);
        key5 = (NumKeyButton) findViewById(R.id.btn_number_5);
        key6 = (NumKeyButton) findViewById(R.id.btn_number_6);
        key7 = (NumKeyButton) findViewById(R.id.btn_number_7);
        key8 = (NumKeyButton) findViewById(R.id.btn_number_8);
        key9 = (NumKeyButton) findViewById(R.id.btn_number_9);
        keyStar = (NumKeyButton) findViewById(R.id.btn_number_star);
        key0 = (NumKeyButton) findViewById(R.id.btn_number_0);
        keySharp = (NumKeyButton) findViewById(R.id.btn_number_sharp);

        // The second label is the letter line. Key 0 also carries '+', which its long-press
        // handler inserts.
        key1.setLabels("1", "");
        key2.setLabels("2", "ABC");
        key3.setLabels("3", "DEF");
        key4.setLabels("4", "GHI");
        key5.setLabels("5", "JKL");
        key6.setLabels("6", "MNO");
        key7.setLabels("7", "PQRS");
        key8.setLabels("8", "TUV");
        key9.setLabels("9", "WXYZ");
        keyStar.setLabels("*", "");
        key0.setLabels("0", "+");
        keySharp.setLabels("#", "");

        // Sets the field's input type by platform level; see setDialEditTextState.
        setDialEditTextState(dialpadInput);

        key1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    // Inserts at the cursor: with text '12' and the cursor at 1, pressing 1 builds
                    // '1' + '1' + '2' = '112' and moves the cursor to 2.
                    String t = text.substring(0, pos) + "1" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "1".length());
                } else {
                    dialpadInput.setText("1");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                // The DTMF tone goes out on the call id of the shared callEvent, whichever branch
                // above ran.
                AppConfig.sendDtmf(id, "1");
            }
        });

        key2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same insert-at-cursor and DTMF send as key 1, with '2'; the handlers for keys 3
                // to 9, 0, star and sharp differ only in their symbol.
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "2" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "2".length());
                } else {
                    dialpadInput.setText("2");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "2");
            }
        });

        key3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "3" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "3".length());
                } else {
                    dialpadInput.setText("3");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "3");
            }
        });

        key4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "4" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "4".length());
                } else {
                    dialpadInput.setText("4");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "4");
            }
        });

        key5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "5" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "5".length());
                } else {
                    dialpadInput.setText("5");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "5");
            }
        });

        key6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "6" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "6".length());
                } else {
                    dialpadInput.setText("6");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "6");
            }
        });

        key7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "7" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "7".length());
                } else {
                    dialpadInput.setText("7");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "7");
            }
        });

        key8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "8" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "8".length());
                } else {
                    dialpadInput.setText("8");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "8");
            }
        });

        key9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "9" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "9".length());
                } else {
                    dialpadInput.setText("9");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "9");
            }
        });

        key0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "0" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "0".length());
                } else {
                    dialpadInput.setText("0");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "0");

            }
        });
        // A long press on 0 inserts and sends '+'. Returning true consumes the long press, so the
        // short-click handler does not also add a '0'.
        key0.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "+" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "+".length());
                } else {
                    dialpadInput.setText("+");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "+");
                return true;
            }
        });

        keyStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "*" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "*".length());
                } else {
                    dialpadInput.setText("*");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "*");
            }
        });

        keySharp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null) {
                    int pos = dialpadInput.getSelectionStart();
                    String t = text.substring(0, pos) + "#" + text.substring(pos);
                    dialpadInput.setText(t);
                    dialpadInput.setSelection(pos + "#".length());
                } else {
                    dialpadInput.setText("#");
                }
                int id = callEvent.getCallId();
                SipSessionManager.getInstance(context).getSipClient();
                AppConfig.sendDtmf(id, "#");
            }
        });

        // Deletes the character before the cursor together with any selection. With '1234' and
        // selection 2..3 it keeps '1' + '4' = '14' and puts the cursor at 1; with the cursor at 0
        // nothing changes.
        dialpadClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialpadInput.getText().toString();
                if (text != null && text.length() > 0) {
                    int start = dialpadInput.getSelectionStart();
                    int end = dialpadInput.getSelectionEnd();
                    // nothing to delete before the cursor
                    if (start > 0) {
                        String t2 = text.substring(0, start - 1) + text.substring(end);
                        dialpadInput.setText(t2);
                        dialpadInput.setSelection(start - 1);
                    }
                }
            }
        });

        // Uses the same deletion rule as the click handler but runs it on ACTION_DOWN. Returning
        // true consumes every touch event on the button.
        dialpadClearButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String text = dialpadInput.getText().toString();
                    if (text != null && text.length() > 0) {
                        int start = dialpadInput.getSelectionStart();
                        int end = dialpadInput.getSelectionEnd();
                        // nothing to delete before the cursor
                        if (start > 0) {
                            String t2 = text.substring(0, start - 1) + text.substring(end);
                            dialpadInput.setText(t2);
                            dialpadInput.setSelection(start - 1);
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }

                return true;
            }
        });

        dialpadInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String text = dialpadInput.getText().toString();
                if (text != null && text.length() > 0) {

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // call button rows
        partnerPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens the chat for the remote contact, passed inside the intent. The button becomes
        // visible only on a RINGING event and only while chatEnabled holds.
        messageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VoiceCallActivity.this, ChatActivity.class);
                i.putExtra(EventExtras.EXTRA_CONTACT, remoteContact);
                startActivity(i);
            }
        });

        // INVISIBLE rather than GONE keeps the dial pad's space in the layout while it is hidden.
        keyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialpadShown) {
                    dialpadLayout.setVisibility(View.INVISIBLE);
                    dialpadTable.setVisibility(View.INVISIBLE);
                    dialpadShown = false;
                } else {
                    dialpadLayout.setVisibility(View.VISIBLE);
                    dialpadTable.setVisibility(View.VISIBLE);
                    dialpadShown = true;
                }
            }
        });

        speakerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and audio route are set from the old state, then the flag flips. The
                // test-call performClick in onCreate goes through this path, so all three stay in
                // step.
                if (speakerOn) {
                    speakerButton.setImageResource(R.drawable.speaker_diable);
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    speakerButton.setImageResource(R.drawable.speaker);
                    audioManager.setSpeakerphoneOn(true);
                }
                speakerOn = !speakerOn;
            }
        });

        micButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (micOn) {
                    micButton.setImageResource(R.drawable.mikrofon_bluer_48_48_disable);
                } else {
                    micButton.setImageResource(R.drawable.mikrofon_bluer_48_48);
                }
                // micOn flips before setMuted, so the stack gets the new state: muted exactly when
                // micOn has just become false.
                micOn = !micOn;
                if (callEvent != null) {
                    int id = callEvent.getCallId();
                    SipSessionManager.getInstance(context).getSipClient();
                    AppConfig.setMuted(id, !micOn);
                }
            }
        });

        groupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        videoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        endButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callEvent != null) {
                    int id = callEvent.getCallId();
                    SipSessionManager.getInstance(context).getSipClient();
                    // Ends the call in the stack first, then cancels both the fixed-id
                    // notification and the incoming-call notification. finish then releases
                    // resources and opens the sign-in screen.
                    AppConfig.endCall(id);
                }

                notificationManager.cancel(543468);
                notificationManager.cancel(IncomingEventNotification.CALL_NOTIFICATION_ID);
                finishCount += 1;
                VoiceCallActivity.this.finish();
            }
        });

        acceptButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker and accept button hide at once. Later call events from the stack show
                // how the call goes on.
                callPicker.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
                if (callEvent != null) {
                    int id = callEvent.getCallId();
                    SipSessionManager.getInstance(context).getSipClient();
                    AppConfig.acceptCall(id);
                }
            }
        });

        // The handler is created on the main thread, so handleMessage, and through it updateUi and
        // updateContact, runs there.
        this.eventHandler = new CallEventHandler();
        this.callEventReceiver = new SipEventDispatcher(this, eventHandler);

        // releaseAll removes the same dispatcher instance, so each screen adds and later removes
        // exactly one listener.
        SipSessionManager.getInstance(this).getSipClient().addListener(callEventReceiver);
        // Every control starts hidden. The branch below shows End, plus Accept for an incoming
        // call, and a RINGING event later shows keyboard, mic, end, speaker and, if chatEnabled,
        // message.
        keyboardButton.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);
        endButton.setVisibility(View.GONE);
        speakerButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        messageButton.setVisibility(View.GONE);
        if (extras != null) {
            // The contact passed here is remoteContact itself, so the id check in updateContact
            // always passes and the name and status are filled in.
            updateContact(remoteContact);
            if (callEvent.getEventCode() == CallEvent.EVENT_INCOMING) {
                this.outgoing = false;
                endButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);

            } else {
                endButton.setVisibility(View.VISIBLE);
                this.outgoing = true;
            }
        }

        // Applies the starting event at once. For an INCOMING event this starts the ringtone, so
        // it has to run after callRingtone is created.
        updateUi(callEvent);

        log.info("isCallTestingService: " + callTestingService);
        if (callTestingService) {
            // For test-number calls the speaker starts on through a simulated click, which keeps
            // the icon, audio route and speakerOn consistent.
            speakerButton.performClick();
            log.info("turn on speaker with test service");
        }

        log.info(VoiceCallActivity.class.getName() + " created");
        // disable chat for non-facebook contacts in Xface (Facebook) Mode
        if (SipSessionManager.getInstance(context).isXface() && !AvatarIds.isFacebookId(remoteUri)) {
            log.info("Remote uri is not facebook id, so can not chat. hide chat button");
            chatEnabled = false;
        }
        StartAppAd.showSlider(this);
        findViewById(R.id.ll_ads);
        SipSessionManager.getInstance(context);
        SipSessionManager.isTestMode();
        
	    // The banner is set up one second after creation; onDestroy removes this post if the
	    // screen closes first.
	    uiHandler.postDelayed(showAdsRunnable, 1000);
    }

    @Override
	public void onPause() {
        // Ads pause before super.onPause and resume after super.onResume. adView may still be null
        // if the delayed runnable has not run yet.
        startAppAd.onPause();
        if (adView != null){
            adView.pause();
        }
		super.onPause();
	}

    @Override
    protected void onResume() {
        if(adView != null){
            adView.resume();
        }
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs. The new intent is not stored, so getIntent still returns the intent that
        // opened the screen.
        log.info("onNewIntent");
    }

    /**
     * Hides the dial pad if it is shown, otherwise moves the task to the back
     * instead of closing the call screen.
     */
    @Override
    public void onBackPressed() {
        if (dialpadShown) {
            dialpadLayout.setVisibility(View.INVISIBLE);
            dialpadTable.setVisibility(View.INVISIBLE);
            dialpadShown = false;
        } else {
            // Sends the whole task to the background instead of finishing, so back never ends or
            // releases the call.
            moveTaskToBack(true);
        }

    }

    @Override
    public void finish() {
        // clean up resources
        releaseAll();

        // A MAIN/LAUNCHER intent to SignInActivity, so each end of a call leads back to the app's
        // entry screen.
        Intent LaunchIntent = new Intent(context, SignInActivity.class);
        LaunchIntent.setAction(Intent.ACTION_MAIN);
        LaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(LaunchIntent);
        super.finish();
    }

    /**
     * Runs from finish and again from onDestroy, so a normal end goes through it twice. Every step
     * here only removes, unregisters, restores or stops.
     */
    private void releaseAll() {
        log.info("releaseAll");
        SipSessionManager.getInstance(this).getSipClient().removeListener(callEventReceiver);
        if (remoteContact != null) {
            // Skipped when no contact was set; otherwise it removes the entry onCreate registered
            // under the remote uri.
            SipSessionManager.getInstance(context).getSecondaryCache().unregister(remoteContact.getId());
        }
        if (audioManager != null) {
            audioManager.setMode(savedAudioMode);
        }
        if (callRingtone != null) {
            // Silences any ring-in still playing, for example when the caller hangs up before the
            // call is answered.
            callRingtone.stopMediaCall();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed and the pending ad post removed before super.onDestroy;
        // releaseAll follows, repeating what finish already did.
        if (adView != null) {
            adView.destroy();
        }
        uiHandler.removeCallbacks(showAdsRunnable);
        super.onDestroy();
        releaseAll();
        log.info("Destroyed");
    }

    /**
     * Update user interface for call events. Generally called by incoming
     * event.
     */
    private synchronized void updateUi(CallEvent ceo) {
        log.info("updateUi, eventObject: " + ceo);

        if (ceo == null) {
            return;
        }

        int evt = ceo.getEventCode();
        log.info("eventId: " + evt);
        // The remote number is the default text. Every branch except RINGING replaces it, so a
        // RINGING event shows the number.
        String text = ceo.getRemoteNumber();

        if (evt == CallEvent.EVENT_OUTGOING) {
            String peer = ceo.getRemoteUri();
            boolean callTestingService = SipSessionManager.getInstance(context).getSipProfile()
                    .isCallTestNumber(peer);

            ContactInfo contact;
            // Resolves the contact as onCreate does but without the test-number exception;
            // getDisplayName below is called without a null check.
            if (SipSessionManager.getInstance(this).isThirdPartyChat()) {
                contact = SipSessionManager.getInstance(this).getSipAccount().findContact(peer);
            } else {
                contact = SipSessionManager.getInstance(this).getSipAccount()
                        .createContact(peer, ceo.getDisplayName());
            }
            String disp = contact.getDisplayName();

            // With display name D this shows 'Calling D ...'; for the test number the name is left
            // out, giving 'Calling  ...' with two spaces.
            text = "Calling " + (callTestingService ? "" : disp) + " ...";

        } else if (evt == CallEvent.EVENT_INCOMING) {
            log.info("Incoming call ...");
            text = "Incoming call ...";
            // Incoming calls ring here; connecting, connected and releaseAll stop the sound.
            callRingtone.playRingIn();

        } else if (evt == CallEvent.EVENT_CONNECTING) {
            log.info("Connecting ...");
            text = "Connecting ...";
            callRingtone.stopMediaCall();

        } else if (evt == CallEvent.EVENT_CONNECTED) {
            log.info("Connected");
            text = "Connected";
            callRingtone.stopMediaCall();

        } else if (evt == CallEvent.EVENT_DISCONNECTED) {
            log.info("Got EID_CALL_DISCONNECTED");
            text = "Disconnected";
            // finish runs before displayTime is set, so 'Disconnected' is written to a screen that
            // is already closing.
            finish();

        } else if (evt == CallEvent.EVENT_RINGING) {
            // Shows the call notification and reveals the in-call controls, with the message
            // button shown only while chatEnabled holds.
            new IncomingEventNotification(context).showCallNotification(ceo);
            keyboardButton.setVisibility(View.VISIBLE);
            micButton.setVisibility(View.VISIBLE);
            endButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            if (chatEnabled) {
                messageButton.setVisibility(View.VISIBLE);
            } else {
                messageButton.setVisibility(View.GONE);
            }
        } else {
            log.debug("WHAT's event???");
            // Unknown codes blank the status line.
            text = "";
        }

        displayTime.setText(text);
    }

    /**
     * Updates the displayed name and status of the remote contact.
     *
     * @param contact
     */
    private void updateContact(ContactInfo contact) {
        // if contact is relevant, update
        if (contact == null || !contact.getId().equalsIgnoreCase(this.remoteContact.getId())) {
            return;
        }

        // Maps the contact's state code to the status icon resource.
        int iconId = IconResolver.getStatusIcon(context, contact.getStateCode());

        String dname = contact.getDisplayName();

        displayName.setText(dname);

        statusIcon.setImageResource(iconId);
        statusText.setText(contact.getStatusText());

        return;
    }

    /**
     * Receives messages from SipEventDispatcher. Presence and contact-data messages carry a
     * serialized ContactInfo for updateContact, while call-event messages carry a key that is
     * looked up again for the shared CallEvent.
     */
    private final class CallEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            Bundle bundle = msg.getData();

            if (id == SipEventDispatcher.MSG_PRESENCE_UPDATE || id == SipEventDispatcher.MSG_CONTACT_DATA_CHANGED) {
                ContactInfo contact = (ContactInfo) bundle.getSerializable(EventExtras.EXTRA_CONTACT);

                updateContact(contact);

            } else if (id == SipEventDispatcher.MSG_CALL_EVENT) {

                String key = bundle.getString(EventExtras.EXTRA_CALL_KEY);
                // The key must resolve, since ceo is used for logging and matching without a null
                // check.
                CallEvent ceo = SipSessionManager.getInstance(context).getTransport().findCallEvent(key);

                log.info("Got CEC_CALL_EVENT, new uri: " + ceo.getRemoteUri() + ", current uri: "
                        + callEvent.getRemoteUri());
                log.info("new callId: " + ceo.getCallId() + ", current call id: " + callEvent.getCallId());

                // only pay attention to correctly identified call ids, unless
                // uris match
                if (callEvent.getRemoteUri().equalsIgnoreCase(ceo.getRemoteUri())
                        || (callEvent.getCallId() == ceo.getCallId())) {
                    updateUi(ceo);
                }

            }
        }
    }

    /*
     * Sets the input type of the dial pad field depending on the platform version
     */
    private static void setDialEditTextState(EditText mDigitsField) {
        // From Honeycomb on, the field gets raw TEXT input and selectable text. Older platforms
        // get TYPE_NULL, which stops keyboard input, and are made focusable so the cursor can
        // still be placed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDigitsField.setRawInputType(InputType.TYPE_CLASS_TEXT);
            mDigitsField.setTextIsSelectable(true);
        } else {
            mDigitsField.setRawInputType(InputType.TYPE_NULL);
            mDigitsField.setFocusable(true);
        }

    }

    /**
     * Deletes one character before the cursor every second until the field is empty. Each pass
     * reads the field again, so edits made in between are seen; the sleep blocks whatever thread
     * runs it.
     */
    private Runnable backspaceRepeater = new Runnable() {
        public void run() {
            String text = dialpadInput.getText().toString();

            while (text != null && text.length() > 0) {
                text = dialpadInput.getText().toString();
                if (text != null && text.length() > 0) {
                    int start = dialpadInput.getSelectionStart();
                    int end = dialpadInput.getSelectionEnd();
                    String t2 = text.substring(0, start - 1) + text.substring(end);
                    dialpadInput.setText(t2);
                    dialpadInput.setSelection(start - 1);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                text = dialpadInput.getText().toString();
            }

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

}
