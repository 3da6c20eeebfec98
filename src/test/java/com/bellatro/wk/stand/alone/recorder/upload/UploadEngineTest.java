/*
 * Tests run the upload engine end to end against a loopback HttpServer that records the file part
 * of each request. setUp starts the server on a free port, creates UploadService and initialises
 * UploadManager with an HttpUploadClient. It also writes a seeded random file of 5 MiB plus 1000
 * bytes. Each test starts an UploadTask, waits on a Listener's latches, then checks the request
 * count and compares the joined parts with the file. The server can fail its first request to
 * exercise retry, and the listener can pause the task at its second chunk to exercise pause and
 * resume.
 */
package com.bellatro.wk.stand.alone.recorder.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.bellatro.wk.stand.alone.recorder.upload.http.ULHttpResponse;
import com.bellatro.wk.stand.alone.recorder.upload.http.client.HttpUploadClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The engine's retry and pause paths against a small local server that keeps each file part. */
@RunWith(RobolectricTestRunner.class)
public class UploadEngineTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private ServiceController<UploadService> service;
    /**
     * Server threads write these while the test thread reads them, hence the concurrent list, the
     * atomic counter and the volatile flag.
     */
    private final List<byte[]> parts = new CopyOnWriteArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();
    private volatile boolean dropFirst;
    private byte[] content;
    private String path;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/up", exchange -> {
            // The body is read in full before the drop check, and the exception leaves that
            // exchange without a response.
            byte[] body = readAll(exchange.getRequestBody());
            // Counts every request, including the dropped one. Only the first request can be
            // dropped, so a retry reaches the normal path.
            if (requests.incrementAndGet() == 1 && dropFirst) {
                throw new IllegalStateException("drop the connection");
            }
            // ISO-8859-1 maps each byte to one char, so indexes into text are byte offsets into
            // body. The part runs from after the first blank line, which ends the part headers, to
            // the CRLF before the closing boundary.
            String text = new String(body, "ISO-8859-1");
            int from = text.indexOf("\r\n\r\n") + 4;
            int to = text.lastIndexOf("\r\n--AndroidUploadService--");
            parts.add(java.util.Arrays.copyOfRange(body, from, to));
            byte[] reply = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        service = Robolectric.buildService(UploadService.class).create();
        UploadManager.init(RuntimeEnvironment.getApplication(), new HttpUploadClient());
        // 5,243,880 bytes, which the engine sends as two requests in these tests. The fixed seed
        // makes the content the same on every run.
        content = new byte[5 * 1024 * 1024 + 1000];
        new Random(1).nextBytes(content);
        File file = tmp.newFile("lesson.mp4");
        Files.write(file.toPath(), content);
        path = file.getPath();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop(0);
    }

    private String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/up";
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8 KiB reads until read returns -1.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Joins the parts in arrival order, so the comparison with content also proves the chunks
     * arrived in file order.
     */
    private byte[] joinedParts() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /**
     * done counts down on success and on failure alike, so failure must be checked separately; it
     * stays null after a success. secondChunk fires once the pause has been issued.
     */
    private static class Listener implements UploadManager.UploadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final CountDownLatch secondChunk = new CountDownLatch(1);
        UploadTask pauseAtSecondChunk;
        volatile String failure;

        @Override
        public void onChunkStart(int index, int total, ULTaskInfo info, UploadChunk chunk) {
            // Index 1 is the second chunk. The field is cleared so that the chunk's start after
            // resume does not pause the task again.
            if (index == 1 && pauseAtSecondChunk != null) {
                UploadManager.pause(pauseAtSecondChunk);
                pauseAtSecondChunk = null;
                secondChunk.countDown();
            }
        }

        @Override
        public void onProgress(long uploadedSize, long totalSize, ULTaskInfo info) {
        }

        @Override
        public void onSuccess(ULTaskInfo info, ULHttpResponse response) {
            done.countDown();
        }

        @Override
        public void onFailure(ULTaskInfo info, String error) {
            failure = error;
            done.countDown();
        }
    }

    @Test
    public void droppedConnectionIsRetriedAndTheFileArrivesWhole() throws Exception {
        dropFirst = true;
        UploadTask task = new UploadTask.Builder(path, url()).build();
        Listener listener = new Listener();
        task.setListener(listener);
        UploadManager.start(task);

        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        assertEquals(null, listener.failure);
        // Three requests: the dropped first one, its retry, and the second chunk.
        assertEquals(3, requests.get());
        assertArrayEquals(content, joinedParts());
    }

    @Test
    public void pausedTaskSendsNothingUntilResumed() throws Exception {
        UploadTask task = new UploadTask.Builder(path, url()).build();
        Listener listener = new Listener();
        listener.pauseAtSecondChunk = task;
        task.setListener(listener);
        UploadManager.start(task);

        assertTrue(listener.secondChunk.await(30, TimeUnit.SECONDS));
        // Gives the engine half a second in which it could still send. One request means only the
        // first chunk went out, and getState must read 2 while paused.
        Thread.sleep(500);
        assertEquals(1, requests.get());
        assertEquals(2, task.getTaskInfo().getState());

        UploadManager.resume(task);
        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        // Resume sends only the second chunk, making two requests in all rather than a restart
        // from the first.
        assertEquals(2, requests.get());
        assertArrayEquals(content, joinedParts());
    }

    @Test
    public void uploadStartedBeforeTheServiceIsCreatedArrivesAndThenStopsTheService() throws Exception {
        // With the service destroyed first, the upload runs with no live service. The test expects
        // the file to arrive anyway and UploadService to be stopped afterwards.
        service.destroy();
        UploadTask task = new UploadTask.Builder(path, url()).build();
        Listener listener = new Listener();
        task.setListener(listener);
        UploadManager.start(task);

        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        assertArrayEquals(content, joinedParts());
        Intent stopped = null;
        // Polls up to 100 times at 50 ms, about five seconds, because the stop may come after
        // onSuccess. If no stop is recorded, stopped stays null and the assertion below throws
        // NullPointerException.
        for (int i = 0; i < 100 && stopped == null; i++) {
            Thread.sleep(50);
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        }
        assertEquals(UploadService.class.getName(), stopped.getComponent().getClassName());
    }
}
