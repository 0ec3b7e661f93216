/*
 * Decides whether to file success, failure, crash and feedback reports with an issue tracker and
 * builds their text. Each report kind keeps a counter and a repeat threshold in the shared
 * preferences, under keys built from a prefix and, for success and failure, the action ID.
 * sendReport reads both values, decides, submits through AppConfig.submitIssue and then stores the
 * advanced values. Success reports thin out by powers of ten, failures and crashes stop after
 * five, feedback is always sent, and accounts on the accepted list bypass the counting limits.
 */
package com.me.xapp.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.me.sipstack.AppConfig;
import com.me.sipstack.media.DeviceInfo;
import com.me.sipstack.media.NetworkInfo;
import com.me.sipstack.model.AccountRecord;
import com.me.xapp.app.SipSessionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ErrorReporter {

	private static Logger log =
			Logger.getLogger(ErrorReporter.class);
	
	private final String keySuccessPrefix = "PREFIX_KEY_SUCCESS_";
	private final String keyFailurePrefix = "PREFIX_KEY_FAILURE_";
	private final String keyCrashPrefix = "PREFIX_KEY_CRASH_";
	private final String keyFeedbackPrefix = "PREFIX_KEY_FEEDBACK_";
	private final String keyRepeatThresholdPrefix = "PREFIX_KEY_REPEAT_THRESHOLD_";
	/**
	 * noLimit disables the maximum check, which only applies when maxCount is above zero.
	 */
	private final int noLimit = -1;
	private final int failureMaxCount = 5;
	private final int crashMaxCount = 5;
	private final int successRepeatFactor = 10;
	
	
	Context context;
	String jiraUrl = "https://jira.example/rest/api/2/issue";
	String feedbackProjectKey = "XAF";
	String failureProjectKey = "XAFR";
	String successProjectKey = "XASR";
	String reporterName = "jira_reporter";
	String jiraPassword = "<JIRA_PASSWORD>";
	
	/**
	 * The IDs are handed out 0 to 5 in declaration order; reordering the constants changes their
	 * values and so the preference keys, which mixes up the stored counters.
	 */
	private static int codeCounter = 0;
	public static final int ACTION_LOGIN = codeCounter++;
	public static final int ACTION_VOICE_CALL = codeCounter++;
	public static final int ACTION_RECEIVE_CALL = codeCounter++;
	public static final int ACTION_USER_NOT_FOUND = codeCounter++;
	public static final int ACTION_GET_FB_ID = codeCounter++;
	public static final int ACTION_SLOW_LOGIN = codeCounter++;
	
	List<String> acceptedEmails;
	
	public ErrorReporter(Context context) {
		super();
		this.context = context;
		
		acceptedEmails = new ArrayList<String>();
		acceptedEmails.add("sip:tester1@mail.example");
		acceptedEmails.add("sip:tester2@mail.example");
		acceptedEmails.add("sip:tester3@mail.example");
		acceptedEmails.add("sip:tester4@mail.example");
		acceptedEmails.add("sip:tester5@mail.example");
	}
	
	
	/**
	 * Returns true when any list entry contains the given address as a substring; a null address
	 * or null list never matches.
	 */
	private boolean isAcceptedEmail(String email) {
		if (email == null || acceptedEmails == null) {
			return false;
		}
		
		Iterator<String> itr = acceptedEmails.iterator();
		String currentEmail = null;
		while (itr.hasNext()) {
			currentEmail = itr.next();
			if (currentEmail != null && currentEmail.contains(email)) {
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Any ID other than the two call actions gets the login summary. With repeat factor 10 and no
	 * maximum, reports go out at counts 1, 10, 100 and so on.
	 */
	public final void reportSuccess(int actionID, String additionalInfo) {
		log.info("reportSuccess");
		String key = keySuccessPrefix + actionID;
		
		String summaryPre = "Login successfully";
		if (actionID == ACTION_VOICE_CALL) {
			summaryPre = "Make voice call successfully";
		} else if (actionID == ACTION_RECEIVE_CALL) {
			summaryPre = "Receive voice call successfully";;
		}
		
		sendReport(key, summaryPre, additionalInfo, noLimit, successRepeatFactor, successProjectKey, false);
	}
	
	public final void reportFailure(int actionID, String additionalInfo) {
		log.info("reportFailure");
		String key = keyFailurePrefix + actionID;
		
		String summaryPre = "";
		if (actionID == ACTION_LOGIN) {
			summaryPre = "Login failed";
		} else if (actionID == ACTION_VOICE_CALL) {
			summaryPre = "Making voice call failed";
		} else if (actionID == ACTION_RECEIVE_CALL) {
			summaryPre = "Receiving voice call failed";
		} else if (actionID == ACTION_USER_NOT_FOUND) {
			summaryPre = "Call: User not found";
		} else if (actionID == ACTION_GET_FB_ID) {
			summaryPre = "Failed to get Facebook ID";
		} else if (actionID == ACTION_SLOW_LOGIN) {
			summaryPre = "Login slow";
		} else {
			summaryPre = "Undefined action value: " + actionID;
		}
		
		// This failure gets no report, and because sendReport is skipped its counter never
		// advances.
		if (actionID == ACTION_GET_FB_ID) {
			log.info("don't report get facebook id failed");
			
		} else {
			sendReport(key, summaryPre, additionalInfo, failureMaxCount, 1, failureProjectKey, true);
		}
		
	}
	
	
	public final void reportCrash(String additionalInfo) {
		log.info("reportCrash");
		
		String summaryPre = "";
		if (additionalInfo != null && additionalInfo.length() > 0) {
			summaryPre = "[" + additionalInfo + "]crashes";
		} else {
			summaryPre = "crashes";
		}
		
		String desc = DeviceInfo.getDeviceSummary();
		desc += ". CRASH LOG: " + SipSessionManager.getInstance(context).getSipClient().getCrashLog();
		
		// All crashes share one counter, because the key is the bare prefix with no action ID.
		sendReport(keyCrashPrefix, summaryPre, desc, crashMaxCount, 1, failureProjectKey, true);
	}
	
	
	public final void reportFeedback(String userName, String feedbackContent) {
		log.info("reportFeedback");
		String summaryPre = "[FB] " + userName;
		
		sendReport(keyFeedbackPrefix, summaryPre, feedbackContent, noLimit, 1, feedbackProjectKey, true);
	}
	
	
	/** 
		@Params:
		summaryPre: summary text, prefixed with the report count, user address and app name
		additionalInfo: additional information about the error or crashes
	*/
	private void sendReport(String keyAction, String summaryPre, String additionalInfo, 
							int maxCount, int repeatFactor, String projectKey,
							boolean shouldStackTrace) {
		String summary, desc;
		
		SipSessionManager mgr = SipSessionManager.getInstance(context);
		SharedPreferences prefs = mgr.getPreferences();
		long actionCount = prefs.getLong(keyAction, 1);
		log.info("report, key: " + keyAction + ", count: " + actionCount + ", max: " + maxCount);
		
		//check if actionCount meet the repeat Threshold or not
		String keyRepeatThreshold = keyRepeatThresholdPrefix + keyAction;
		long reportRepeatThreshold = prefs.getLong(keyRepeatThreshold, 1);
		log.info("reportRepeatThreshold: " + reportRepeatThreshold);
		
		Boolean canSendReport = true;
		// Failures use factor 1 and max 5: the threshold stays 1, every count divides it, so
		// counts 1 to 5 send and count 6 onward is stopped by the maximum. Success uses factor 10:
		// count 1 sends and raises the threshold to 10, counts 2 to 9 are held back, and count 10
		// sends and raises it to 100.
		if (actionCount % reportRepeatThreshold == 0) {
			reportRepeatThreshold *= repeatFactor;
			log.info("Meet actualRepeatThreshold, new actualRepeatThreshold: " + reportRepeatThreshold);
		} else {
			// The first occurrence is never held back by the threshold.
			if (actionCount > 1) {
				log.info("Did not reach actualRepeatThreshold " + reportRepeatThreshold);
				canSendReport = false;
			}
		}
		
		//check with MAX
		if (maxCount > 0 && actionCount > maxCount) {
			log.info("limitted by max");
			canSendReport = false;
		}
		
		//accounts on the accepted list can always send
		AccountRecord acct = SipSessionManager.getInstance(context).getSipClient().getAccount();
		String userEmail = null;
		if (acct != null) {
			userEmail = acct.getAddress();
		}
		
		if (isAcceptedEmail(userEmail)) {
			log.info("belong accpeted list, so allways to send report");
			canSendReport = true;
		}
		
		log.info("canSendReport: " + canSendReport);
		
		
		if (canSendReport) {
			log.info("Meet condition, OK to send");
			
			//make summary
			summary = summaryPre; 
			// The prefixes are added from the inside out, so a third login failure reads "[app]
			// [user address] [3] Login failed".
			if (actionCount > 1) {
				summary = "[" + actionCount + "] " + summary;
			}
			
			if (userEmail != null) {
				summary = "[" + userEmail + "] " + summary;
			}
			
			String appName = mgr.getAppShortName();
			summary = "[" + appName + "] " + summary;
			
			if (additionalInfo != null && additionalInfo.length() > 0) {
				desc = additionalInfo + ". Dev Info: " + DeviceInfo.getDeviceSummary();
			} else {
				desc = DeviceInfo.getDeviceSummary();
			}
			
			desc = desc + ". App version, code: " + mgr.getVersionCode() + ", string: " + mgr.getVersionName();
			desc += ". Network: " + NetworkInfo.getNetworkType(context) + ", " + NetworkInfo.getNetworkName(context);
			
			log.info("final summary: " + summary + ", desc: " + desc);
			mgr.getSipClient();
			AppConfig.submitIssue(jiraUrl, projectKey, reporterName, jiraPassword, summary, desc, shouldStackTrace);
			
			
		} else {
			log.info("reach max count, report is not sent");
		}
		
		// The counter and threshold advance whether or not a report went out, and commit writes
		// them synchronously before returning.
		actionCount += 1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(keyAction, actionCount);
		editor.putLong(keyRepeatThreshold, reportRepeatThreshold);
		editor.commit();
	}
}
