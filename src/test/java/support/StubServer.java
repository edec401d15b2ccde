/*
 * Launches a Python script as a child process on a free local port and waits for its "listening"
 * line. It then points AppConfig's three base URLs and ApiClient.retrofit at that port, so the
 * app's requests reach it. close() ends the process and clears the Retrofit instance.
 */
package support;

import android.os.Handler;
import android.os.Looper;

import app.api.ApiClient;
import app.util.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts stubs/wallpaper_server.py on a free port and points AppConfig's URLs at it. Retrofit answers
 * on the main thread, as on a device (under Robolectric it would answer on OkHttp's thread).
 */
public class StubServer implements AutoCloseable {

    private final Process process;
    public final String url;

    public StubServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder("python3", new File("stubs/wallpaper_server.py").getAbsolutePath(),
                "--port", String.valueOf(port)).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the script prints its first line; end of output or any other first line
        // destroys the process and fails.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening")) {
            process.destroy();
            throw new IllegalStateException("stub server did not start: " + line);
        }
        url = "http://127.0.0.1:" + port + "/";
        AppConfig.apiBaseUrl = url;
        AppConfig.imageBaseUrl = url;
        AppConfig.gifBaseUrl = url;
        ApiClient.retrofit = null;
        // Each Retrofit callback is posted to the main looper, so answers are delivered only while
        // a test idles that looper.
        ApiClient.retrofit = ApiClient.getRetrofit().newBuilder()
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command)).build();
    }

    @Override
    public void close() {
        process.destroy();
        ApiClient.retrofit = null;
    }
}
