package fi.braretec.jump.android;

import android.app.Application;

import fi.braretec.framework.support.CrashReportSender;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * The Android application: crash reports are collected by ACRA and sent by CrashReportSender, with the fields it reads.
 */
@ReportsCrashes(formKey = "", customReportContent = { ReportField.PHONE_MODEL, ReportField.BRAND, ReportField.PRODUCT,
		ReportField.ANDROID_VERSION, ReportField.PACKAGE_NAME, ReportField.AVAILABLE_MEM_SIZE, ReportField.TOTAL_MEM_SIZE,
		ReportField.STACK_TRACE })
public class JumpApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// init comes first, so that getErrorReporter has a reporter to return.
		ACRA.init(this);
		// Replaces ACRA's default senders, so reports go only to CrashReportSender.
		ACRA.getErrorReporter().setReportSender(new CrashReportSender());
	}
}
