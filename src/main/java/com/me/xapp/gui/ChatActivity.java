/*
 * Runs a one-to-one chat screen for a peer whose ContactInfo arrives in the launching intent. Text
 * is sent through the SIP client's sendChat. Attachments and locations come back through
 * onActivityResult, and FileUploadTask uploads the file before sending a message that points to
 * it. Two listeners registered with the client post events to ChatHandler. ChatHandler copies the
 * peer's chat thread into chatItems, and LoadHistoryTask feeds that list into the adapter one page
 * at a time, with loadedCount marking how far back it has gone. chatItems is shared with a
 * background thread and guarded by itemsLock; every listener, receiver and callback added in
 * onCreate is removed in onDestroy.
 */
package com.me.xapp.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.me.sipstack.AppConfig;
import com.me.sipstack.media.AvatarLoader;
import com.me.sipstack.media.IdGenerator;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ChatThread;
import com.me.sipstack.model.ConnectionStatus;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;
import com.me.xapp.adapter.ChatAdapter;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.ConnectivityListener;
import com.me.xapp.events.EventExtras;
import com.me.xapp.events.SipEventDispatcher;
import com.me.xapp.gui.implement.PullAndLoadListView;
import com.me.xapp.gui.implement.PullToRefreshListView;
import com.me.xapp.notify.IncomingEventNotification;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.upload.S3Uploader;
import com.me.xapp.util.IconResolver;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The two emoji interfaces let the EmojiconsFragment added in onCreate edit messageInput directly,
 * through onEmojiconClicked and onEmojiconBackspaceClicked.
 */
public class ChatActivity extends FragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener  {

	private final static Logger logger = Logger.getLogger(ChatActivity.class);
	/**
	 * Static, so one lock serves every instance. It guards chatItems between the UI thread
	 * (ChatHandler, addChatItem, onRefresh) and LoadHistoryTask's background thread.
	 */
	final static Object itemsLock = new Object();
	/**
	 * Only ever set to true in this class, by onLowMemory; public and static, so other code can
	 * read it.
	 */
	public static boolean lowMemory = false;
	/**
	 * Holds the id of the peer whose chat is open. It is set in onCreate and onNewIntent and
	 * cleared to null when back leaves the screen with no panel open.
	 */
	public static String currentPeerId;
	Button menuButton, backButton;
	ImageView voiceCallButton, groupIcon, sendButton, chatIcon,
			addButton, hideStickerButton;
	TextView displayNameView;
	EmojiconEditText messageInput;
	TextView pictureOption, takePhotoOption, videoOption, musicOption,
			locationOption, audioOption, otherOption;

	FrameLayout sendChoicePanel;
	ScrollView chooseItemScroll;
	RelativeLayout rootView;
	LinearLayout adsContainer;;
	LinearLayout emoticonPanel;
	View chooseItemView;
	TableLayout emoticonStickerTable;
	ImageView emoticonButton, stickerButton, flowerButton, ringButton,
			carButton, numberButton;

	ProgressBar reloginProgress;
	RelativeLayout chatBarLayout;
	IncomingEventNotification chatStatusTracker;
	AdView adView;

	StatusManager actionMenu;
	StatusItem inCallMenuItem;
	StatusItem addContactMenuItem;
	StatusItem deleteContactMenuItem;
	StatusItem deleteAllMenuItem;

	ProgressDialog loadingDialog;

	private LayoutInflater inflater;

	AppConfig sipClient;
	ContactInfo localUser;
	Context appContext;
	Activity selfActivity; 

	LinearLayout editBottomLayout;
	PullAndLoadListView messageList;
	ChatAdapter chatAdapter;
	/**
	 * Flips on every configuration change and is reset to false by FileUploadTask. When it is
	 * true, opening the emoji table also switches the add button to its close icon.
	 */
	boolean orientationToggled = false;
	boolean pendingFlag = false;
	boolean enabled = true;
	float density = 0.0f;
	/**
	 * The peer's messages as copied from the client's chat thread, passed to ChatAdapter at
	 * construction. onNewIntent replaces it with a new list for the new peer.
	 */
	List<BaseContact> chatItems = new ArrayList<BaseContact>();
	ChatHandler chatHandler = null;
	ContactInfo peerUser = null;
	SipEventDispatcher chatEventListener = null;
	ConnectivityListener syncListener = null;
	TextView disconnectedText;
	
	  /**
	   * Its onResume and onPause calls are forwarded from the activity's matching lifecycle
	   * methods.
	   */
	  private StartAppAd startAppAd = new StartAppAd(this);
	   /**
	    * Posted on chatHandler one second after onCreate and removed in onDestroy. The worker
	    * thread only hops back to the UI thread, so all view work happens there. The banner starts
	    * GONE and only onAdLoaded makes it visible, so no ad leaves it hidden.
	    */
	   private Runnable loadAdRunnable = new Runnable() {
	       @Override
	       public void run() {
	           new Thread(new Runnable() {
	               @Override
	               public void run() {
	                   runOnUiThread(new Runnable() {
	                       @Override
	                       public void run() { // this is ui runnable
	                           adView = (AdView) findViewById(R.id.adView);
	                           adView.setVisibility(View.GONE);
	                           adView.setAdListener(new AdListener() {
	                               @Override
	                               public void onAdLoaded() {
	                                   adView.setVisibility(View.VISIBLE);
	                                   super.onAdLoaded();
	                               }
	                           });

	                           AdRequest adRequest = new AdRequest.Builder().build();
	                           // Start loading the ad.
	                           adView.loadAd(adRequest);
	                       }
	                   });
	               }
	           }).start();
	       }
	   };

	/**
	 * Registered for local broadcasts with action BROADCAT_EMOTICON_CHOOSE in onCreate and
	 * unregistered in onDestroy. The type extra picks the branch, and an emoticon is inserted at
	 * the cursor followed by a space. Example: text "hi there" with the cursor at 3 and choice
	 * ":)" gives strStart "hi " and strEnd "there". The new text is "hi :) there", and the cursor
	 * moves to 6, just after the added space.
	 */
	private BroadcastReceiver emoticonReceiver = new BroadcastReceiver() {
		public synchronized void onReceive(Context context, Intent intent) {
			String putExtra_type_choose = intent.getExtras().getString(
					"PUT_EXTRA_BROADCAT_TYPE_CHOOSE");
			if ("PUT_EXTRATYPE_EMOTICON".equals(putExtra_type_choose)) {
				String putExtra_choose = intent.getExtras().getString(
						"PUT_EXTRA_BROADCAT_EMOTICON_CHOOSE");
				int curPosittion = messageInput.getSelectionStart();
				String strInput = messageInput.getText().toString();
				String strStart = strInput.substring(0, curPosittion);
				String strEnd = strInput.substring(curPosittion,
						strInput.length());
				String extraChoose = strStart + putExtra_choose + " ";
				String newInput = strStart + putExtra_choose + " " + strEnd;
				messageInput.setText(newInput);
				messageInput.setSelection(extraChoose.length());

			} else if ("PUT_EXTRATYPE_STICKER".equals(putExtra_type_choose)) {
				String putExtra_choose = intent.getExtras().getString(
						"PUT_EXTRA_BROADCAT_STICKER_CHOOSE");
				Uri imageUri = Uri.parse("android.resource://com.me.samplechat/"
						+ getResources().getIdentifier(putExtra_choose,
								"drawable", getPackageName()));

			}
		}
	};
	/**
	 * Last state reported by MSG_CONNECTIVITY_CHANGED, starting at STATE_UNKNOWN. ChatHandler
	 * compares against it to detect a change from reconnecting to connected.
	 */
	private int connectionState = ConnectionStatus.STATE_UNKNOWN;
	/**
	 * Index in chatItems of the oldest item handed to the adapter so far; items before it are not
	 * yet shown. Example with 25 messages: the first page takes 15..25 and leaves loadedCount at
	 * 15. The next two pulls take 5..15 and then 0..5. At 0, a further pull asks the client for
	 * more messages instead.
	 */
	int loadedCount = 0;
	/**
	 * Number of items per history page, used both by LoadHistoryTask and by the extra count
	 * requested in onRefresh.
	 */
	int pageSize = 10;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // The ad SDK is initialised before any view is created.
		 StartAppSDK.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_app_id), false);
		// Window features must be requested before setContentView; the framework rejects them
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);

		chatBarLayout = (RelativeLayout) findViewById(R.id.laylout_bar_chat_child);

		appContext = this;
		selfActivity = this;
		sipClient = SipSessionManager.getInstance(this).getSipClient();
		this.setRequestedOrientation(16);

		rootView = (RelativeLayout) findViewById(R.id.chat_root_view);
		adsContainer = (LinearLayout) findViewById(R.id.ll_ads);
		// Detects the soft keyboard from layout changes and hides the chat bar while it is open.
		// Anything hiding more than 20% of the root height counts as a keyboard. Example: a root
		// height of 1920 with a visible frame of 0..1100 gives 820 hidden, a ratio of 0.43, so the
		// bar is hidden. A frame of 0..1800 gives 120/1920 = 0.06, so the bar is shown.
		final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {

				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootView.getRootView().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - (r.bottom - r.top);

				if ((double) keypadHeight / screenHeight > 0.20) {
					// keyboard is opened

					chatBarLayout.setVisibility(View.GONE);
				} else {
					// keyboard is closed
					chatBarLayout.setVisibility(View.VISIBLE);
					SipSessionManager.getInstance(appContext);
					SipSessionManager.isTestMode();
				}
			}
		};
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

		backButton = (Button) findViewById(R.id.img_chat_back1);
		menuButton = (Button) findViewById(R.id.img_chat_menu1);
		voiceCallButton = (ImageView) findViewById(R.id.img_chat_voice_call1);
		groupIcon = (ImageView) findViewById(R.id.img_chat_group1);
		displayNameView = (TextView) findViewById(R.id.tv_display_name1);
		groupIcon.setVisibility(View.GONE);

		sendButton = (ImageView) findViewById(R.id.btn_send);
		chatIcon = (ImageView) findViewById(R.id.img_chat_icon);
		addButton = (ImageView) findViewById(R.id.img_chat_add);
		messageInput = (EmojiconEditText) findViewById(R.id.edt_chat_msg);

		emoticonStickerTable = (TableLayout) findViewById(R.id.chat_bottom_emoticion_sticker);
		emoticonButton = (ImageView) findViewById(R.id.btn_bottom_emoticion);
		stickerButton = (ImageView) findViewById(R.id.btn_bottom_sticker);
		hideStickerButton = (ImageView) findViewById(R.id.btn_bottom_sticker_hide);
		flowerButton = (ImageView) findViewById(R.id.btn_bottom_flower);
		ringButton = (ImageView) findViewById(R.id.btn_bottom_ring);
		carButton = (ImageView) findViewById(R.id.btn_bottom_car);
		numberButton = (ImageView) findViewById(R.id.btn_bottom_number);
		emoticonPanel = (LinearLayout) findViewById(R.id.ln_emoticon);

		emoticonStickerTable.setVisibility(View.GONE);

		sendChoicePanel = (FrameLayout) findViewById(R.id.sr_choose_to_send);
		chooseItemScroll = (ScrollView) findViewById(R.id.sr_choose_to_send1);
		sendChoicePanel.setVisibility(View.GONE);
		chooseItemScroll.setVisibility(View.GONE);

		editBottomLayout = (LinearLayout) findViewById(R.id.chat_edit_bottom_tampl);
		messageList = (PullAndLoadListView) findViewById(R.id.listview_chat_content);

		// Stacked from the bottom with normal transcript mode, the list sits at its end and
		// follows new items only while the user is already at the bottom.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		messageList.setStackFromBottom(true);

		disconnectedText = (TextView) findViewById(R.id.tv_disconnected);

		reloginProgress = (ProgressBar) findViewById(R.id.pb_relogin);

		inflater = getLayoutInflater();
		// The options layout is inflated without a parent and then attached to the scroll view.
		// The option TextViews are looked up inside it, not in the activity layout.
		chooseItemView = inflater.inflate(R.layout.chat_choose_item, null);
		chooseItemScroll.addView(chooseItemView);
		takePhotoOption = (TextView) chooseItemView
				.findViewById(R.id.img_chat_take_photo);
		pictureOption = (TextView) chooseItemView
				.findViewById(R.id.img_chat_choose_picture);
		videoOption = (TextView) chooseItemView
				.findViewById(R.id.img_chat_video);
		musicOption = (TextView) chooseItemView
				.findViewById(R.id.img_chat_choose_music);
		audioOption = (TextView) chooseItemView
				.findViewById(R.id.img_chat_choose_audio);
		locationOption = (TextView) chooseItemView
				.findViewById(R.id.img_chat_location);
		otherOption = (TextView) chooseItemView
				.findViewById(R.id.img_chat_other);

		LocalBroadcastManager.getInstance(this).registerReceiver(emoticonReceiver,
				new IntentFilter("BROADCAT_EMOTICON_CHOOSE"));

		emoticonStickerTable.setVisibility(View.GONE);
		// The emoticon panel and the attachment button are only offered when the session manager
		// reports one of these modes; otherwise both stay hidden.
		if (SipSessionManager.getInstance(appContext).isThirdPartyChat()
				|| SipSessionManager.getInstance(appContext).isXface()
				|| SipSessionManager.getInstance(appContext).isGtchat()
				|| SipSessionManager.getInstance(appContext).isGmailChat()
				|| SipSessionManager.getInstance(appContext).isXfaceLite()) {
			emoticonPanel.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
		} else {
			emoticonPanel.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
		}

		// Precondition: the launching intent must carry a ContactInfo under EXTRA_CONTACT. Without
		// it this line throws.
		peerUser = (ContactInfo) getIntent().getExtras().getSerializable(
				EventExtras.EXTRA_CONTACT);
		// Published before any loading starts so that others can see which peer is open.
		currentPeerId = peerUser.getId();
		new AvatarLoader(SipSessionManager.getInstance(appContext)
				.getSipClient()).loadAvatar(peerUser);
		chatHandler = new ChatHandler();
		// Both listeners post to chatHandler. The handler is built here on the UI thread, so every
		// client event is handled on that thread. The two listeners are removed again in
		// onDestroy.
		chatEventListener = new SipEventDispatcher(this, chatHandler);
		sipClient.addListener(chatEventListener);
		syncListener = new ConnectivityListener(chatHandler);
		sipClient.addListener(syncListener);
		// Asks the client for up to 30 messages. chatItems itself is filled from getChatThread
		// when ChatHandler receives MSG_SIP_STARTED.
		sipClient.loadMessages(peerUser.getId(), 30, true);
		// If the client refuses to make this chat active, the screen closes, and the return skips
		// the adapter and click wiring below.
		try{
			sipClient.setActiveChat(peerUser.getId());
		}catch(Exception e){
			finish();
			return;
		}

		chatAdapter = new ChatAdapter(this, chatItems, peerUser);

		messageList.setAdapter(chatAdapter);
		showPeerHeader(peerUser);
		setupActionMenu();

		// When loadedCount is 0, everything in chatItems is already in the adapter, so the client
		// is asked for pageSize more than the current count. Example: 23 items gives a request for
		// 33. Otherwise the next older page is moved from chatItems into the adapter by
		// LoadHistoryTask, with initialLoad false.
		messageList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public boolean onRefresh() {
				// the number of items to load is based on the current
				// items in the list
				if (loadedCount == 0) {
					int numberOfItems;
					synchronized (itemsLock) {
						logger.error("lock chatItems before get size");
						numberOfItems = pageSize + chatItems.size();

					}
					sipClient.loadMessages(peerUser.getId(), numberOfItems,
							true);
					return false;
				} else {
					new LoadHistoryTask().execute(false);

					return true;
				}

			}
		});

		// Acts only on ACTION_UP and returns false, so the touch is not consumed. If back handling
		// throws, the activity is torn down and finished directly.
		backButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				try {
					onBackPressed();
				} catch (Exception e) {
					onDestroy();
					finish();
					e.printStackTrace();      
				}
				return false;
			}
		});

		menuButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setupActionMenu();
				actionMenu.show(v);

			}
		});

		// Any touch on the list hides the keyboard and both attachment panels. It returns false so
		// the list still scrolls.
		messageList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
				if (sendChoicePanel.getVisibility() == View.VISIBLE)
					sendChoicePanel.setVisibility(View.GONE);
				if (chooseItemScroll.getVisibility() == View.VISIBLE) {
					chooseItemScroll.setVisibility(View.GONE);
					addButton
							.setImageResource(R.drawable.add_bluer_48_48);
				}

				return false;
			}
		});

		// Touching the input closes the emoji table and both panels and resets the add icon. It
		// returns false so the field still gets focus and cursor placement.
		messageInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				emoticonStickerTable.setVisibility(View.GONE);
				addButton.setImageResource(R.drawable.add_bluer_48_48);
				if (sendChoicePanel.getVisibility() == View.VISIBLE)
					sendChoicePanel.setVisibility(View.GONE);
				if (chooseItemScroll.getVisibility() == View.VISIBLE)
					chooseItemScroll.setVisibility(View.GONE);
				return false;
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int filetype = AppConfig.MSG_TYPE_TEXT;
				String content = messageInput.getText().toString();
				String identifier;
				long timestamp = System.currentTimeMillis();
				int phase = AppConfig.MSG_TYPE_UNUSED;

				if (content != null && content.length() > 0) {
					localUser = SipSessionManager.getInstance(appContext)
							.getSipAccount().getSelf();
					if (localUser.getStateCode() == ContactInfo.STATE_OFFLINE) {

						// content text net loi
						String warningText = content + "\n"
								+ getString(R.string.chat_sent_msg_fail) + " "
								+ peerUser.getDisplayName();
						int type = AppConfig.MSG_STATUS_FAILED;
						identifier = String.valueOf(System
								.currentTimeMillis());
						;
						BaseContact chatItem = new BaseContact(
								localUser.getId(), localUser.getDisplayName(),
								peerUser.getId(), peerUser.getDisplayName(),
								localUser.getId(), localUser.getDisplayName(),
								identifier, warningText, timestamp, filetype,
								type, false);
						addChatItem(chatItem);

						messageInput.setText("");
					} else {
						identifier = IdGenerator.generateId();
						if (content != null && content.startsWith("http")) {
							filetype = AppConfig.MSG_TYPE_LINK;
						}
						SipSessionManager.getInstance(appContext)
								.getSipClient()
								.sendChat(peerUser.getId(), content,
										identifier, filetype);

						messageInput.setText("");
					}
				}
			}
		});

		// Toggles the emoji table. Opening it first closes both attachment panels so only one
		// bottom panel shows.
		chatIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (emoticonStickerTable.getVisibility() == View.VISIBLE) {
					emoticonStickerTable.setVisibility(View.GONE);
					addButton.setImageResource(R.drawable.add_bluer_48_48);
				} else {
					chooseItemScroll.setVisibility(View.GONE);
					sendChoicePanel.setVisibility(View.GONE);
					if (orientationToggled || density > 3.0)

					{
						addButton
								.setImageResource(R.drawable.sign_out_bluer_48_48);
					}
					emoticonStickerTable.setVisibility(View.VISIBLE);

				}

			}
		});
		// Toggles the attachment option list, with the icon showing its state. Opening it also
		// closes the send choice panel and hides the keyboard so the list is not covered.
		addButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chooseItemScroll.getVisibility() == View.VISIBLE) {
					chooseItemScroll.setVisibility(View.GONE);
					addButton.setImageResource(R.drawable.add_bluer_48_48);
				} else {
					addButton
							.setImageResource(R.drawable.sign_out_bluer_48_48);
					chooseItemScroll.setVisibility(View.VISIBLE);
					if (sendChoicePanel.getVisibility() == View.VISIBLE)
						sendChoicePanel.setVisibility(View.GONE);

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(messageInput.getWindowToken(),
							0);
				}
			}
		});

		voiceCallButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					startVoipCall();
				} catch (Exception e) {
					logger.error("got exception", e);
				}
			}
		});
		// Each option starts an activity for a result under its own request code. onActivityResult
		// routes on that code, and FileUploadTask also uses it as the sent message's file type.
		pictureOption.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					selfActivity.startActivityForResult(
							Intent.createChooser(intent, "Select A Picture"),
							AppConfig.REQUEST_PICK_IMAGE);
				} catch (Exception e) {
					logger.error("got exception", e);
				}
			}
		});

		takePhotoOption.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// Without an app that can take photos, the tap does nothing.
					if (intent.resolveActivity(selfActivity
							.getPackageManager()) != null) {
						selfActivity.startActivityForResult(intent,
								AppConfig.REQUEST_CAPTURE_IMAGE);
					}

				} catch (Exception e) {
					logger.error("got exception", e);
				}
			}
		});

		videoOption.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setData(MediaStore.Video.Media.INTERNAL_CONTENT_URI);
					intent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					intent.setAction(Intent.ACTION_PICK);
					selfActivity.startActivityForResult(
							Intent.createChooser(intent, "Select A Video"),
							AppConfig.REQUEST_PICK_VIDEO);
				} catch (Exception e) {
					logger.error("got exception", e);
				}
			}
		});

		musicOption.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
					intent.setAction(Intent.ACTION_PICK);
					selfActivity.startActivityForResult(
							Intent.createChooser(intent, "Select A Song"),
							AppConfig.REQUEST_PICK_AUDIO);
				} catch (Exception e) {
					logger.error("got exception", e);
				}
			}
		});

		locationOption.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {

					Intent intentLocation = new Intent(selfActivity,
							LocationActivity.class);
					selfActivity.startActivityForResult(intentLocation,
							AppConfig.REQUEST_LOCATION);
				} catch (Exception e) {
					logger.error("got exception", e);
				}
			}
		});
		// Audio recording and the file picker are this app's own activities, and their results
		// come back under REQUEST_RECORD_AUDIO and REQUEST_FILE_PICK.
		audioOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intentStartRecord = new Intent(appContext,
							RecordAudioActivity.class);
					selfActivity.startActivityForResult(intentStartRecord,
							AppConfig.REQUEST_RECORD_AUDIO);
				} catch (Exception e) {
					logger.error("got exception", e);
				}
			}
		});

		otherOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intentStartRecord = new Intent(appContext,
							FilePickerActivity.class);
					selfActivity.startActivityForResult(intentStartRecord,
							AppConfig.REQUEST_FILE_PICK);
				} catch (Exception e) {
					logger.error("got exception", e);
				}
			}
		});

		messageInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// The emoji grid fragment goes into R.id.emojicons, and its clicks arrive at the two emoji
		// callbacks at the end of this class.
		getSupportFragmentManager().beginTransaction().add(R.id.emojicons, EmojiconsFragment.newInstance()).commit();
		

		localUser = SipSessionManager.getInstance(appContext).getSipAccount()
				.getSelf();
		// Starting offline shows the disconnected banner at once, without waiting for a
		// connectivity event.
		if (localUser.getStateCode() == ContactInfo.STATE_OFFLINE) {
			updateNetworkStatus(9);
		}
		// Clears any pending chat notification for this peer; onResume and onNewIntent clear it
		// again.
		chatStatusTracker = new IncomingEventNotification(this);
		chatStatusTracker.cancelChatNotification(peerUser.getId());

		StartAppAd.showSlider(this);
		SipSessionManager.getInstance(appContext);
		SipSessionManager.isTestMode();
		chatHandler.postDelayed(loadAdRunnable, 1000);
	}
  
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}
		Bundle data = intent.getExtras();
		if (data == null) {
			return;
		}
		// get the new peerUser and load it
		peerUser = (ContactInfo) data.getSerializable(EventExtras.EXTRA_CONTACT);
		currentPeerId = peerUser.getId();
		chatAdapter.clearItems();
		chatItems = new ArrayList<BaseContact>();
		chatAdapter = new ChatAdapter(this, chatItems, peerUser);
		sipClient.loadMessages(peerUser.getId(), 30, true);
		sipClient.setActiveChat(peerUser.getId());
		messageList.setAdapter(chatAdapter);
		showPeerHeader(peerUser);
		chatStatusTracker.cancelChatNotification(peerUser.getId());
	}

	@Override
	public void onResume() {
		if (adView != null)
			adView.resume();
		super.onResume();
		startAppAd.onResume();
		SipSessionManager.getInstance(appContext).getPrimaryCache()
				.register(peerUser.getId(), selfActivity);
		chatStatusTracker.cancelChatNotification(peerUser.getId());
	}

	@Override
	public void onPause() {
		startAppAd.onPause();
		if (adView != null)
			adView.pause();
		super.onPause();
		SipSessionManager.getInstance(appContext).getPrimaryCache()
				.unregister(peerUser.getId());
	}

	@SuppressWarnings("deprecation")
	private void updateNetworkStatus(int state) {
		if (state == 6) {
			disconnectedText
					.setText(R.string.status_network_reconnected);
			disconnectedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			disconnectedText.setVisibility(View.GONE);
			reloginProgress.setVisibility(View.GONE);
		} else if (state == 8) {
			disconnectedText.setVisibility(View.VISIBLE);
			disconnectedText
					.setText(R.string.status_network_connected_reconnecting);
			disconnectedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			reloginProgress.setVisibility(View.VISIBLE);
		} else if (state == 9) {

			disconnectedText.setVisibility(View.VISIBLE);
			reloginProgress.setVisibility(View.GONE);
			
			disconnectedText
					.setText(R.string.status_network_disconnected);
			disconnectedText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wync_false_icon_small, 0, 0, 0);
		} else {
			reloginProgress.setVisibility(View.GONE);
			disconnectedText.setVisibility(View.GONE);
		}
	}

	/**
	 * Updates the title only when c is the open peer, so presence updates for other contacts are
	 * ignored. The status icon comes from the contact's state code.
	 */
	private void showPeerHeader(ContactInfo c) {
		if (peerUser == null || c == null) {
			return;
		}
		if (peerUser.isSameContact(c)) {
			int iconId = IconResolver
					.getStatusIcon(appContext, c.getStateCode());
			displayNameView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0,
					0, 0);
			displayNameView.setText(c.getDisplayName());
		}
	}

	/**
	 * The item goes to the adapter first, so it appears at once. The list add is locked because
	 * LoadHistoryTask may be reading it on its background thread.
	 */
	private void addChatItem(BaseContact chatItem) {

		
		chatAdapter.addItem(chatItem, true);

		synchronized (itemsLock) {
			logger.error("lock chat items before add an item");
			chatItems.add(chatItem);
		}

	}

	/**
	 * Every finish, including the one in onDestroy, first broadcasts a request to stop audio
	 * playback so playback does not outlive the screen.
	 */
	public void finish() {
		Intent intent = new Intent("BROADCAT_CHAT_PLAY_NEW_AUDIO");
		intent.putExtra("PUT_EXTRA_CHAT_PLAY_NEW_AUDIO",
				"STOP Play Audio");
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
		super.finish();
	}

	/**
	 * Back first closes any open attachment panel and stays on the screen. Only with both panels
	 * closed does it hide the keyboard, clear currentPeerId and leave.
	 */
	@Override
	public void onBackPressed() {
		if (sendChoicePanel.getVisibility() != View.VISIBLE
				&& chooseItemScroll.getVisibility() != View.VISIBLE) {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentPeerId = null;
			super.onBackPressed();

		} else {

			sendChoicePanel.setVisibility(View.GONE);
			chooseItemScroll.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		logger.info("onDestroy");
		try {
			SipSessionManager.getInstance(appContext).getSipClient()
					.setActiveChat(peerUser.getId());
			if (chatAdapter != null) {
				chatAdapter.release();
				chatAdapter.getItems().clear();
				chatAdapter.getSelectedItems().clear();
			}
			final ChatThread chatThread = SipSessionManager
					.getInstance(appContext).getSipClient()
					.getChatThread(peerUser.getId());
			if ((chatThread != null) && (chatThread.getMessages() != null)) {
				chatThread.getMessages().clear();
			}
			SipSessionManager.getInstance(appContext).getSipClient()
					.removeListener(syncListener);
			SipSessionManager.getInstance(appContext).getSipClient()
					.removeListener(chatEventListener);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(emoticonReceiver);
			chatHandler.removeCallbacks(loadAdRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		finish();
		try {
			super.onDestroy();
		} catch (Exception e) {
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {

		buildOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Item ids match those added in buildOptionsMenu: 0 calls, 1 adds the peer as a contact, 3
	 * asks before deleting all messages. Id 2 is accepted but does nothing.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 0:
			startVoipCall();
			break;
		case 1:
			openAddContact(peerUser);
			break;
		case 2:
			break;
		case 3:
			confirmDeleteAll();
			break;

		default:
			handled = false;
		}

		return handled;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		}
		buildOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);

	}

	/**
	 * Clearing first keeps repeated calls from adding duplicates. Each item is added only when its
	 * action applies: VoIP enabled, peer not yet a contact, messages present.
	 */
	private void buildOptionsMenu(Menu menu) {
		menu.clear();
		if (SipSessionManager.getInstance(appContext).getNetworkConfig()
				.isVoipEnabled()) {
			menu.add(0, 0, 0, getResources().getString(R.string.thread_settings_voip_call));
		}

		if (SipSessionManager.getInstance(appContext).getSipAccount()
				.findContact(peerUser.getId()) == null) {
			menu.add(0, 1, 0, getResources().getString(R.string.chat_menu_add_this_contact));
		}

		if (sipClient.hasMessages(peerUser.getId())) {
			menu.add(0, 3, 0, getResources().getString(R.string.chat_menu_dell_alls));
		}

	}

	/**
	 * Deletion happens only on the positive button. The adapter is emptied when ChatHandler later
	 * receives MSG_DB_ALL_CHATS_DELETED.
	 */
	private void confirmDeleteAll() {
		AlertDialog.Builder builderDeleteThread = new AlertDialog.Builder(
				appContext);
		builderDeleteThread.setTitle(appContext.getResources().getString(
				R.string.chat_menu_options_delete_all));
		builderDeleteThread.setMessage(appContext.getResources().getString(
				R.string.chat_menu_options_delete_all_questtion));
		builderDeleteThread.setPositiveButton(
				appContext.getResources().getString(R.string.btn_delete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SipSessionManager
								.getInstance(appContext)
								.getSipClient()
								.deleteAllChats(ChatActivity.this.peerUser.getId());
						dialog.cancel();
					}
				});
		builderDeleteThread.setNegativeButton(
				appContext.getResources().getString(R.string.btn_donot_delete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog deleteThreadBox = builderDeleteThread.create();
		deleteThreadBox.show();
	}

	/**
	 * Closes the emoji table and resets the add icon on every change. The flag flips each time, so
	 * two rotations bring it back to false.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		emoticonStickerTable.setVisibility(View.GONE);
		addButton.setImageResource(R.drawable.add_bluer_48_48);
		orientationToggled = !orientationToggled;
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode != RESULT_CANCELED) {
			localUser = SipSessionManager.getInstance(appContext)
					.getSipAccount().getSelf();
			if (localUser.getStateCode() == ContactInfo.STATE_OFFLINE) {

				// content text net loi
				int filetype = AppConfig.MSG_TYPE_TEXT;
				long timestamp = System.currentTimeMillis();
				String warningText = getString(R.string.chat_sent_msg_fail)
						+ " " + peerUser.getDisplayName();
				int type = AppConfig.MSG_STATUS_FAILED;
				String identifier = String.valueOf(System.currentTimeMillis());
				;
				BaseContact chatItem = new BaseContact(localUser.getId(),
						localUser.getDisplayName(), peerUser.getId(),
						peerUser.getDisplayName(), localUser.getId(),
						localUser.getDisplayName(), identifier, warningText,
						timestamp, filetype, type, false);
				addChatItem(chatItem);
				messageInput.setText("");
			} else {

				if (requestCode == AppConfig.REQUEST_LOCATION) {
					double latitude = data.getExtras().getDouble(
							"PUT_EXTRA_LOCATION_LATITUDE");
					double longitude = data.getExtras().getDouble(
							"PUT_EXTRA_LOCATION_LONGIITUDE");
					String content = "latitude:" + latitude + "\n" + "longitude:"
							+ longitude;
					String identifier = IdGenerator.generateId();
					int filetype = AppConfig.MSG_TYPE_TEXT;
					SipSessionManager
							.getInstance(appContext)
							.getSipClient()
							.sendChat(peerUser.getId(), content,
									identifier, filetype);
				} else {

					Uri selectedImageUri = data.getData();
					// Without a data URI, the file picker supplies a path in an extra. Any other
					// request falls back to the "data" bitmap extra, which is saved to a file
					// first. If that save throws, nothing is uploaded or sent.
					if (selectedImageUri == null) {
						if (requestCode == AppConfig.REQUEST_FILE_PICK) {

							String putExtra = (String) data.getExtras().get(
									"PUT_EXTRA_CHOOSE_FILE_PATH");
							selectedImageUri = Uri.parse(putExtra);
							System.out.print("\n uri: \n" + selectedImageUri);
						} else {

							Bitmap b = (Bitmap) data.getExtras().get("data");
							try {
								selectedImageUri = saveBitmapToFile(b);
							} catch (IOException e) {
								e.printStackTrace();
								return;
							}
						}
					}
					emoticonStickerTable.setVisibility(View.GONE);
					addButton.setImageResource(R.drawable.add_bluer_48_48);
					loadingDialog = new ProgressDialog(this);
					loadingDialog.setMessage(getString(R.string.generic_loading));
					loadingDialog.show();

					new FileUploadTask(requestCode, resultCode, data)
							.execute(selectedImageUri);

				}
			}
		}
	}

	/**
	 * Places a call to the peer through the static AppConfig.makeCall, passing false as the second
	 * argument.
	 */
	void startVoipCall() {

		String peerId = peerUser.getId();
		SipSessionManager.getInstance(appContext).getSipClient();
		AppConfig.makeCall(peerId, false);
	}

	/**
	 * Opens the add-contact screen with the peer under the same EXTRA_CONTACT key this activity
	 * reads.
	 */
	private void openAddContact(ContactInfo contact) {
		Intent intent = new Intent(this, AddContactActivityBase.class);
		intent.putExtra(EventExtras.EXTRA_CONTACT, contact);
		this.startActivity(intent);
	}

	/**
	 * Uploads one picked or captured file off the UI thread, then shows and sends a message
	 * pointing to it. Fields set in doInBackground are read in onPostExecute, which runs after it
	 * on the UI thread. peerId is taken at construction, so the send target is the peer of the
	 * moment the result arrived.
	 */
	final class FileUploadTask extends AsyncTask<Uri, Integer, String> {

		int requestCode, resultCode;
		Intent resultIntent;
		String peerId;
		String uploadedFileName;
		String fileUrl;
		BaseContact chatItem = null;
		int fileType;
		String fileTitle;
		String fileDescriptor;

		public FileUploadTask(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.resultIntent = data;
			peerId = peerUser.getId();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Uri... params) {
			Uri fileUri = params[0];
			S3Uploader imageUpload = new S3Uploader();
			String messageId = IdGenerator.generateId();
			long timestamp = System.currentTimeMillis() / 1000;
			int type = AppConfig.MSG_STATUS_SENT;
			int filetype = requestCode;
			fileType = filetype;

			orientationToggled = false;
			if ((requestCode == AppConfig.REQUEST_PICK_AUDIO
					|| requestCode == AppConfig.REQUEST_PICK_VIDEO
					|| requestCode == AppConfig.REQUEST_CAPTURE_IMAGE
					|| requestCode == AppConfig.REQUEST_PICK_IMAGE
					|| requestCode == AppConfig.REQUEST_RECORD_AUDIO
					|| requestCode == AppConfig.REQUEST_FILE_PICK) && resultCode == Activity.RESULT_OK) {

				imageUpload.uploadFile(appContext, fileUri,
						BaseContact.DEFAULT_ITEM);

			}
			String bucket = SipSessionManager.XAPP_GROUP_ALT;
			logger.info("CoppyFileTask bucket = App.APP_BUCKET" + " = "
					+ bucket);
			if (bucket == null) {
				bucket = SipSessionManager.XAPP_GROUP;
			}
			uploadedFileName = imageUpload.getFileKey();
			String pathUrl = "https://s3.amazonaws.com/" + bucket + "/";
			String url = pathUrl + uploadedFileName;
			chatItem = new BaseContact(localUser.getId(),
					localUser.getDisplayName(), peerUser.getId(),
					peerUser.getDisplayName(), localUser.getId(),
					localUser.getDisplayName(), messageId, url, timestamp,
					filetype, type, false);
			chatItem.setBucket(bucket);
			chatItem.setFileKey(imageUpload.getFileUrl());
			fileUrl = chatItem.getFileUrl();
			final String current = bucket;

			return current;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			if (chatItem.getFileSize() < 21000000) {
				addChatItem(chatItem);
				SipSessionManager.getInstance(appContext).getSipClient();
				AppConfig.sendMessage(peerId, result, fileType, fileDescriptor,
						uploadedFileName, fileTitle, fileUrl, "");

			} else {
				Toast.makeText(
						appContext,
						"The file is too large, please choose file smaller than 20MB",
						Toast.LENGTH_LONG).show();
			}
			loadingDialog.dismiss();

		}

	}

	/**
	 * Writes a camera bitmap as a JPEG at quality 90 into the public Pictures directory and
	 * registers it with the media store as image/jpeg. The name is JPEG_ plus a yyyyMMdd_HHmmss
	 * stamp, an underscore and the random part createTempFile adds. A null or recycled bitmap
	 * yields null without creating a file. An IOException from creating, flushing or closing the
	 * file reaches the caller, which then sends nothing. A failure inside compress is only
	 * printed, and the file is still registered.
	 */
	private Uri saveBitmapToFile(Bitmap bitmap) throws IOException {
		FileOutputStream fOut = null;
		File videoFile = null;
		boolean success = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			String imageFileName = "JPEG_" + timeStamp + "_";
			videoFile = File.createTempFile(imageFileName, ".jpg",
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

			String videoPath = "file:" + videoFile.getAbsolutePath();
			try {
				fOut = new FileOutputStream(videoFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
			}

			ContentValues video = new ContentValues(3);
			video.put(MediaStore.Video.Media.TITLE, imageFileName);
			video.put(MediaStore.Video.Media.MIME_TYPE, "image/jpeg");
			video.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, video);
			success = true;

		}

		if (success && videoFile != null) {
			return Uri.fromFile(videoFile);
		} else {
			return null;
		}
	}

	/**
	 * Built on the UI thread in onCreate, so every branch runs there and may touch views directly.
	 * Each branch handles one event type from the client listeners.
	 */
	private final class ChatHandler extends Handler {

		public void handleMessage(Message msg) {
			final int what = msg.what;
			Bundle data = msg.getData();
			
			// Missing thread or message data leaves the list untouched. An empty list takes the
			// whole thread, and the newest page is shown through an initial load. A non-empty list
			// only grows when the thread has more messages: the extra ones go in at the front and
			// loadedCount becomes pageSize. Example: 30 items and a thread of 45 puts messages
			// 30..44 at indices 0..14, and the task then shows indices 0..9.
			if (what == SipEventDispatcher.MSG_SIP_STARTED) {
				final ChatThread chatThread = SipSessionManager
						.getInstance(appContext).getSipClient()
						.getChatThread(peerUser.getId());
				if ((chatThread == null) || (chatThread.getMessages() == null)) {
					return;
				}
				logger.info("updateChatItems, chatThread: " + chatThread
						+ ", count: " + chatThread.getCount());
				synchronized (itemsLock) {
					logger.error("lock chatItems before update");
					if (chatItems.size() > 0) {
						if (chatThread.getMessages().size() > chatItems.size()) {
							loadedCount = pageSize;

							chatItems.addAll(
									0,
									chatThread.getMessages().subList(
											chatItems.size(),
											chatThread.getMessages().size()));
							new LoadHistoryTask().execute(false);
						}
					} else {
						chatItems.addAll(chatThread.getMessages());
						loadedCount = chatItems.size();
						new LoadHistoryTask().execute(true);
					}
				} // end synchronized(itemsLock)

			} else if (what == SipEventDispatcher.MSG_FILE_EVENT) {
				logger.info("Got CEC_DB_CHAT_ITEM_ADDED event");
				Bundle b = msg.getData();

				// A missing item or one for another peer is ignored.
				BaseContact newChatItem = (BaseContact) b
						.getSerializable(EventExtras.EXTRA_FILE_EVENT);
				// The peer id is compared case-insensitively.
				if (newChatItem != null
						&& newChatItem.getRemoteUri().equalsIgnoreCase(
								peerUser.getId())) {
					// update screen chat with the message sent or received
					addChatItem(newChatItem);
				}

			} else if (what == SipEventDispatcher.MSG_PRESENCE_UPDATE) {
				Bundle b = msg.getData();
				ContactInfo c = (ContactInfo) b
						.getSerializable(EventExtras.EXTRA_CONTACT);
				showPeerHeader(c);

			} else if (what == SipEventDispatcher.MSG_FILE_EVENT
					|| what == SipEventDispatcher.MSG_DB_CHAT_THREAD_DELETED
					|| what == SipEventDispatcher.MSG_DB_ALL_CHATS_DELETED) {

				chatAdapter.clearItems();
				chatAdapter.notifyDataSetChanged();

			} else if (what == SipEventDispatcher.MSG_CONNECTIVITY_CHANGED) {
				// A null status is ignored. Connected hides the banner, but when the previous
				// state was reconnecting, the reconnecting banner and spinner are shown right
				// after. Disconnected shows the disconnected banner. The new state is stored
				// afterwards for the next comparison.
				ConnectionStatus status = (ConnectionStatus) data
						.getSerializable(EventExtras.EXTRA_CONNECTIVITY);
				if (status == null) {
					return;
				}
				int currentState = status.getState();
				if (status.isConnected()) {
					updateNetworkStatus(6);
					if (connectionState == ConnectionStatus.STATE_RECONNECTING) {
						updateNetworkStatus(8);
					}
				} else {
					updateNetworkStatus(9);
				}
				connectionState = currentState;
			} else if (what == SipEventDispatcher.MSG_REG_EVENT) {
				// Only a successful registration changes the screen, by hiding the banner; other
				// registration codes leave it as it is.
				String eventKey = data.getString(EventExtras.EXTRA_REGISTRATION_KEY);
				RegistrationEvent event = SipSessionManager
						.getInstance(appContext).getTransport()
						.getRegistrationEvent(eventKey);
				if ((event != null)
						&& (event.getEventCode() == RegistrationEvent.REG_OK)) {
					updateNetworkStatus(6);
				}

			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Moves one page of chatItems into the adapter. The slice is copied in the background, and
	 * each item is added on the UI thread through progress updates, last index first. initialLoad
	 * true scrolls to the end afterwards.
	 */
	final class LoadHistoryTask extends AsyncTask<Boolean, Integer, Void> {
		Boolean initialLoad = true;

		int scrollPosition = 0;
		int startIndex;
		List<BaseContact> pageItems = new ArrayList<BaseContact>();

		@Override
		protected Void doInBackground(Boolean... params) {

			return loadPage(params);

		}

		@Override
		protected void onPostExecute(Void result) {
			// Progress updates published before the result run first on the UI thread, so the
			// whole page is in the adapter before this notify.
			chatAdapter.notifyDataSetChanged();

			messageList.onLoadComplete();
			// scrollPosition holds the page size from loadPage; an initial load replaces it with
			// the last adapter position so the newest message is selected.
			if (initialLoad) {
				scrollPosition = chatAdapter.getCount() - 1;
			}

			// Posting defers the selection until the list has laid out the newly added rows.
			messageList.post(new Runnable() {
				public void run() {
					messageList.setSelection(scrollPosition);
				}
			});

			super.onPostExecute(result);

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			if ((chatAdapter != null) && (pageItems != null)) {
				int index = progress[0];
				chatAdapter.addItem(pageItems.get(index), false);
			}

			super.onProgressUpdate(progress);
		}

		/**
		 * Takes the pageSize items just before loadedCount, clamped at index 0, and moves
		 * loadedCount back to the start of that slice. Example: loadedCount 15 copies items 5..14
		 * and leaves 5; loadedCount 4 copies items 0..3 and leaves 0. The copy is made under
		 * itemsLock so a concurrent add cannot change the list mid-copy.
		 */
		private Void loadPage(Boolean... params) {
			if (!isCancelled()) {
				initialLoad = params[0];
				// start one page before the items already shown

				startIndex = loadedCount - pageSize;
				if (startIndex < 0) {
					startIndex = 0;
				}
				synchronized (itemsLock) {
					logger.error("lock chatItems before take a subList ");
					pageItems.addAll(chatItems.subList(startIndex, loadedCount));
				}
				loadedCount = startIndex;
				scrollPosition = pageItems.size();
				for (int index = pageItems.size() - 1; index >= 0; --index) {
					publishProgress(index);
				}
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			// Ends the pull indicator even when no page was loaded.
			messageList.onLoadComplete();

		}
	}

	/**
	 * Runs on each menu button tap and builds a new StatusManager with fresh items, so the popup
	 * follows the same conditions as buildOptionsMenu. Ids 1, 2 and 4 call, add the contact, or
	 * confirm deletion of all messages; id 3 does nothing.
	 */
	final void setupActionMenu() {

		inCallMenuItem = new StatusItem(1,
				getResources().getString(
						R.string.webrtc_notification_incall_text),
				getResources().getDrawable(R.drawable.call_white_48_48));
		addContactMenuItem = new StatusItem(2,
				getResources().getString(
						R.string.chat_menu_add_this_contact),
				getResources().getDrawable(
						R.drawable.add_contact_white_48_48));

		deleteContactMenuItem = new StatusItem(3,
				getResources().getString(
						R.string.chat_menu_add_this_contact),
				getResources().getDrawable(
						R.drawable.delete_icon_white_48));

		deleteAllMenuItem = new StatusItem(4,
				getResources().getString(R.string.chat_menu_dell_alls),
				getResources().getDrawable(
						R.drawable.delete_icon_white_48));
		actionMenu = new StatusManager(this);

		if (SipSessionManager.getInstance(appContext).getNetworkConfig()
				.isVoipEnabled()) {
			actionMenu.addItem(inCallMenuItem);
		}
		if (SipSessionManager.getInstance(appContext).getSipAccount()
				.findContact(peerUser.getId()) == null) {
			actionMenu.addItem(addContactMenuItem);
		}
		if (sipClient.hasMessages(peerUser.getId())) {
			actionMenu.addItem(deleteAllMenuItem);
		}
		actionMenu.setChangeListener(new StatusManager.StatusChangeListener() {

			public void onStatusSelected(int oldStatus, int newStatus) {
				if (newStatus == 1) {
					startVoipCall();
				} else if (newStatus == 2) {
					openAddContact(peerUser);
				} else if (newStatus == 3) {
				} else if (newStatus == 4) {
					confirmDeleteAll();
				}
			}
		});
	}

	@Override
	public final void onEmojiconClicked(Emojicon emojicon) {

		// The emojicon is inserted into messageInput by the emoji library's helper.
		EmojiconsFragment.input(messageInput, emojicon);

	}

	@Override
	public void onEmojiconBackspaceClicked(View view) {
		// The emoji library's backspace helper is applied to messageInput.
		EmojiconsFragment.backspace(messageInput);

	}

	@Override
	public void onLowMemory() {
		// Only raises the static lowMemory flag; nothing in this class clears it.
		lowMemory = true;
	}
}
