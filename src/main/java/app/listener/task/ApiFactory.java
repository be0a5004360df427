/*
 * Builds service clients as a process-wide singleton that also supplies the network pieces they
 * use. create reads a service's public static scheme and host, sets up an OkHttp client with the
 * given timeouts and a header interceptor, and lets Retrofit implement the interface. It then
 * wraps that implementation in a dynamic proxy. The proxy answers WEBVIEW-marked methods locally
 * by building a page address with webUrl, and passes every other call to the Retrofit
 * implementation. Header values are read again for each request, so configuration changes reach
 * clients that were already made.
 */
package app.listener.task;

import app.config.AppConfig;
import app.config.TimeoutConfig;
import app.config.model.ConfigStore;
import app.config.model.StoreType;
import app.network.NetworkConfigProvider;
import app.sdk.core.common.internal.network.ApiCall;
import app.sdk.core.common.internal.network.WebUrl;
import app.sdk.signing.converter.JsonConverterFactory;

import com.navercorp.nng.android.sdk.api.Host;
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Makes the clients of the service interfaces. A service interface names its host and scheme in the
 * static fields {@code host} ({@link Host}) and {@code scheme} ({@link Protocol}); its methods return
 * {@link ApiCall}s, or, when marked {@code @WEBVIEW}, the {@link WebUrl} of a page on the host the mark
 * names.
 */
public final class ApiFactory implements NetworkConfigProvider {

    private static final ApiFactory INSTANCE = new ApiFactory();

    public static ApiFactory get() {
        return INSTANCE;
    }

    private ApiFactory() {
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service, TimeoutConfig timeoutConfig) {
        // A missing, non-public or wrongly typed field falls back to HTTPS and NNG_API.
        final Protocol scheme = staticField(service, "scheme", Protocol.class, Protocol.HTTPS);
        Host host = staticField(service, "host", Host.class, Host.NNG_API);
        // Timeouts are taken as milliseconds; a null config uses TimeoutConfig.DEFAULT.
        TimeoutConfig timeouts = timeoutConfig != null ? timeoutConfig : TimeoutConfig.DEFAULT;

        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(timeouts.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeouts.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeouts.writeTimeout, TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : getInterceptors()) {
            client.addInterceptor(interceptor);
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host.baseUrl(scheme) + "/")
                .client(client.build())
                .addCallAdapterFactory(createCallAdapterFactory(timeouts))
                .addConverterFactory(getConverterFactory())
                .build();
        final T api = retrofit.create(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            // equals, hashCode and toString go straight to the Retrofit object.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(api, args);
            }
            WEBVIEW webview = method.getAnnotation(WEBVIEW.class);
            if (webview != null) {
                // Page addresses use the host named by the mark together with the service's own
                // scheme, and no request is made.
                return webUrl(webview.value().baseUrl(scheme), method, args);
            }
            try {
                return method.invoke(api, args);
            } catch (InvocationTargetException e) {
                // Unwrapping lets callers see the original exception instead of the reflection
                // wrapper.
                throw e.getCause();
            }
        });
    }

    /** The page's address: the host, the {@code @GET} path with its {@code @Path}s filled in, the {@code @Query}s. */
    static WebUrl webUrl(String baseUrl, Method method, Object[] args) throws UnsupportedEncodingException {
        GET get = method.getAnnotation(GET.class);
        // A method without GET gets an empty path, which becomes "/" further down.
        String path = get != null ? get.value() : "";
        StringBuilder query = new StringBuilder();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object value = args != null ? args[i] : null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Path) {
                    Path p = (Path) annotation;
                    // A null path value becomes the text "null", and every occurrence of the
                    // placeholder is replaced.
                    String text = String.valueOf(value);
                    // Unless a value is marked encoded, it is form-encoded as UTF-8, so a space
                    // becomes "+". E.g. GET "user/{id}" with id "a b" and Query "lang" set to "en"
                    // gives baseUrl + "/user/a+b?lang=en".
                    path = path.replace("{" + p.value() + "}", p.encoded() ? text : URLEncoder.encode(text, "UTF-8"));
                } else if (annotation instanceof Query && value != null) {
                    Query q = (Query) annotation;
                    query.append(query.length() == 0 ? '?' : '&')
                            .append(q.value()).append('=')
                            .append(q.encoded() ? String.valueOf(value) : URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            }
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return new WebUrl(baseUrl + path + query);
    }

    private static <V> V staticField(Class<?> service, String name, Class<V> type, V fallback) {
        try {
            // getField finds only public fields, and get(null) reads the field as a static one;
            // any failure is caught below.
            Object value = service.getField(name).get(null);
            return type.isInstance(value) ? type.cast(value) : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(chain -> {
            // header() replaces any value of the same name already on the request instead of
            // adding a second one.
            Request.Builder request = chain.request().newBuilder();
            // getHeaders is called for each request, so keys changed in the config store apply
            // from the next call.
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return chain.proceed(request.build());
        });
        // A new list and a new interceptor are made on every call.
        return interceptors;
    }

    @Override
    public CallAdapter.Factory createCallAdapterFactory(TimeoutConfig timeoutConfig) {
        return new ApiCall.AdapterFactory();
    }

    @Override
    public Converter.Factory getConverterFactory() {
        return new JsonConverterFactory();
    }

    /** The client keys of the NNG service, sent with every request. */
    @Override
    public Map<String, String> getHeaders() {
        ConfigStore.ServiceConfig nng = AppConfig.getConfigStore().get(StoreType.NNG);
        // Without a client id no key headers are sent; the secret is sent only together with an
        // id.
        if (nng.clientId.isEmpty()) {
            return Collections.emptyMap();
        }
        // The map keeps insertion order, so the id header goes out before the secret header.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Naver-Client-Id", nng.clientId);
        headers.put("X-Naver-Client-Secret", nng.clientSecret);
        return headers;
    }
}
