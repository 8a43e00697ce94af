/*
 * Collects the settings an app supplies before start-up, with defaults for the preference file and
 * the form URL. The access key is read from the manifest on each call rather than stored.
 * shouldInit checks that the application, key and secret are present before setup proceeds.
 */
package stackly.internal.sdk.core.bootstrap;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pax.vas.stackly.reporter.exception.InitFailedException;

import static app.config.StacklyConfig.ACCESS_KEY_NAME;
import static app.config.StacklyConfig.BASE_URL;
import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static app.config.StacklyConfig.ERROR_REPORT_CONFIG_FILE;

/**
 * What the app set before init; the access key comes from the app's manifest meta-data.
 */
public class BaseConfig {

    private Application application;
    /**
     * Set by setApplication to the time of that call, in milliseconds since the epoch, and 0 until
     * then.
     */
    private long installTime;
    private String spFileName = ERROR_REPORT_CONFIG_FILE;
    private String secret;
    private boolean bypassInit;
    /**
     * The default upload target, which setFormUri replaces.
     */
    private String formUri = BASE_URL + CRASH_REPORT_PATH;
    private String alias;
    private String description;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
        // Calling setApplication again resets this time.
        this.installTime = System.currentTimeMillis();
    }

    public long getInstallTime() {
        return installTime;
    }

    /**
     * @return the access key in the app's manifest meta-data, or null
     */
    public String getAppKey() {
        // Without an application there is no package manager to ask, so the key counts as absent.
        if (application == null) {
            return null;
        }
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data at all gets null here instead of a NullPointerException.
            return metaData == null ? null : metaData.getString(ACCESS_KEY_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name also yields a missing key.
            return null;
        }
    }

    public String getSpFileName() {
        return spFileName;
    }

    public void setSpFileName(String spFileName) {
        this.spFileName = spFileName;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setBypassInit(boolean bypassInit) {
        this.bypassInit = bypassInit;
    }

    public String getFormUri() {
        return formUri;
    }

    public void setFormUri(String formUri) {
        this.formUri = formUri;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return false when init is bypassed
     * @throws InitFailedException when the application, the access key or the secret is missing
     */
    public boolean shouldInit() {
        // Checked first, so bypassing setup skips every check below and throws nothing.
        if (bypassInit) {
            return false;
        }
        // Tested before the key because getAppKey returns null without an application, which would
        // otherwise be reported as a missing key.
        if (application == null) {
            throw new InitFailedException("Stackly#install must be called before init");
        }
        String appKey = getAppKey();
        // An empty key fails the same way as a missing one.
        if (appKey == null || appKey.isEmpty()) {
            throw new InitFailedException("Missing meta-data " + ACCESS_KEY_NAME + " in the app's manifest");
        }
        if (secret == null || secret.isEmpty()) {
            throw new InitFailedException("Missing secret: call Stackly#setSecret");
        }
        return true;
    }
}
