/*
 * Tests TransceiverManager's UDP latency monitor. It first checks the argument refusals, then runs
 * against two local echo sockets and one socket that never answers. Each round hands the callback
 * one RTT value per target, in target order. The checks cover those values and the exact bytes
 * each echo received, and then that a restart made right after stop reports again.
 */
package com.tencent.gcloud.transceivertool.local;

import static org.junit.Assert.*;

import com.tencent.gcloud.transceivertool.LocalTGPACallback;
import com.tencent.gcloud.transceivertool.TransceiverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetLatencyMonitorTest {
    final TransceiverManager tm = TransceiverManager.getInstance();
    /**
     * A callback that accepts every round; the refusal test never needs its data.
     */
    final LocalTGPACallback cb = info -> 0;

    @Test
    public void startRefusesBadArguments() {
        List<String> one = Collections.singletonList("127.0.0.1:9");
        List<String> eleven = Collections.nCopies(11, "127.0.0.1:9");
        // A period of 99 is refused. The other calls use 100 so each fails only on its own
        // argument: eleven targets, an empty content list and a null callback.
        assertFalse(tm.startNetLatencyMonitor(99, one, one, cb));
        assertFalse(tm.startNetLatencyMonitor(100, eleven, eleven, cb));
        assertFalse(tm.startNetLatencyMonitor(100, one, new ArrayList<String>(), cb));
        assertFalse(tm.startNetLatencyMonitor(100, one, one, null));
    }

    /** A UDP echo on 127.0.0.1 that keeps what it received and answers after delay ms. */
    static DatagramSocket echo(List<byte[]> got, long delay) throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back with getLocalPort.
        DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1024];
            while (!s.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    s.receive(p);
                    // Only the received length is copied, since buf is reused for every packet.
                    got.add(Arrays.copyOf(p.getData(), p.getLength()));
                    // The delay before echoing sets the round-trip time this target shows; a uses
                    // 100 ms and b answers at once.
                    Thread.sleep(delay);
                    s.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
                } catch (Exception e) {
                    // receive throws once try-with-resources closes the socket, which ends the
                    // thread.
                    return;
                }
            }
        });
        // Daemon, so a thread still blocked in receive cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return s;
    }

    @Test
    public void reportsRttPerTargetEveryPeriod() throws Exception {
        List<byte[]> plain = new CopyOnWriteArrayList<>(), hex = new CopyOnWriteArrayList<>();
        LinkedBlockingQueue<long[]> rounds = new LinkedBlockingQueue<>();
        try (DatagramSocket a = echo(plain, 100); DatagramSocket b = echo(hex, 0);
             DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            List<String> ips = Arrays.asList("127.0.0.1:" + a.getLocalPort(), "127.0.0.1:" + b.getLocalPort(),
                    "127.0.0.1:" + silent.getLocalPort());
            // Contents pair with targets by index. The "*#9527#" entry is sent as the bytes its
            // hex digits spell, as the assert on hex.get(0) checks: 0x01, 0xab, 0x7f.
            List<String> contents = Arrays.asList("ping", "*#9527#01ab7F", "ping");
            // Each round is cloned so a kept round cannot change after the callback returns.
            LocalTGPACallback keep = info -> { rounds.add(info.clone()); return 0; };
            assertTrue(tm.startNetLatencyMonitor(1200, ips, contents, keep));
            long[] last = null;
            // Reads at least three rounds, then keeps going until both echo targets show a
            // non-negative RTT; the assert on n caps this at 20 rounds.
            for (int n = 0; n < 3 || last[0] < 0 || last[1] < 0; n++) { // a round every 1.2 s, read ~1.1 s after a's reply
                assertTrue("no round with both echoes answered", n < 20);
                last = rounds.poll(2, TimeUnit.SECONDS);
                assertNotNull(last);
            }
            assertTrue(tm.stopNetLatencyMonitor());
            assertEquals(3, last.length);
            assertTrue(last[0] >= 0 && last[0] < 300);
            assertTrue(last[1] >= 0 && last[1] < 300);
            // The silent socket never answers, so its slot reads -1.
            assertEquals(-1, last[2]);
            assertArrayEquals("ping".getBytes(), plain.get(0));
            assertArrayEquals(new byte[]{0x01, (byte) 0xab, 0x7f}, hex.get(0));

            // Started again while the stopped run still sleeps: a new run reports.
            assertTrue(tm.startNetLatencyMonitor(1200, ips, contents, keep));
            // Cleared after the restart so only rounds from the new run are counted.
            rounds.clear();
            for (int n = 0; n < 2; n++) {
                last = rounds.poll(3, TimeUnit.SECONDS);
                assertNotNull(last);
                assertTrue(last[0] >= 0 && last[1] >= 0);
            }
            assertTrue(tm.stopNetLatencyMonitor());
        }
    }
}
