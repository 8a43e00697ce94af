package stackly.internal.sdk.core.bootstrap;

import android.app.Application;
import android.net.Uri;

import com.pax.vas.stackly.sender.ErrorReportSenderFactory;

import org.acra.ACRA;
import org.acra.config.ACRAConfiguration;

import app.preference.PreferenceHelper;
import network.client.StacklyApiClient;
import stackly.internal.sdk.core.event.EventReporter;

import static app.config.StacklyConfig.ALIAS_KEY;

/**
 * Sets up the error reporter from the app's configuration.
 */
public class ReporterBootstrap {

    public static final ReporterBootstrap errorReporter = new ReporterBootstrap();

    private BaseConfig config;

    public void init(BaseConfig config) {
        this.config = config;
        Application app = config.getApplication();
        PreferenceHelper.setSpFileName(config.getSpFileName());
        PreferenceHelper.putString(app, ALIAS_KEY, config.getAlias());
        Uri formUri = Uri.parse(config.getFormUri());
        StacklyApiClient.INSTANCE.setBaseUrl(formUri.getScheme() + "://" + formUri.getEncodedAuthority() + "/");
        ACRA.init(app, new ACRAConfiguration(config.getFormUri(), config.getAppKey(), config.getSecret(),
                config.getInstallTime(), ErrorReportSenderFactory.class));
        // Fetch the event list once, so that the first events can be checked.
        EventReporter.requestSync(app);
    }

    /**
     * Sets the reporter up again, with the given preference file.
     */
    public void init(String fileName) {
        config.setSpFileName(fileName);
        init(config);
    }
}
