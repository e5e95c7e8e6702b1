/*
 * Loads JSON from a URL as a Task. doStart enqueues an OkHttp call on the shared client. The
 * OkHttp callback reads and parses the body on OkHttp's thread, then posts the result to the
 * controller of the thread that started the task. There, onLoad stores the JSON and finishes, or
 * finishes with an RsError. Cancelling cancels the call, and onLoad drops any result that arrives
 * later.
 */
package rs.lib.mp.json;

import java.io.IOException;
import java.util.Objects;

import kotlinx.serialization.json.JsonElement;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rs.lib.mp.RsError;
import rs.lib.mp.http.HttpClientFactory;
import rs.lib.mp.task.Task;
import rs.lib.mp.thread.ThreadController;
import rs.lib.mp.thread.ThreadUtil;

/**
 * Downloads JSON off the starting thread with the app's shared OkHttpClient, and finishes on the
 * thread that started it.
 */
public class JsonLoadTask extends Task {
    private final String myUrl;
    private JsonElement myJson;
    private Call myCall;

    public JsonLoadTask(String url) {
        myUrl = url;
    }

    public String getUrl() {
        return myUrl;
    }

    public JsonElement getJson() {
        return myJson;
    }

    @Override
    protected void doStart() {
        // Starting on a thread without a looper throws here, since the result needs a thread to be
        // posted back to.
        ThreadController controller = Objects.requireNonNull(ThreadUtil.getCurrentController(), "no thread controller");
        Call call = HttpClientFactory.getClient().newCall(new Request.Builder().url(myUrl).build());
        myCall = call;
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                controller.post(() -> onLoad(call, null, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JsonElement json = null;
                String error = null;
                // The body is closed whether parsing succeeds or throws.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        json = JsonParser.parse(body.string());
                    } else {
                        // A status outside 200..299, such as 404, becomes the error "HTTP 404" and
                        // the body is not parsed.
                        error = "HTTP " + response.code();
                    }
                } catch (Exception e) {
                    // Read or parse failures become an error result, so onLoad still runs.
                    error = e.toString();
                }
                // Effectively final copies, so the lambda can capture them.
                JsonElement result = json;
                String resultError = error;
                controller.post(() -> onLoad(call, result, resultError));
            }
        });
    }

    private void onLoad(Call call, JsonElement json, String error) {
        // A result of a cancelled or replaced call is dropped.
        if (call != myCall || isCancelled() || isFinished()) {
            return;
        }
        if (error != null) {
            errorFinish(new RsError("Load error", "url=" + myUrl + "\n" + error));
            return;
        }
        myJson = json;
        done();
    }

    @Override
    protected void doCancel() {
        if (myCall != null) {
            myCall.cancel();
        }
    }
}
