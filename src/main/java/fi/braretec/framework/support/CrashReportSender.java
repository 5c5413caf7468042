/*
 * Turns a crash report into an XML crash element with device, memory and stack-trace children,
 * logs it, and sends it through BugReporter when a Game instance exists. The game name, platform
 * name and device id come from that instance and stay empty without one. Memory appears twice: as
 * the report's own available and total strings, and as this process's runtime figures in
 * megabytes.
 */
package fi.braretec.framework.support;

import android.util.Log;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.BugReporter;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.text.DecimalFormat;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

public final class CrashReportSender implements ReportSender {

	@Override
	public final void send(CrashReportData crashReport) {
		String phoneModel = crashReport.getProperty(ReportField.PHONE_MODEL);
		String brand = crashReport.getProperty(ReportField.BRAND);
		String product = crashReport.getProperty(ReportField.PRODUCT);
		String androidVersion = crashReport.getProperty(ReportField.ANDROID_VERSION);
		
		String packageName = crashReport.getProperty(ReportField.PACKAGE_NAME);
		
		String gameName = "";
		if (Game.getInstance()!=null){
			gameName = Game.getInstance().getGameName();
		}
		String platform = "";
		String uid = "";
		if (Game.getInstance()!=null) {
			platform = Game.getInstance().platform.getPlatformName();
			uid = Game.getInstance().platform.getDeviceId();
		}
		
		
		String stack = crashReport.getProperty(ReportField.STACK_TRACE);
		
		// Joined with string concatenation, so a missing property shows up as the text null.
		String mem = crashReport.getProperty(ReportField.AVAILABLE_MEM_SIZE) + "  / " + crashReport.getProperty(ReportField.TOTAL_MEM_SIZE) + " ";
		
        java.lang.Runtime rt = java.lang.Runtime.getRuntime();
		// At most one decimal digit; for example 12.34 becomes 12.3 and 5.0 becomes 5.
		DecimalFormat df = new DecimalFormat("##.#"); 
		
		// bytes to megabytes
		float used = (rt.totalMemory() - rt.freeMemory()) / 1.048576E06F;
    	// Dividing by 1048576 converts bytes to megabytes, so 3145728 free bytes become 3.0.
    	float free = rt.freeMemory() / 1.048576E06F;
    	float max =  rt.maxMemory() / 1.048576E06F;
    	
		XmlNode entity = FastXMLReader.createElement("crash");
		entity.createChild("device")
							   .setAttribute("model", phoneModel)
							   .setAttribute("os", "android "+androidVersion)
							   .setAttribute("brand", brand)
							   .setAttribute("product", product)
							   .setAttribute("package", packageName)
							   .setAttribute("uid", uid);
		
		entity.createChild("mem")
							   .setText(mem)
							   .setAttribute("free", df.format(free))
							   .setAttribute("used", df.format(used))
							   .setAttribute("max", df.format(max));
		
		entity.createChild("stack")
								 .setText(stack);
		// The full XML is logged at debug level before any send, whether or not it is sent.
		Log.d("crash", entity.toString());
		// Sending is skipped without a Game instance; any exception from the send is printed and
		// not rethrown, so send itself returns normally.
		if (fi.braretec.framework.Game.getInstance()!=null){
			try {
				BugReporter.sendCrashReport(gameName, "android", platform, entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
