/*
 * Adapts a Retrofit call to the listener-and-error-callback style. enqueue posts onPreExecute to
 * the main thread, runs the call asynchronously, and then posts exactly one outcome: a
 * CompleteRunnable with the body, onCancel(true) for a cancelled call, or the error callback
 * followed by onCancel(false). execute is the blocking variant that turns HTTP errors into
 * IOException. The nested factory lets Retrofit service methods declare ApiCall or ApiTask as
 * their return type.
 */
package app.sdk.core.common.internal.network;

import android.os.Handler;
import android.os.Looper;

import app.error.ErrorCode;
import app.error.ResponseCallback;
import app.listener.task.ApiTask;
import app.listener.task.CompleteRunnable;
import app.listener.task.PreExecuteRunnable;
import app.listener.task.ResultListener;

import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse;
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A request of a service interface: {@link #enqueue} runs it in the background and answers on the main
 * thread, {@link #execute} runs it on the calling thread.
 */
public final class ApiCall<T> implements ApiTask<T> {

    /**
     * All listener and error callbacks go through this main-looper handler, so they run on the UI
     * thread in posting order.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Call<T> call;

    public ApiCall(Call<T> call) {
        this.call = call;
    }

    @Override
    public void enqueue(final ResultListener<? super T> listener, final ResponseCallback errorCallback) {
        final ResultListener.Task task = listener != null ? new ResultListener.Task("ApiCall", listener) : null;
        if (task != null) {
            // Posted before the call starts, so it is queued ahead of any outcome that this
            // handler receives later.
            MAIN.post(new PreExecuteRunnable(task));
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                T body = response.body();
                if (response.isSuccessful() && body != null) {
                    if (task != null) {
                        MAIN.post(new CompleteRunnable(task, body));
                    }
                } else if (response.isSuccessful()) {
                    // A 2xx answer with no body, such as 204, is reported as a failure with
                    // sub-code 0.
                    fail(response.code(), 0, "empty response");
                } else {
                    // Example: a 404 whose error body cannot be parsed gives fail(404, 0,
                    // response.message()), the HTTP reason phrase.
                    ErrorResponse error = readError(response.errorBody());
                    fail(response.code(), error != null ? error.getErrorCode() : 0,
                            error != null && error.getErrorMessage() != null ? error.getErrorMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // A cancelled call reaches only the listener, with forceCancel true, and the error
                // callback is skipped.
                if (c.isCanceled()) {
                    if (listener != null) {
                        MAIN.post(() -> listener.onCancel(true));
                    }
                } else {
                    // String.valueOf turns a null exception message into the text "null".
                    fail(ErrorCode.COMMON_ERROR.code, 0, String.valueOf(t.getMessage()));
                }
            }

            private void fail(final int code, final int subCode, final String message) {
                // Both callbacks run in one main-thread task, the error callback first.
                MAIN.post(() -> {
                    if (errorCallback != null) {
                        errorCallback.onError(code, subCode, message);
                    }
                    if (listener != null) {
                        listener.onCancel(false);
                    }
                });
            }
        });
    }

    /** Runs the request on this thread; a failed answer is an IOException. */
    public T execute() throws IOException {
        Response<T> response = call.execute();
        // A 2xx answer returns its body as it is, which may be null.
        if (!response.isSuccessful()) {
            ErrorResponse error = readError(response.errorBody());
            throw new IOException("HTTP " + response.code()
                    + (error != null ? " " + error.getErrorCode() + " " + error.getErrorMessage() : ""));
        }
        return response.body();
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    private static ErrorResponse readError(ResponseBody errorBody) {
        if (errorBody == null) {
            return null;
        }
        try {
            // string() reads the whole body. Any parse failure yields null, and the finally block
            // closes the body on every path.
            return GsonSingleton.feedGson.fromJson(errorBody.string(), ErrorResponse.class);
        } catch (Exception e) {
            return null;
        } finally {
            errorBody.close();
        }
    }

    /** Lets service interfaces return {@link ApiCall} (or {@link ApiTask}) from Retrofit. */
    public static final class AdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            Class<?> raw = getRawType(returnType);
            // Returning null tells Retrofit to try the next factory for other return types.
            if (raw != ApiCall.class && raw != ApiTask.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException("ApiCall must have a type argument");
            }
            // The upper bound unwraps wildcards, so ApiCall<? extends Foo> gives Foo.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public ApiCall<Object> adapt(Call<Object> call) {
                    return new ApiCall<>(call);
                }
            };
        }
    }
}
