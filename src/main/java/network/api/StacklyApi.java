/*
 * Retrofit declarations for the server's client API: event config and upload, app start, app
 * usage, exception profile and device info. Each path is relative to the Retrofit base URL.
 * Methods returning Call are executed by their caller, while Observable ones send only when
 * subscribed.
 */
package network.api;

import com.pax.vas.stackly.event.bean.ConfigEventResponseDto;
import com.pax.vas.stackly.event.bean.EventUploadDto;
import com.pax.vas.stackly.event.bean.EventUploadResponseDto;
import com.pax.vas.stackly.profile.bean.ExceptionProfile;
import com.pax.vas.stackly.useranalysis.bean.AppStartRequest;
import com.pax.vas.stackly.useranalysis.bean.AppUsageRequest;
import com.pax.vas.stackly.useranalysis.bean.DeviceInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import static app.config.StacklyConfig.CUSTOM_EVENT_VERSION_HEADER;

/**
 * The Stackly server's API, on paths beside the crash-report path.
 */
public interface StacklyApi {
    /**
     * Shared prefix of every path below.
     */
    String APP_CLIENT = "pdc/stacklytics/api/app_client/";

    @GET(APP_CLIENT + "event/config")
    Call<ConfigEventResponseDto> getConfigEvents();

    /**
     * Retrofit leaves out a header whose value is null, so a null version sends no version header.
     */
    @POST(APP_CLIENT + "event/upload")
    Call<EventUploadResponseDto> uploadEvents(@Header(CUSTOM_EVENT_VERSION_HEADER) Long version, @Body EventUploadDto eventUploadDto);

    @POST(APP_CLIENT + "app_start")
    Call<ResponseBody> reportAppStart(@Body AppStartRequest appStartRequest);

    /**
     * The Response wrapper keeps the HTTP status and headers as well as the parsed profile.
     */
    @GET(APP_CLIENT + "exception_profile")
    Observable<Response<ExceptionProfile>> getExceptionProfile();

    @POST(APP_CLIENT + "app_usage")
    Call<ResponseBody> reportAppUsage(@Body AppUsageRequest appUsageRequest);

    @POST(APP_CLIENT + "device_info")
    Observable<Response<ResponseBody>> reportDeviceInfo(@Body DeviceInfo deviceInfo);
}
