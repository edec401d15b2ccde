package app.api;

import c.d.d.j;

import app.util.AppConfig;

import f.u;
import f.y;

import i.l;
import i.o;
import i.q;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class ApiClient {

    public static o retrofit;

    public static o getRetrofit() {
        
        if(retrofit == null) {
            
            l platform = l.a;

            List converterFactories = new ArrayList<>();

            List adapterFactories = new ArrayList<>();

            // Builds the OkHttp client once; the body-level logging interceptor prints full
            // request and response bodies for every call.
            y.b_2 clientBuilder = new y.b_2();

            f.m0.a_2 loggingInterceptor = new f.m0.a_2();
            f.m0.a_2.a_3 level = f.m0.a_2.a_3.BODY;
            // Keeps the builder's rule that the level is never null; the level is a constant here,
            // so this check cannot fire.
            if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
            loggingInterceptor.b = level;
                clientBuilder.e.add(loggingInterceptor);

            y client = new y(clientBuilder);

            // Both checks guard the same client, which serves as the call factory as well.
            q.a(client, "client == null");
            q.a(client, "factory == null");

            j gson = new j();
            i.r.a.a_2 gsonFactory = new i.r.a.a_2(gson);
            q.a(gsonFactory, "factory == null");
            converterFactories.add(gsonFactory);

            String baseUrl = AppConfig.baseUrl;
            q.a(baseUrl, "baseUrl == null");
            u httpUrl = u.d(baseUrl);

            // u.d returns null rather than throwing on a string it cannot parse, so the bad value
            // is reported here.
            if (httpUrl == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            q.a(httpUrl, "baseUrl == null");

            List<String> pathSegments = httpUrl.f_3;
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
            }

            Object callbackExecutor = platform.a();

            // Make a defensive copy of the adapters and add the default Call adapter.
            List callAdapterFactories = new ArrayList<>(adapterFactories);
            // The platform's default call adapter goes last so any factory in adapterFactories is
            // tried first.
            callAdapterFactories.add(platform.a((Executor) callbackExecutor));

            // Make a defensive copy of the converters.
            List converterFactoriesDefensiveCopy = new ArrayList<>(1 + converterFactories.size());

            // Add the built-in converter factory first.
            converterFactoriesDefensiveCopy.add(new i.a_2());
            // The built-in converter stays ahead of Gson, so the types it handles are never passed
            // to Gson.
            converterFactoriesDefensiveCopy.addAll(converterFactories);

            if (httpUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }

                // Cached in a static field without locking; a second caller that enters before the
                // assignment builds another instance.
                retrofit = new o(
                        client,
                        httpUrl,
                        Collections.unmodifiableList(converterFactoriesDefensiveCopy),
                        Collections.unmodifiableList(callAdapterFactories),
                        (Executor) callbackExecutor,
                        false);

        }
        
        return retrofit;
        
    }
    
    
    
}
