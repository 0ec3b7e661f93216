/*
 * Runs the sign-in screen. It builds the form, gets saved accounts from the SIP client and starts
 * a login whose result arrives as messages. onCreate wires a MessageHandler to a
 * SipEventDispatcher and a local broadcast receiver, registers both, and starts the client. Loaded
 * accounts fill the form. A sign-in click opens SigningInActivity, and that screen's creation
 * broadcast triggers performLogin. Registration events then either open the contact screen, retry
 * the login after IP resolution or a retry request, or are reported and shown as a warning. The
 * shared text fields, the account lists and needRestoreApp tie these steps together.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.media.SipUriResolver;
import com.me.sipstack.model.AccountRecord;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.RegistrationEvent;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.constants.MessageCodes;
import com.me.xapp.events.EventExtras;
import com.me.xapp.events.SipEventDispatcher;
import com.me.xapp.settings.PrefKeys;
import com.me.xapp.startup.AppInitializer;
import com.me.xapp.notify.OngoingAppNotification;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.receiver.BroadcastReceiverImpl;
import com.me.xapp.report.ErrorReporter;
import com.me.xapp.service.sys.MainService;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SignInActivity extends Activity {
    static Logger logger = Logger.getLogger(SignInActivity.class);

    static String mainActivityClassName = "com.wync.me.utils.MainActivity";
    /***
     * set folders for temp file
     */
    public static File externalStorageDir = Environment
            .getExternalStorageDirectory();
    /**
     * Built by string concatenation of the storage directory's path and a fixed relative path;
     * onCreate creates the directory if it does not exist.
     */
    public static String xfaceFilesDir = externalStorageDir + "/xface/files/";

    Context context = null;
    private String pendingAccountUri = null;
    private boolean loginInProgress = false;
    private boolean autoSaveEnabled = true;
    private List<String> recentAccounts = new ArrayList<String>();
    private boolean started = false;
    private BroadcastReceiver broadcastReceiver = null;
    private MessageHandler handler = null;
    /**
     * Set in onCreate only when the stored mode read at startup equals MODE_GTCHAT.
     */
    private boolean appCrashed = false;
    private boolean startedFromService = false;
    /**
     * True only when both appCrashed and startedFromService are true. While it stays true, an
     * account-loaded message runs processAppCrashed. A completed registration then skips opening
     * contacts and reporting, and afterwards clears this flag.
     */
    private boolean needRestoreApp = false;
    /**
     * Created at field initialisation with this activity. Back, pause and resume are forwarded to
     * it from the lifecycle methods below.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    View rootView;
    View footerView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad SDK is initialised before anything else in onCreate, so later calls on startAppAd
        // run against an initialised SDK.
        StartAppSDK.init(this, getString(R.string.startapp_dev_id),
                getString(R.string.startapp_app_id), false);
        SipSessionManager appSession = SipSessionManager.getInstance(this);
        SipSessionManager.initStatics();

        logger.info("Creating MainActivity");
        context = this;
        hostActivity = this;
        started = true;

        logger.info("App Started");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is absent, so a normal launch leaves
            // startedFromService false.
            startedFromService = bundle.getBoolean("STARTED_FROM_SERVICE");
        }
        // Read before performLogin runs, because performLogin overwrites the stored mode with
        // MODE_PRO.
        if (appSession.getStoredMode() == SipSessionManager.MODE_GTCHAT)
            appCrashed = true;

        // Example: stored mode MODE_GTCHAT and STARTED_FROM_SERVICE true give true && true, so the
        // first loaded account triggers an automatic restore or sign-in.
        needRestoreApp = appCrashed && startedFromService;
        logger.info("isAppCrashed: " + appCrashed + ", isStartedFromService: "
                + startedFromService + ", isNeedRestoreApp: " + needRestoreApp);
        /***
         * create folders for saving temp file
         */
        BaseContact.filesDir = new File(xfaceFilesDir);
        if (!BaseContact.filesDir.exists()) {
            BaseContact.filesDir.mkdirs();
            logger.info("boolean isTrue: ");
        }
        AppInitializer.initialize();

        // requestWindowFeature must be called before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_main);

        rootView = findViewById(R.id.rl_root);
        footerView = findViewById(R.id.rl_footer);
        // Detects the soft keyboard on every layout pass, by comparing the root view's height with
        // the visible display frame, and swaps the background and footer to match.
        ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // Example: a root height of 1920 and a visible frame of 1100 give a heightDiff of
                // 820 and a ratio of about 0.43, above 0.2, so the keyboard counts as shown. A
                // visible frame of 1845 gives 75/1920 ≈ 0.04, so it counts as hidden.
                int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                double ratio = (double) heightDiff / rootView.getRootView().getHeight();
                double sRelativeSize = 0.2;

                if (ratio > sRelativeSize) {
                    // Keyboard shown
                    rootView.setBackgroundResource(R.drawable.loading_bg);
                    footerView.setVisibility(View.GONE);
                } else {
                    // Keyboard hidden
                    if (SipSessionManager.getInstance(context).isXface())
                        rootView.setBackgroundResource(R.drawable.background_new_xface);
                    else
                        rootView.setBackgroundResource(R.drawable.background_new);
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // The notification helper is cancelled in onBackPressed.
        loginHelper = new OngoingAppNotification(this);

        scrollView = (ScrollView) findViewById(R.id.scroll_main_screen);
        loginButton = (Button) findViewById(R.id.btn_ok);
        settingsButton = (Button) findViewById(R.id.btn_more_setting);
        presenceRadio = (RadioButton) findViewById(R.id.radio_presence);
        usernameInput = (AutoCompleteTextView) findViewById(R.id.login_screen_edittext_username);
        domainInput = (EditText) findViewById(R.id.login_screen_edittext_domain_user);
        passwordInput = (EditText) findViewById(R.id.login_screen_edittext_password);

        rememberCheckBox = (CheckBox) findViewById(R.id.chk_remember_login);
        warningLayout = findViewById(R.id.layout_warning);
        warningText = (TextView) findViewById(R.id.tv_warning);
        signInDescText = (TextView) findViewById(R.id.tv_sign_in_des);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_show_password);
        versionText = (TextView) findViewById(R.id.tv_version);
        feedbackText = (TextView) findViewById(R.id.tv_feedback);

        // getVersionName falls back to "1" if the package lookup fails, so the label always has a
        // value.
        String version = getVersionName(this);
        versionText.setText(getString(R.string.internal_pref_version)
                + " " + version);

        String feedbackLabel = getString(R.string.btn_sending_feedback);
        SpannableString spannableString = new SpannableString(feedbackLabel);
        // The underline spans the whole label, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, feedbackLabel.length(), 0);
        feedbackText.setText(spannableString);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.info("btnSignin clicked");
                warningText.setVisibility(View.GONE);
                logger.info("handleBtnSigninClicked");
                // These fields are kept on the activity because later steps read them. The
                // MessageHandler uses passwordText for the second login after registration
                // completes, and performLogin overwrites userText and passwordText with trimmed
                // values.
                userText = usernameInput.getText().toString();
                domainText = domainInput.getText().toString();
                passwordText = passwordInput.getText().toString();
                rememberLogin = rememberCheckBox.isChecked();

                // A username equal to this fixed string, ignoring case and surrounding spaces,
                // opens the problem-report screen instead of signing in.
                if (userText.trim().equalsIgnoreCase("hochiminhfb")) {
                    startReportProblemActivity();
                } else {
                    // A username that is empty after trimming, or an empty password, stops here
                    // with no message shown to the user.
                    if (userText.trim().length() <= 0 || passwordText.length() <= 0) {
                        logger.info("email or password is not valid, return");
                        return;
                    }

                    // Events are registered again here because a cancel broadcast unregisters
                    // them. Without this, a second attempt after a cancel would get no
                    // registration events.
                    registerEvents();

                    // No login starts here. performLogin runs only when SigningInActivity
                    // announces its creation through the local broadcast handled by
                    // MessageHandler.
                    Intent intent = new Intent(context,
                            SigningInActivity.class);
                    startActivity(intent);
                }
            }
        });
        // setInputType replaces the whole type value, so each branch passes the complete flags it
        // wants.
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(SignInActivity.this,
                        AlmaoudSettingsActivity.class);
                SignInActivity.this.startActivity(myIntent);
            }
        });
        presenceRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        rememberCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                rememberLogin = cb.isChecked();
            }
        });
        // Any touch on the scroll area hides the keyboard. Returning false leaves the touch
        // unconsumed, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                return false;
            }
        });
        // Looks up the chosen suggestion in accountRecords with a case-insensitive username match.
        // Only the first match fills the fields; if nothing matches, the fields stay as they were.
        usernameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                logger.info("selectedItem: " + selectedItem);
                for (int i = 0; i < accountRecords.size(); i++) {
                    AccountRecord accountRecord = accountRecords.get(i);
                    if (accountRecord != null && accountRecord.getUsername() != null
                            && accountRecord.getUsername().equalsIgnoreCase(selectedItem)) {
                        domainInput.setText(accountRecord.getUsername());
                        passwordInput.setText(accountRecord.getPassword());
                        break;
                    }
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
            }
        });
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReportProblemActivity();
            }
        });

        /***
         * always hide the domain input
         */
        domainInput.setVisibility(View.GONE);

        // The handler must exist before the dispatcher and the receiver, since both are built
        // around it.
        handler = new MessageHandler();
        accountLoader = new SipEventDispatcher(this, handler);
        broadcastReceiver = new BroadcastReceiverImpl(handler);
        // Must follow the two assignments above, because registerEvents adds accountLoader and
        // broadcastReceiver as they are at call time.
        registerEvents();

        AppConfig sipClient = appSession.getSipClient();
        // Saved accounts from the client reach MessageHandler as MSG_CHAT_MESSAGE, which fills the
        // form.
        sipClient.start();

        // Set title
        if (SipSessionManager.getInstance(this).isGtchat()
                || SipSessionManager.getInstance(this).isGmailChat()) {
            usernameInput.setHint(R.string.sign_in_address_common);
            String des = signInDescText.getText().toString();
            // If the layout's description contains a fixed brand word, only that word is swapped
            // for the session's brand account name. Otherwise the whole text is replaced with the
            // common description string.
            if (des.contains("Facebook")) {
                des = des.replace("Facebook",
                        SipSessionManager.getInstance(this).getBrandAccountName());
                signInDescText.setText(des);
            } else {
                signInDescText.setText(R.string.sign_in_title_des_common);
            }
        }

        if (SipSessionManager.getInstance(context).isXface()
                & !SipSessionManager.getInstance(context).isUfchat()) {
            rootView.setBackgroundResource(R.drawable.background_new_xface);
        }

        if (SipSessionManager.getInstance(context).isThirdPartyChat()
                || SipSessionManager.getInstance(context).isXface()
                || SipSessionManager.getInstance(this).isGtchat()
                || SipSessionManager.getInstance(this).isGmailChat()) {
            // For these app kinds the domain field stays non-focusable; it is already hidden
            // above.
            domainInput.setFocusable(false);
        }

        SipSessionManager.getInstance(context);
        SipSessionManager.isTestMode();

        // This local Handler is bound to the main thread's looper and runs adLoader 1000 ms after
        // onCreate, so the ad does not delay the first layout.
        Handler handler = new android.os.Handler();
        handler.postDelayed(adLoader, 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. Only onCreate reads the
        // extras, so a new intent does not change startedFromService.
        setIntent(intent);
        logger.info("onNewIntent: " + intent);
    }

    /**
     * Safe to call repeatedly; onCreate and every valid sign-in click call it.
     */
    void registerEvents() {
        logger.info("registerEvents");
        // Unregistering first keeps the listener from being added twice when this runs a second
        // time.
        unregisterEvents();
        SipSessionManager appSession = SipSessionManager.getInstance(context);

        AppConfig sipClient = appSession.getSipClient();
        sipClient.addListener(accountLoader);

        // One receiver is registered under two filters, and it posts MSG_SIGNING_ACTIVITY_CREATED
        // or MSG_CANCEL_STARTED to the handler.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                new IntentFilter("ACTION_SIGNING_ACTIVITY_CREATED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                new IntentFilter("ACTION_CANCEL_STARTED"));
    }

    private void unregisterEvents() {
        logger.info("unregisterEvents");
        SipSessionManager appSession = SipSessionManager.getInstance(context);
        AppConfig sipClient = appSession.getSipClient();
        sipClient.removeListener(accountLoader);

        // LocalBroadcastManager.unregisterReceiver removes the receiver from every filter it was
        // registered with, so both actions stop together.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Back ends the app rather than just this screen. It stops MainService, cancels notifications,
     * drops listeners, passes the event to the ad SDK, then finishes and exits the process.
     */
    @Override
    public void onBackPressed() {
        logger.info("stopMainService");
        stopService(new Intent(this, MainService.class));
        logger.info("MainService stopped");

        loginHelper.cancelAll();
        unregisterEvents();

        startAppAd.onBackPressed();
        
        finish();
        // System.exit terminates the whole process, so nothing after finish() in the lifecycle can
        // be relied on to run.
        System.exit(0);

    }

    /**
     * Returning true with no items added shows no menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    // Runnabled AD_LOADER
    private Runnable adLoader = new Runnable() {
        // Starts a worker thread whose only job is to post back to the UI thread, where the AdView
        // is looked up, hidden and given a load request. adView stays null until this runs, which
        // is why the lifecycle methods check it.
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Lookup the AdView in the layout
                            adView = (AdView) findViewById(R.id.adView);
                            // The ad stays hidden until onAdLoaded makes it visible, so a failed
                            // load leaves no empty space.
                            adView.setVisibility(View.GONE);
                            adView.setAdListener(new AdListener() {

                                @Override
                                public void onAdLoaded() {
                                    adView.setVisibility(View.VISIBLE);
                                    super.onAdLoaded();
                                }
                               

                            });

                            // Build the ad request
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();

                            // Load the AdView with the ad request
                            adView.loadAd(adRequest);
                        }
                    });
                }
            }).start();
        }
    };

    @Override
    public void onResume() {
        // adView may still be null if onResume runs before adLoader has fired.
        if (adView != null)
            adView.resume();
        super.onResume();
        logger.info("onResume");
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        startAppAd.onPause();
        if (adView != null)
            adView.pause();
        super.onPause();
        logger.info("onPause");
    }

    @Override
    public void onDestroy() {
        // Also null-checked, because the activity can be destroyed within the first second, before
        // adLoader sets adView.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
        logger.info("onDestroy");
        // Removes the client listener and the broadcast receiver so neither holds a reference to
        // this activity after destruction.
        unregisterEvents();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.info("onStart");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the contact list and passes the current needRestoreApp value as APP_WAS_RESTORED.
     * processAppCrashed calls this while the flag is true, and the completed-registration path
     * calls it only when the flag is false.
     */
    private void startContactActivity() {

        logger.info("startContactActivity, isNeedRestoreApp: " + needRestoreApp);
        Intent i = new Intent(SignInActivity.this, ContactActivity.class);
        i.putExtra("APP_WAS_RESTORED", needRestoreApp);
        startActivity(i);
    }

    private View warningLayout;
    TextView warningText;
    Activity hostActivity;
    /**
     * Filled by the sign-in click and reused by performLogin and the completed-registration path.
     */
    String userText;
    String domainText;
    String passwordText;
    boolean rememberLogin;
    OngoingAppNotification loginHelper;
    SipEventDispatcher accountLoader;
    AdView adView;
    ScrollView scrollView;
    private Button loginButton;
    private CheckBox showPasswordCheckBox;
    private Button settingsButton;
    CheckBox rememberCheckBox;
    private RadioButton presenceRadio;
    AutoCompleteTextView usernameInput;
    EditText domainInput;
    EditText passwordInput;
    private TextView signInDescText;
    private TextView versionText;
    private TextView feedbackText;

    /**
     * Shared by the feedback link and the special-username check in the sign-in click.
     */
    final void startReportProblemActivity() {
        startActivity(new Intent(this, ReportProblemActivity.class));
    }

    /**
     * Reads versionName for this package. Any exception is logged and replaced with "1".
     */
    private static String getVersionName(Context context) {
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            Log.v("log", e.getMessage());
            version = "1";
        }
        return version;
    }

    /**
     * Marks the session as MODE_PRO and pushes any stored XMPP server IP into the settings before
     * calling the client's login. It is called from the created-broadcast message and from each
     * retry branch, so every call re-reads the current text fields.
     */
    private void performLogin() {
        logger.info("performLogin");
        SipSessionManager appSession = SipSessionManager.getInstance(context);
        appSession.setStoredMode(SipSessionManager.MODE_PRO);

        userText = usernameInput.getText().toString().trim();
        passwordText = passwordInput.getText().toString().trim();
        String rawLoginName = usernameInput.getText().toString().trim();
        String resolvedName = userText;
        // Only names containing "@" go through SipUriResolver; any other name is its own resolved
        // form.
        if (resolvedName.contains("@")) {
            resolvedName = SipUriResolver.resolve(userText);
        }
        String loginName;
        // Example: if "bob@host" resolves to "+4412", the login uses "+4412". If it resolves to
        // something with letters, the raw trimmed input "bob@host" is used instead.
        if (isPhoneNumberFromString(resolvedName)) {
            loginName = resolvedName;
        } else {
            loginName = rawLoginName;
        }

        // For gtchat or gmail sessions, a name ending in the session's mail domain always uses the
        // resolved form, even when it is not numeric.
        if ((appSession.isGtchat() || appSession.isGmailChat())
                && userText.contains("@" + appSession.getGmailDomain())) {
            loginName = resolvedName;
        }
        String password = passwordInput.getText().toString().trim();

        // Update pjsua_API_CFG_XMPP_SERVER
        String xmppServerIp = SipSessionManager.getInstance(context).getPreferences().getString(
                PrefKeys.XMPP_SERVER_IP, null);
        logger.info("xmppServerIp stored: " + xmppServerIp);
        // The stored IP is applied only when present; otherwise the server setting stays as it
        // was.
        if (xmppServerIp != null) {
            SipSessionManager.getInstance(context).getSettingsStore();
            com.me.sipstack.AppSettings.set(AppConfig.SERVER_KEY, xmppServerIp);
            logger.info("update PJSUA_API_CFG_XMPP_SERVER to: " + xmppServerIp);
        }

        SipSessionManager.getInstance(context).getSipClient()
                .login(loginName, password, false, true, true, true);

    }

    /**
     * Accepts an optional leading "+" followed by one or more digits. Null, empty or "+" alone
     * return false, as does any non-digit after the plus. Example: "+123" passes, "+12 3" fails at
     * the space. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    private boolean isPhoneNumberFromString(String number) {
        if (number == null) {
            return false;
        }
        number = number.trim();
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        if (number.length() > 0) {
            // Check each digit if it if the number is valid
            StringBuffer digits = new StringBuffer();
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                if (!Character.isDigit(c)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds a text summary of a registration event and sends it to ErrorReporter. REG_OK reports
     * nothing. REG_COMPLETED reports success, plus a slow-login report past the thresholds.
     * REG_FAILED_AUTHEN shows the wrong-credentials warning without reporting. Every other code is
     * reported as a failure and shows the unknown-problem warning.
     */
    private void processLoginReport(RegistrationEvent eventObject) {
        logger.info("processLoginReport, eventObject: " + eventObject);
        ErrorReporter share = new ErrorReporter(context);
        if (eventObject != null) {
            int retryCount = eventObject.getAttempts();
            String eventId = eventObject.getEventName();
            String protocol = eventObject.getProtocolName();
            String reason = eventObject.getAccountId();
            String resolvedIp = eventObject.getError();
            String desc = "Protocol: " + protocol;
            // The retry count appears only when above zero; it grows through incrementAttempts in
            // the retry branches.
            if (retryCount > 0)
                desc += ", retryCount: " + retryCount;
            desc += ", eventId: " + eventId;
            if (reason != null)
                desc += ", reason: " + reason;
            if (resolvedIp != null)
                desc += ", resolved ip: " + resolvedIp;

            String serverResponseTime = eventObject.getSummary();
            desc += ", " + eventObject.getPayload();
            desc += ", reg time: " + serverResponseTime;

            // Report stored XMPP server IP
            String serverIpStored = SipSessionManager.getInstance(context).getPreferences()
                    .getString(PrefKeys.XMPP_SERVER_IP, "null");
            // The preference default is the literal string "null", so a missing IP still shows up
            // in the description.
            desc += ", serverIpStored: " + serverIpStored;
            logger.info("desc: " + desc);

            int eventCode = eventObject.getEventCode();
            boolean isNotify = false;
            if (eventCode == RegistrationEvent.REG_OK
                    || eventCode == RegistrationEvent.REG_COMPLETED) {
                if (eventCode == RegistrationEvent.REG_COMPLETED) {
                    String desc1 = desc;
                    int contactCount = eventObject.getRetryCount();
                    desc1 += ", cotact count: " + contactCount;
                    logger.info("report success");
                    share.reportSuccess(ErrorReporter.ACTION_LOGIN, desc1);

                    // Example: an ok duration of 16000 triggers the slow report even if the
                    // completed duration is 18000, because either threshold alone is enough.
                    if (eventObject.getOkDuration() > 15000
                            || eventObject.getCompletedDuration() > 20000) {
                        logger.info("report login slow");
                        share.reportFailure(ErrorReporter.ACTION_SLOW_LOGIN, desc1);
                    }
                }
            } else if (eventCode == RegistrationEvent.REG_FAILED_AUTHEN) {
                // Not sent to ErrorReporter, but isNotify is still set, so the user sees the
                // wrong-credentials text.
                logger.info("don't report wrong password issues");
                isNotify = true;
            } else {
                logger.info("report failed");
                share.reportFailure(ErrorReporter.ACTION_LOGIN, desc);
                isNotify = true;
            }

            if (isNotify) {
                // Starts with the wrong-credentials text and switches to the unknown-problem text
                // for every notified code except REG_FAILED_AUTHEN.
                String content = context.getString(R.string.sign_in_wrong_cred);
                if (eventCode != RegistrationEvent.REG_FAILED_AUTHEN) {
                    content = context.getString(R.string.sign_in_unknow_problem);
                }
                logger.info("notify content: " + content);
                warningText.setVisibility(View.VISIBLE);
                warningText.setText(content);
            }

        }
    }

    /**
     * Created with the no-argument Handler constructor on the main thread in onCreate, so it is
     * bound to the main looper. It can touch views directly and runs messages one at a time.
     */
    private final class MessageHandler extends Handler {
        private MessageHandler() {
        }

        public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle data = msg.getData();

            // Each account-loaded message overwrites the fields, so the last account received
            // stays in the form. It is also appended to both lists, including when the same
            // username was already added.
            if (what == SipEventDispatcher.MSG_CHAT_MESSAGE) {
                // Received account record
                AccountRecord accRecord = (AccountRecord) data
                        .getSerializable(EventExtras.EXTRA_MESSAGE_RECORD);
                String uri = accRecord.getUsername();
                logger.info("processAccountLoaded, uri: " + uri);
                String password = accRecord.getPassword();

                // Update input fields
                usernameInput.setText(uri);
                passwordInput.setText(password);
                accountRecords.add(accRecord);
                accountNames.add(accRecord.getUsername());

                // A new adapter is built over the full name list on every message, so suggestions
                // include every account received so far.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        SignInActivity.this,
                        R.layout.list_autocomplete_item,
                        R.id.user_name, accountNames);

                usernameInput.setAdapter(adapter);
                logger.info("processing done");

                // Restore runs from here, after the fields are filled. The sign-in click fired by
                // processAppCrashed therefore validates the loaded username and password.
                if (needRestoreApp) {
                    logger.info("app crashed, also started from service, so auto-login");
                    processAppCrashed();
                    ErrorReporter errorReporter = new ErrorReporter(SignInActivity.this);
                    String accName = usernameInput.getText().toString();
                    errorReporter.reportCrash(accName);
                }
            } else if (what == MessageCodes.MSG_SIGNING_ACTIVITY_CREATED) {
                logger.info("SigningInActivity is created");
                performLogin();
            } else if (what == MessageCodes.MSG_CANCEL_STARTED) {
                logger.info("Got event MSG_CANCEL_STARTED");
                unregisterEvents();
                SipSessionManager.getInstance(context).getSipClient().cancel();

            } else if (what == SipEventDispatcher.MSG_REG_EVENT) {
                String key = data.getString(EventExtras.EXTRA_REGISTRATION_KEY);
                logger.info("Got event CEC_REG_EVENT, key: " + key);

                // The message carries only a key; the event is fetched from the transport, and a
                // null result is ignored.
                RegistrationEvent eventObject = SipSessionManager.getInstance(context).getTransport()
                        .getRegistrationEvent(key);
                logger.info("eventObject: " + eventObject);
                logger.info("processRegEvent, eventObject: " + eventObject);
                if (eventObject != null) {
                    int eventCode = eventObject.getEventCode();
                    if (eventCode == RegistrationEvent.REG_COMPLETED) {
                        // The stored-mode check and its follow-up run under the session lock.
                        // Nothing happens on completion unless the stored mode at that moment is
                        // MODE_GTCHAT.
                        synchronized (SipSessionManager.getInstance(context).getLock()) {
                            int mode = SipSessionManager.getInstance(context).getStoredMode();
                            if (mode == SipSessionManager.MODE_GTCHAT) {
                                logger.info("Got event CEC_REG_COMPLETED");
                                if (SipSessionManager.getInstance(context).isGtchat()
                                        || SipSessionManager.getInstance(context).isGmailChat()) {
                                    logger.info("login sip");
                                    // For gtchat or gmail sessions, a second login uses the
                                    // resolved key value and the password from the last sign-in
                                    // click.
                                    String uri = SipUriResolver.resolve(eventObject.getKeyValue());
                                    SipSessionManager.getInstance(context).getSipClient()
                                            .login(uri, passwordText, true, false, false, false);
                                }

                                unregisterEvents();

                                // During a restore the contact screen was already opened by
                                // processAppCrashed, so it is neither opened again nor reported
                                // here.
                                if (!needRestoreApp) {
                                    startContactActivity();
                                    processLoginReport(eventObject);
                                }

                                needRestoreApp = false;

                                finish();
                            }
                        }
                    } else if (eventCode == RegistrationEvent.REG_RETRY_RESOLVED_IP) {
                        // The hostname from getResponse is sent to the client's IP resolution
                        // together with the event key.
                        logger.info("Got request to resolve ip");

                        String hostName = eventObject.getResponse();
                        logger.info("hostName: " + hostName);

                        SipSessionManager.getInstance(context).getSipClient();
                        AppConfig.resolveIp(eventObject.getEventKey(), hostName);

                    } else if (eventCode == RegistrationEvent.REG_RESOLVED_IP_OK) {
                        // A resolved IP becomes the XMPP server setting only for XMPP events. The
                        // login is retried only when the event is not a resolve-key event, and the
                        // attempt count goes up before the retry.
                        logger.info("request to resolve ip successfully");

                        String resolvedIp = eventObject.getError();
                        logger.info("resolved ip: " + resolvedIp);
                        if (eventObject.getProtocol() == RegistrationEvent.PROTOCOL_XMPP) {
                            logger.info("Update new XMPP server using this IP");
                            SipSessionManager.getInstance(context).getSettingsStore();
                            com.me.sipstack.AppSettings.set(
                                    AppConfig.SERVER_KEY, resolvedIp);
                        }

                        if (!eventObject.isResolveKey()) {
                            logger.info("login again with resolved ip");
                            eventObject.incrementAttempts();
                            performLogin();
                        }
                    } else if (eventCode == RegistrationEvent.REG_RETRY_COMMON) {
                        // Retries with whatever is currently in the username and password fields.
                        logger.info("login again because got event id EID_REG_REQUEST_RETRY_COMMON ");
                        eventObject.incrementAttempts();
                        performLogin();
                    } else {
                        // This code, REG_OK and any other unlisted code all fall through to
                        // processLoginReport, which decides whether to report or warn.
                        if (eventCode == RegistrationEvent.REG_FAILED_RESOLVE_IP) {
                            logger.info("failed to request resolve ip");
                        }
                        processLoginReport(eventObject);
                    }
                }
            }
        }
    }

    /**
     * Parallel lists filled together by the account-loaded message. accountNames backs the
     * autocomplete adapter, and accountRecords is searched when a suggestion is picked.
     */
    List<AccountRecord> accountRecords = new ArrayList<AccountRecord>();
    List<String> accountNames = new ArrayList<String>();

    /**
     * Chooses how to recover after a detected crash. For third-party, xface, gtchat and gmail
     * sessions it clears the flag and replays a sign-in click. Otherwise it asks the client to
     * restore its session and opens the contact screen directly.
     */
    private void processAppCrashed() {
        logger.info("processAppCrashed");
        if (SipSessionManager.getInstance(context).isThirdPartyChat()
                || SipSessionManager.getInstance(context).isXface()
                || SipSessionManager.getInstance(context).isGtchat()
                || SipSessionManager.getInstance(context).isGmailChat()) {
            logger.info("This app does not want to restore");
            needRestoreApp = false;
            logger.info("Manually perform signin click");
            // performClick runs the normal click path: validating the fields, registering events
            // and opening SigningInActivity.
            loginButton.performClick();
            return;
        } else {
            logger.info("Perform restore app");
            // prepareRestore must come before applyRestore. restoreSession runs only when the
            // restore flag is set in AppSettings.
            AppConfig sipClient = SipSessionManager.getInstance(context).getSipClient();
            sipClient.prepareRestore();
            sipClient.applyRestore();

            if (AppSettings.getFlag(AppConfig.RESTORE_FLAG_KEY)) {
                SipSessionManager.getInstance(context).getSipClient().restoreSession();
            }
            // last step should start next view
            startContactActivity();

        }
    }
}
