/*
 * Checks SdkApiClient's delivery rules against the platform server and a raw socket. Callbacks
 * must run on the main thread, server failures must carry the server's message, and a stopped
 * server must yield a network error. A request must also go out only after the previous one is
 * answered. record() returns a callback that logs the calling thread and a one-line summary of
 * each answer into two parallel lists.
 */
package com.melvilia.gamesdk.pro.api;

import android.os.Looper;

import com.melvilia.gamesdk.SdkTest;
import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.pro.http.ErrorParser;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.net.NetworkInitializer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SdkApiClientTest extends SdkTest {

    /**
     * Index n of answers and index n of threads belong to the same answer.
     */
    private final List<String> answers = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private ResponseCallback<String> record() {
        return new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                threads.add(Thread.currentThread());
                answers.add(response);
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                threads.add(Thread.currentThread());
                // Errors read "error <isNetworkError> <code> <message>", as in the "error true -1
                // ..." that a stopped server produces.
                answers.add("error " + isNetworkError + " " + ErrorParser.getCode(ex) + " " + ErrorParser.getErrorMessage(ex));
            }
        };
    }

    @Test
    public void answersArriveOnTheMainThreadAndFailuresCarryTheServersMessage() throws Exception {
        new SdkApiClient().sendSmsCode("login", "13800000001", record());
        waitFor(() -> answers.size() == 1);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertTrue(ResponseParser.isSuccess(answers.get(0)));

        // Picks a code sure to differ from the one the server issued: "000001" if it issued
        // "000000", else "000000".
        String wrongCode = "000000".equals(PlatformServer.smsCode("13800000001")) ? "000001" : "000000";
        new SdkApiClient().loginWithVerifyCode("13800000001", wrongCode, record());
        waitFor(() -> answers.size() == 2);
        new SdkApiClient().loginWithPassword("nobody", "secret", record());
        waitFor(() -> answers.size() == 3);
        assertFalse(ResponseParser.isSuccess(answers.get(1)));
        assertEquals("验证码错误", ResponseParser.getMessage(answers.get(1)));
        assertEquals("账号或密码错误", ResponseParser.getMessage(answers.get(2)));
    }

    @Test
    public void aServerThatIsDownGivesTheRequestFailure() throws Exception {
        stopServer();
        try {
            new SdkApiClient().memberInit(record());
            waitFor(() -> answers.size() == 1);
        } finally {
            // Restarting in finally leaves a running server for the later tests and for the @After
            // stop, even if the wait times out.
            PlatformServer.start(NetworkInitializer.getBaseUrl());
        }
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals("error true -1 网络异常，请检查网络后重试", answers.get(0));
    }

    /**
     * Plays the server on its address: answers the request and gives back all that the SDK sent
     * before it hung up.
     */
    private static String answer(Socket socket) throws IOException {
        // A 5 s read limit makes a stuck client fail the test instead of hanging it.
        socket.setSoTimeout(5000);
        // A minimal HTTP reply: a two-byte body "{}" and Connection: close.
        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
        // Half-closing marks the end of the reply while the request can still be read.
        socket.shutdownOutput();
        // readAllBytes runs until the client closes its side, so it returns the whole request,
        // body included.
        return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aRequestIsSentOnlyAfterTheOneBeforeItIsAnswered() throws Exception {
        new SdkApiClient().memberInit(record());
        waitFor(() -> answers.size() == 1);
        stopServer();
        URI base = URI.create(NetworkInitializer.getBaseUrl());
        // A bare socket listens on the server's host and port, so the connection for each request
        // can be seen on its own.
        try (ServerSocket server = new ServerSocket(base.getPort(), 50, InetAddress.getByName(base.getHost()))) {
            new SdkApiClient().sendSmsCode("login", "13800000001", record());
            new SdkApiClient().sendSmsCode("login", "13800000002", record());
            server.setSoTimeout(5000);
            try (Socket first = server.accept()) {
                // A second connection within 500 ms, while the first is still unanswered, would
                // mean the client did not wait.
                server.setSoTimeout(500);
                try (Socket early = server.accept()) {
                    fail("the second request was sent before the first was answered");
                } catch (SocketTimeoutException expected) {
                    // The timeout is the expected path, and the first connection must carry the
                    // first phone number.
                    assertTrue(answer(first).contains("phone=13800000001"));
                }
            }
            server.setSoTimeout(5000);
            try (Socket second = server.accept()) {
                assertTrue(answer(second).contains("phone=13800000002"));
            }
            // Three answers in all: the earlier memberInit and both SMS requests.
            waitFor(() -> answers.size() == 3);
        } finally {
            PlatformServer.start(NetworkInitializer.getBaseUrl());
        }
    }
}
