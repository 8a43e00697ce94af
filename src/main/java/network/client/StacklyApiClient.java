/*
 * Singleton that builds a Retrofit StacklyApi service over one shared OkHttpClient and exposes one
 * wrapper method for each endpoint. The client is taken lazily from HttpClientProvider on the
 * first getApi call and is reused after that. setBaseUrl must be called before any request,
 * because Retrofit rejects a null base URL. Every wrapper calls getApi, so each request builds a
 * new Retrofit instance and a new Gson.
 */
package network.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pax.vas.stackly.event.bean.ConfigEventResponseDto;
import com.pax.vas.stackly.event.bean.EventUploadDto;
import com.pax.vas.stackly.event.bean.EventUploadResponseDto;
import com.pax.vas.stackly.profile.bean.ExceptionProfile;
import com.pax.vas.stackly.useranalysis.bean.AppStartRequest;
import com.pax.vas.stackly.useranalysis.bean.AppUsageRequest;
import com.pax.vas.stackly.useranalysis.bean.DeviceInfo;

import io.reactivex.Observable;

import network.api.StacklyApi;
import network.http.HttpClientProvider;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class StacklyApiClient {

    private String baseUrl;


    /**
     * getInstance runs during class initialization while INSTANCE is still null, so the instance
     * already exists before any outside call.
     */
    public static StacklyApiClient INSTANCE = getInstance();
    /**
     * volatile lets the double-checked lock in getApi publish the assigned client to other
     * threads.
     */
    private volatile OkHttpClient httpClient;


    public static StacklyApiClient getInstance() {
        if (INSTANCE == null) {
            synchronized (StacklyApiClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StacklyApiClient();
                }
            }
        }
        return INSTANCE;
    }


    public StacklyApiClient setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }


    /**
     * Because Retrofit is rebuilt on every call, a base URL changed through setBaseUrl takes
     * effect on the next request.
     */
    public StacklyApi getApi() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = HttpClientProvider.INSTANCE.getClient();
                }
            }
        }
        // Retrofit throws if baseUrl is null, or if it has path segments and does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(this.httpClient)
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(StacklyApi.class);
    }


    //配置相关
    public Call<ConfigEventResponseDto> getConfigEvents() {
        // Returns an unstarted Call; nothing is sent until the caller executes or enqueues it.
        return getApi().getConfigEvents();
    }

    //事件相关
    public Call<EventUploadResponseDto> uploadEvents(Long version, EventUploadDto eventUploadDto) {
        return getApi().uploadEvents(version, eventUploadDto);
    }

    //应用启动相关
    public Call<ResponseBody> reportAppStart(AppStartRequest appStartRequest) {
        return getApi().reportAppStart(appStartRequest);
    }

    //异常概要: profile
    public Observable<Response<ExceptionProfile>> getExceptionProfile() {
        // The request is sent only when the Observable is subscribed.
        return getApi().getExceptionProfile();
    }

    //应用使用情况
    public Call<ResponseBody> reportAppUsage(AppUsageRequest appUsageRequest) {
        return getApi().reportAppUsage(appUsageRequest);
    }

    //device info
    public Observable<Response<ResponseBody>> reportDeviceInfo(DeviceInfo deviceInfo){
        return getApi().reportDeviceInfo(deviceInfo);
    }

    public Gson createGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create();
    }
}
