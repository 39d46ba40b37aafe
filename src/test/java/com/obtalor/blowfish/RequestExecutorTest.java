package com.obtalor.blowfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.TestBackend;
import biz.solmevan.main.api.EventsRequest;
import biz.solmevan.main.api.VersionsRequest;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.Version;

import com.obtalor.blowfish.auth.AndroidAuthenticator;
import com.obtalor.blowfish.cache.CacheKeys;
import com.obtalor.blowfish.cache.DefaultCache;
import com.obtalor.blowfish.cache.ResponseCacheEntry;
import com.obtalor.blowfish.exception.BlowFishError;
import com.obtalor.blowfish.exception.ConsumeInputStreamError;
import com.obtalor.blowfish.exception.MaxResponseSizeReachedError;
import com.obtalor.blowfish.exception.NotFoundError;
import com.obtalor.blowfish.exception.RequestStoppedError;
import com.obtalor.blowfish.exception.StatusCodeError;
import com.obtalor.blowfish.exception.UnauthorizedError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Object> results = new ArrayList<>();
    private final List<Boolean> fromCache = new ArrayList<>();
    private final AtomicReference<BlowFishError> error = new AtomicReference<>();

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <R extends Request> R run(R request) throws Exception {
        request.setOnFinishListener(new ResponseListener() {
            @Override
            public void onResponse(Object response, boolean cached) {
                results.add(response);
                fromCache.add(cached);
            }
        });
        request.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError e) {
                error.set(e);
            }
        });
        int before = results.size();
        RequestFacade.addRequest(request);
        TestBackend.await(() -> results.size() > before || error.get() != null);
        return request;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> lastList() {
        return (List<T>) results.get(results.size() - 1);
    }

    @Test
    public void versionsRequestListsTheArchivesOfTheGuide() throws Exception {
        run(new VersionsRequest(576));
        List<Version> versions = lastList();
        assertEquals(1, versions.size());
        assertEquals(3950, versions.get(0).getId());
        assertEquals("EN", versions.get(0).getLanguage());
        assertEquals(new File(TestBackend.DATA, "guides/576/EN3950.zip").length(), versions.get(0).getDimension());
    }

    @Test
    public void eventsRequestFiltersByGuideLanguageAndPoint() throws Exception {
        run(new EventsRequest(576, "EN"));
        List<Event> all = lastList();
        assertEquals(5, all.size());
        for (Event event : all) assertEquals("EN", event.getLanguage());

        run(new EventsRequest(576, "EN", 101));
        List<Event> ofPoint = lastList();
        assertEquals(3, ofPoint.size());
        for (Event event : ofPoint) assertEquals(101, event.getIdPoint());
    }

    @Test
    public void statusErrorsReachTheErrorListener() throws Exception {
        run(new FileRequest("/99999", tmp.newFile(), false, JecoApplication.getDownloadConfig()) {
            @Override
            public void notifyResult(File data, boolean fromCache) {
            }
        });
        assertTrue(error.get() instanceof NotFoundError);
        assertEquals(404, ((StatusCodeError) error.get()).getStatusCode());

        // a configuration without credentials is refused by the download service
        error.set(null);
        NetworkConfig anonymous = NetworkConfig.createHttp("localhost", "/v4/Server/Download");
        anonymous.setAuthenticator(new AndroidAuthenticator());
        VersionsRequest request = new VersionsRequest(576);
        request.setConfig(anonymous);
        run(request);
        assertTrue(error.get() instanceof UnauthorizedError);
        assertTrue(results.isEmpty());
    }

    @Test
    public void aSecondRequestIsServedFromTheCache() throws Exception {
        run(new EventsRequest(576, "EN", 104));
        run(new EventsRequest(576, "EN", 104));
        assertEquals(Arrays.asList(false, true), fromCache);
    }

    @Test
    public void aStaleEntryIsUsedWhenTheNetworkFails() throws Exception {
        // nothing listens on 127.0.0.2
        NetworkConfig offline = NetworkConfig.createHttp("127.0.0.2", "/v4/backend/api");
        offline.setCache(new DefaultCache());
        EventsRequest request = new EventsRequest(576, "IT");
        request.setConfig(offline);
        String url = "http://127.0.0.2:80/v4/backend/api/Evento?" + UrlParams.encodeParams(request.getParameters());
        String body = "{\"Evento\":[]}";
        new DefaultCache().put(CacheKeys.fromUrl(url), new ResponseCacheEntry(body.getBytes(StandardCharsets.UTF_8), 0));
        assertNull(new DefaultCache().get(CacheKeys.fromUrl(url)));

        run(request);
        assertNull(error.get());
        assertTrue(lastList().isEmpty());
    }

    @Test
    public void aDownloadResumesWithARangeHeader() throws Exception {
        byte[] archive = Files.readAllBytes(new File(TestBackend.DATA, "guides/576/EN3950.zip").toPath());
        File file = tmp.newFile("part.zip");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(archive, 0, 1000);
        }
        NetworkConfig config = JecoApplication.getDownloadConfig();
        run(new FileRequest("/3950", file, true, config) {
            @Override
            public void notifyResult(File data, boolean fromCache) {
            }
        });
        assertEquals("Range", config.getHeaders().get(0).getName());
        assertEquals(file, results.get(0));
        assertArrayEquals(archive, Files.readAllBytes(file.toPath()));
    }

    /**
     * A queue listener that marks the queue's finish.
     */
    private static QueueListener finishing(final boolean[] finished) {
        return new QueueListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }

            @Override
            public void onCancel() {
            }
        };
    }

    @Test
    public void aQueueStoppedDuringADownloadDropsThePartialFile() throws Exception {
        final boolean[] finished = {false};
        final boolean[] stopped = {false};
        final RequestQueue queue = RequestFacade.newQueue();
        final File file = tmp.newFile("part.zip");
        FileRequest request = new FileRequest("/3950", file, false, JecoApplication.getDownloadConfig()) {
            @Override
            protected byte[] readResponse(InputStream stream, HttpURLConnection c) throws ConsumeInputStreamError,
                    MaxResponseSizeReachedError, RequestStoppedError {
                // the splash's cancel, tapped while the archive arrives
                queue.stop();
                return super.readResponse(stream, c);
            }

            @Override
            public void notifyResult(File data, boolean fromCache) {
            }
        };
        request.setOnFinishListener(new ResponseListener<File>() {
            @Override
            public void onResponse(File response, boolean cached) {
                results.add(response);
            }
        });
        request.setOnStopListener(new CompletionListener() {
            @Override
            public void onComplete() {
                stopped[0] = true;
            }
        });
        queue.addRequest(request);
        queue.setListener(finishing(finished));
        RequestFacade.startQueue(queue);
        TestBackend.await(() -> stopped[0]);
        TestBackend.settle(300);
        assertFalse(file.exists());
        assertTrue(results.isEmpty());
        assertFalse(finished[0]);
    }

    @Test
    public void aQueueGoesOnAfterAParseOrASynchronousListenerThrows() throws Exception {
        RequestQueue queue = RequestFacade.newQueue();
        queue.addRequest(new VersionsRequest(576) {
            @Override
            public Object parseResponse(byte[] data, boolean cached) {
                throw new IllegalStateException("unreadable");
            }
        });
        VersionsRequest throwing = new VersionsRequest(576);
        throwing.setListenerSync(true);
        throwing.setOnFinishListener(new ResponseListener() {
            @Override
            public void onResponse(Object response, boolean cached) {
                throw new IllegalStateException("listener");
            }
        });
        queue.addRequest(throwing);
        final boolean[] finished = {false};
        queue.setListener(finishing(finished));
        RequestFacade.startQueue(queue);
        try {
            TestBackend.await(() -> finished[0]);
        } catch (IllegalStateException e) {
            // the listener's exception reaches the main thread
            assertEquals("listener", e.getMessage());
        }
        TestBackend.await(() -> finished[0]);
    }
}
