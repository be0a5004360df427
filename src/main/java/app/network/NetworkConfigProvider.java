/*
 * Contract for supplying HTTP client setup: OkHttp interceptors, a Retrofit call adapter factory
 * built from a TimeoutConfig, a converter factory and request headers.
 */
package app.network;

import app.config.TimeoutConfig;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public interface NetworkConfigProvider {

    List<Interceptor> getInterceptors();

    CallAdapter.Factory createCallAdapterFactory(TimeoutConfig timeoutConfig);

    Converter.Factory getConverterFactory();

    Map<String, String> getHeaders();
}
