/*
 * Writes a main OBB zip to Android/obb/<package>/main.<versionCode>.<package>.obb, then checks
 * that APKOBBSupport.Init finds it and that entries can be read. Lookups use names without the
 * leading "assets/". GetOffset gives a stored entry's byte position in the file. Read returns a
 * whole entry, stored or deflated. ReadBuffer copies a range from the middle of a deflated entry.
 */
package ped.abram.obb;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import com.tencent.tmgp.tstl.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APKOBBSupportTest {

    /**
     * A STORED entry must have its size and CRC set before putNextEntry, which ZipOutputStream
     * requires; deflated entries get these computed on close.
     */
    private static void put(ZipOutputStream zip, String name, byte[] data, boolean stored) throws Exception {
        ZipEntry e = new ZipEntry(name);
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(data);
            e.setMethod(ZipEntry.STORED);
            e.setSize(data.length);
            e.setCrc(crc.getValue());
        }
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }

    @Test
    public void initFindsMainObbAndReadsEntries() throws Exception {
        Context ctx = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Init is false while no OBB file exists.
        assertFalse(APKOBBSupport.Init(ctx));

        byte[] big = new byte[2500];
        // Non-constant bytes, so reading at a wrong offset would not match by chance.
        for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
        byte[] text = "level=3".getBytes("UTF-8");
        // Random bytes from seed 1 barely compress, and 60009 bytes is large enough for ReadBuffer
        // to start deep inside the deflated data.
        byte[] intro = new byte[60009];
        new Random(1).nextBytes(intro);
        String pkg = ctx.getPackageName();
        int version = ctx.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        dir.mkdirs();
        File obb = new File(dir, "main." + version + "." + pkg + ".obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            put(zip, "assets/data/big.bin", big, true);
            put(zip, "assets/cfg.txt", text, true);
            put(zip, "assets/packed.txt", text, false);
            put(zip, "assets/text/intro.txt", intro, false);
        }
        assertTrue(APKOBBSupport.Init(ctx));

        // The offset is checked by reading the raw file at that position, which only matches
        // because big.bin is stored uncompressed.
        int offset = APKOBBSupport.GetOffset("data/big.bin");
        byte[] atOffset = new byte[big.length];
        try (RandomAccessFile raf = new RandomAccessFile(obb, "r")) {
            raf.seek(offset);
            raf.readFully(atOffset);
        }
        assertArrayEquals(big, atOffset);
        assertEquals(-1, APKOBBSupport.GetOffset("missing.bin"));

        assertArrayEquals(big, APKOBBSupport.Read("data/big.bin"));
        assertArrayEquals(text, APKOBBSupport.Read("cfg.txt"));
        assertArrayEquals(text, APKOBBSupport.Read("packed.txt"));
        // A missing name gives an empty array from Read and -1 from GetOffset.
        assertEquals(0, APKOBBSupport.Read("missing.bin").length);

        byte[] part = new byte[4000];
        // Offset 5000 and length 4000 fill part with intro's bytes 5000 to 8999.
        APKOBBSupport.ReadBuffer("text/intro.txt", 5000, 4000, part);
        assertArrayEquals(Arrays.copyOfRange(intro, 5000, 9000), part);
    }
}
