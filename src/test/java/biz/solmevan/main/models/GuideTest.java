/*
 * Robolectric tests of guide parsing and archive unpacking. The bundled English archive is copied
 * from the assets into a temporary folder and unpacked with ZipUtils, and the Versione object of
 * its pacchetto.json is loaded into a Guide whose levels, points, spots and colours are then
 * checked. A last test builds small archives by hand to check that folders are created, that the
 * archive is removed after a successful unpack and that a cancelled unpack keeps it.
 */
package biz.solmevan.main.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import biz.solmevan.main.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Guide unpackBundled(String name) throws Exception {
        File zip = tmp.newFile(name);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("guide/" + name);
             OutputStream out = new FileOutputStream(zip)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        File dir = new File(tmp.getRoot(), "unpacked/" + name);
        assertTrue(ZipUtils.unzip(zip, dir.getAbsolutePath()));
        // One known image being present shows the unpack wrote its files, before the JSON is read.
        assertTrue(new File(dir, "P101_img.png").exists());
        String json = new String(Files.readAllBytes(new File(dir, "pacchetto.json").toPath()), StandardCharsets.UTF_8);
        Guide guide = new Guide();
        // Only the Versione object is passed to loadFromJson.
        guide.loadFromJson(new JSONObject(json).getJSONObject("Versione"));
        return guide;
    }

    @Test
    public void bundledArchiveUnpacksIntoAGuide() throws Exception {
        Guide guide = unpackBundled("EN3920.zip");
        assertEquals(576, guide.getId());
        assertEquals(3920, guide.getIdVersion());
        assertEquals("EN", guide.getLanguageString());
        assertEquals("Union Valley Tourism", guide.getOrganization().getName());
        assertNotNull(guide.getPublicationDate());

        // top-level levels with their children
        assertEquals(3, guide.getLevels().size());
        LevelParent museums = guide.getLevels().get(0);
        assertEquals(1, museums.getChildren().size());
        assertEquals(11, museums.getChildren().get(0).getId());

        // the central point stays out of the points; a point of a child level gets its parent
        assertEquals(100, guide.getCentralPoint().getId());
        assertNull(guide.findPoint(100));
        assertEquals(5, guide.getPoints().size());
        assertSame(museums, guide.findPoint(102).getLevel());
        assertNull(guide.findPoint(102).getSubtitle());

        // spots are marked, on their own levels
        assertEquals(2, guide.getSpotPoints().size());
        for (JecoPoint spot : guide.getSpotPoints()) {
            assertTrue(spot.isSpot());
            assertEquals(40, spot.getLevel().getId());
        }
        assertFalse(guide.findPoint(101).isSpot());
        // The first spot carries beacon id 100.1 and refers to point 101, which is not a spot
        // itself.
        assertEquals("100.1", guide.getSpotPoints().get(0).getBeacon());
        assertEquals(101, guide.getSpotPoints().get(0).getReference());
    }

    @Test
    public void pointColours() throws Exception {
        Guide guide = unpackBundled("EN3920.zip");
        // given colour: r g b alpha, the fill at 30 % of the alpha
        JecoPoint park = guide.findPoint(103);
        assertEquals(Color.argb(0xFF, 0x2E, 0x7D, 0x32), park.getStrokeColor());
        // 76 is 30 % of the stroke's alpha of 255, that is 76.5 truncated.
        assertEquals(Color.argb(76, 0x2E, 0x7D, 0x32), park.getFillColor());
        // type 1 without colour: a red stroke and no fill
        JecoPoint walk = guide.findPoint(104);
        assertEquals(Color.RED, walk.getStrokeColor());
        assertEquals(0, walk.getFillColor());
        assertEquals(3, walk.getRoutes().size());
        // type 2 without colour: blue defaults
        JecoPoint area = guide.findPoint(105);
        assertEquals(Color.rgb(0, 29, 161), area.getStrokeColor());
        assertEquals(Color.argb(60, 39, 101, 201), area.getFillColor());
    }

    /**
     * Builds an archive in which entries ending in / are folders and every other entry holds its
     * own name as content.
     */
    private File zip(String name, String... entries) throws Exception {
        File zip = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Folder entries get no data, while a file entry's bytes are its own name, which
                // is enough to make a non-empty file.
                if (!entry.endsWith("/")) out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    @Test
    public void archiveFoldersAreMadeWhetherListedOrNotAndACancelKeepsTheArchive() throws Exception {
        String dir = new File(tmp.getRoot(), "guide").getAbsolutePath();
        // a file in a folder the archive does not list
        assertTrue(ZipUtils.unzip(zip("a.zip", "img/a.png"), dir));
        assertTrue(new File(dir, "img/a.png").exists());
        // a listed folder that is already there
        File listed = zip("b.zip", "img/", "img/b.png");
        assertTrue(ZipUtils.unzip(listed, dir));
        assertTrue(new File(dir, "img/b.png").exists());
        // After a successful unpack, the archive file is deleted.
        assertFalse(listed.exists());

        File cancelled = zip("c.zip", "c.png");
        // cancelled is a static flag of ZipUtils, so it is reset in finally, where a failed
        // assertion cannot leave it set for later tests.
        ZipUtils.cancelled = true;
        try {
            assertFalse(ZipUtils.unzip(cancelled, dir));
        } finally {
            ZipUtils.cancelled = false;
        }
        // A cancelled unpack returns false and leaves the archive in place.
        assertTrue(cancelled.exists());
    }
}
