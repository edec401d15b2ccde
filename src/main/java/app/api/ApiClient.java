package app.api;

import app.util.AppConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        
        if(retrofit == null) {
            
            // Builds the OkHttp client once; the body-level logging interceptor prints full
            // request and response bodies for every call.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();

                // Cached in a static field without locking; a second caller that enters before the
                // assignment builds another instance. The builder rejects a base URL that cannot be
                // parsed or does not end in "/".
                retrofit = new Retrofit.Builder()
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(AppConfig.apiBaseUrl)
                        .build();

        }
        
        return retrofit;
        
    }
    
    
    
}
