package jsb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import emulator.App;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The array is all zeros except index 1234, which setUp sets to 7, so the byte-for-byte
     * compare would also catch a file that is shifted.
     */
    private static final byte[] ROM = new byte[20000];
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String base;
    private File folder;

    @Before
    public void setUp() throws Exception {
        App.start();
        folder = new File(Download.getStorageNES());
        ROM[1234] = 7;
        final byte[] image = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"));
        // Port 0 lets the system pick a free port, and base is then built from the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".nes") ? ROM : path.endsWith(".png") ? image : null;
            // A length of -1 sends the 404 with no body; the stream is still closed so the
            // exchange ends.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Callback.setDownloaderCallback("onStart", "onProgress", "onSuccess", "onFail");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void touch(String name) throws Exception {
        // createNewFile returns false when the file already exists, so this assert also catches
        // files left over in the folder.
        assertTrue(new File(folder, name).createNewFile());
    }

    @Test
    public void storageFolderIsGameNesInExternalStorage() {
        assertTrue(Download.getStorageNES().endsWith("/GameNES/"));
        assertTrue(folder.isDirectory());
    }

    @Test
    public void checkAvailableAnswersOneOnlyForPresentFiles() throws Exception {
        touch("mario.nes");
        touch("zelda.png");
        // A name counts only with the matching extension: mario.nes makes the game present but not
        // its image, and zelda.png does the reverse.
        assertEquals(1, Download.checkGameAvailable("mario"));
        assertEquals(0, Download.checkGameAvailable("zelda"));
        assertEquals(1, Download.checkImageAvailable("zelda"));
        assertEquals(0, Download.checkImageAvailable("mario"));
    }

    @Test
    public void getSaveFilesListsOnlyThatGamesSaves() throws Exception {
        touch("mario_1.nsa");
        touch("mario_12.nsa");
        touch("zelda_2.nsa");
        touch("mario.nes");
        Callback.setGetSaveFilesCallback("onSaves");
        Download.getSaveFiles("mario");
        App.idle();
        String line = App.evals().get(0);
        assertTrue(line, line.startsWith("onSaves(\"{\"saves\":[{\"slot\":\"1"));
        assertTrue(line, line.contains("{\"slot\":\"12\",\"date\":\""));
        assertTrue(line, line.endsWith("}],\"id\":\"mario\"}\");"));
        // zelda_2.nsa belongs to another id, so slot 2 must not appear in mario's list.
        assertFalse(line, line.contains("\"2\""));
    }

    @Test
    public void deleteSaveFileRemovesThatSlotOnly() throws Exception {
        touch("mario_1.nsa");
        touch("mario_2.nsa");
        Download.deleteSaveFile("mario", "1");
        assertFalse(new File(folder, "mario_1.nsa").exists());
        assertTrue(new File(folder, "mario_2.nsa").exists());
    }

    @Test
    public void deleteGameRemovesRomAndItsBinFiles() throws Exception {
        touch("mario.nes");
        touch("mario_1.bin");
        touch("mario_1.nsa");
        touch("zelda.bin");
        // supermario_1.bin and mario2.bin contain the text mario but do not start with mario_, and
        // .nsa saves are not touched, so all of these must survive.
        touch("supermario_1.bin");
        touch("mario2.bin");
        Download.deleteGame("mario");
        assertFalse(new File(folder, "mario.nes").exists());
        assertFalse(new File(folder, "mario_1.bin").exists());
        assertTrue(new File(folder, "mario_1.nsa").exists());
        assertTrue(new File(folder, "zelda.bin").exists());
        assertTrue(new File(folder, "supermario_1.bin").exists());
        assertTrue(new File(folder, "mario2.bin").exists());
    }

    @Test
    public void downloadGameWritesFileAndReportsStartProgressSuccess() throws Exception {
        Download.downloadGame("mario", base + "roms/mario.nes");
        // Starting the same download twice before it ends must still give one request and one
        // file, as the request counter checks.
        Download.downloadGame("mario", base + "roms/mario.nes");
        App.await("onSuccess(\"mario\");");
        assertArrayEquals(ROM, Files.readAllBytes(new File(folder, "mario.nes").toPath()));
        assertEquals("onStart(\"mario\");", App.evals().get(0));
        assertTrue(App.evals().contains("onProgress(\"{\"id\":\"mario\",\"per\":100}\");"));
        assertEquals(1, requests.get());
    }

    @Test
    public void downloadGameTakesExtensionFromUrlPathOnly() throws Exception {
        // The query string plays no part in the extension, so the file still lands as mario.nes
        // and counts as available.
        Download.downloadGame("mario", base + "roms/mario.nes?v=2");
        App.await("onSuccess(\"mario\");");
        assertEquals(1, Download.checkGameAvailable("mario"));
        Download.downloadGame("zelda", "http://localhost:" + server.getAddress().getPort() + "/zelda");
        App.await("onFail(\"zelda\");");
    }

    @Test
    public void downloadGameReportsFailOnHttpError() throws Exception {
        Download.downloadGame("mario", base + "missing.zip");
        App.await("onFail(\"mario\");");
        // A failed download leaves no partial file behind, and the same id can be downloaded
        // successfully afterwards.
        assertFalse(new File(folder, "mario.zip").exists());
        Download.downloadGame("mario", base + "roms/mario.nes");
        App.await("onSuccess(\"mario\");");
    }

    @Test
    public void downloadGameIgnoresUrlWithoutHttp() throws Exception {
        Download.downloadGame("mario", "roms/mario.nes");
        // With no http prefix nothing should be fetched; the short sleep gives any background
        // download time to reach the server before the counter is checked.
        Thread.sleep(200);
        App.idle();
        assertTrue(App.evals().isEmpty());
        assertEquals(0, requests.get());
    }

    @Test
    public void downloadImageWritesPngAndCallsBack() throws Exception {
        Callback.setImageDownloadCallback("onImage");
        Download.downloadImage("mario", base + "cover.png");
        App.await("onImage(\"mario\");");
        assertEquals(1, Download.checkImageAvailable("mario"));
    }
}
