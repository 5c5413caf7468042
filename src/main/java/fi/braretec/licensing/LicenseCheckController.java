/*
 * Runs a license check on its Handler's thread. checkLicense stores the policy and public key and
 * posts message 123; handleMessage builds the LicenseChecker on first use and calls checkAccess
 * with the constructor's callback. Later checks reuse that checker, so a policy or key passed
 * after the first check is not applied. onDestroy releases the checker once, using checking as a
 * done flag.
 */
package fi.braretec.licensing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

public final class LicenseCheckController implements Handler.Callback {
    private volatile LicenseChecker checker;
    private final LicenseCheckerCallback callback;
    private volatile boolean checking;
    private volatile Policy policy;
    private volatile String publicKey;
    /**
     * new Handler(this) binds to the Looper of the thread that constructs this controller, where
     * handleMessage will run.
     */
    private final Handler handler = new Handler(this);
    private final Activity activity;

    public LicenseCheckController(Activity activity, LicenseCheckerCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void checkLicense(Policy policy, String publicKey) {
        this.policy = policy;
        this.publicKey = publicKey;
        this.handler.sendEmptyMessage(123);
    }

    public void onDestroy() {
        if (!this.checking && this.checker != null) {
            this.checking = true;
            this.checker.onDestroy();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 123) {
            if (this.checker == null) {
                this.checker = new LicenseChecker(this.activity, this.policy, this.publicKey);
            }
            this.checker.checkAccess(this.callback);
        }
        return true;
    }
}
