/*
 * Fetches the exception profile from the server when the caller's version is newer than the cached
 * one, and caches the response in preferences under EXCEPTION_PROFILE_KEY. The request is
 * subscribed on a new RxJava thread, so the method returns at once and the result is written
 * later.
 */
package app.crash.upload;

import android.content.Context;

import com.pax.vas.stackly.profile.bean.ExceptionProfile;

import app.preference.PreferenceHelper;

import io.reactivex.schedulers.Schedulers;

import network.client.StacklyApiClient;
import network.observer.ResponseObserver;

import retrofit2.Response;

import static app.config.StacklyConfig.EXCEPTION_PROFILE_KEY;

public class ExceptionProfileUploader {

    public void refreshExceptionProfile(long localVersion, Context context) {
        // A localVersion of 1 or less skips everything, so nothing is fetched even when no profile
        // is cached.
        if (localVersion > 1) {
            final ExceptionProfile ep = PreferenceHelper.getObject(context, EXCEPTION_PROFILE_KEY, ExceptionProfile.class, null);
            // A missing stored profile, or one without a version, counts as outdated, so any
            // localVersion above 1 then causes a fetch.
            if (ep == null || ep.getVersion() == null || ep.getVersion() < localVersion) {
                // The response callback runs off the caller's thread, on the thread that
                // subscribeOn creates.
                StacklyApiClient.INSTANCE
                        .getExceptionProfile()
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new ResponseObserver<Response<ExceptionProfile>>() {
                            @Override
                            public void onResponse(Response<ExceptionProfile> r) {
                                super.onResponse(r);
                                // A non-2xx response or an empty body leaves the cached profile
                                // unchanged, so a later call with the same localVersion tries the
                                // fetch again.
                                if (r.isSuccessful()) {
                                    ExceptionProfile exceptionProfile = r.body();
                                    if (exceptionProfile != null) {
                                        PreferenceHelper.putObject(context, EXCEPTION_PROFILE_KEY, exceptionProfile);
                                    }
                                }
                            }
                        });
            }
        }
    }
}
