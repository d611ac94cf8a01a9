/*
 * Tests the process-wide TransceiverManager singleton in a fixed order that matters. Test a checks
 * that bad init arguments leave it uninitialised. Test b does the one real init and points the
 * cloud-config URL at CloudServer. Test c registers the callback that receives every later report
 * into the shared queue. Test d briefly swaps the URL for a server that never answers to check
 * stop, then restores it, so test e still reaches CloudServer with openid player1.
 */
package com.tencent.gcloud.transceivertool;

import static org.junit.Assert.*;

import android.app.Application;

import com.tencent.gcloud.transceivertool.command.AutoTask.AutoInitTask;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.constant.TaskStatus;
import com.tencent.gcloud.transceivertool.local.CustomPipe;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.cloud.CloudServer;

/** The manager is a process-wide singleton that inits once: the methods run in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TransceiverManagerTest {
    /**
     * Shared by c and d: the callback registered in c is never replaced, so d reads the stop-time
     * report from this same queue.
     */
    static final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<>();
    static final TransceiverManager tm = TransceiverManager.getInstance();

    /**
     * Waits at most 10 s and fails the test instead of returning null, so a missing callback
     * cannot hang the run.
     */
    static String take(LinkedBlockingQueue<String> q) throws InterruptedException {
        String s = q.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback within 10 s", s);
        return s;
    }

    /**
     * Adapts a queue to a VmpCallback that enqueues each message and always returns 0.
     */
    static VmpCallback into(LinkedBlockingQueue<String> q) {
        return s -> { q.add(s); return 0; };
    }

    /**
     * Joins every thread named exactly "tranceiver", up to 10 s each, so assertions made
     * afterwards see the state the worker left when its loop ended.
     */
    static void joinWorker() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("tranceiver")) t.join(10000);
        }
    }

    @Test
    public void a_refusalsLeaveItUninitialised() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any init, start is refused with -1 and pipeRequest with 504.
        assertEquals(-1, tm.start());
        assertEquals(504, new CustomPipe().pipeRequest("1", "{}", into(reports)));
        // Each of these three calls lacks one argument (an empty openid, a null appid, a null
        // context), and none may count as an init, as the next two asserts show.
        tm.init("", "100001", app);
        tm.init("player1", null, app);
        tm.init("player1", "100001", null);
        assertEquals(-1, tm.start());
        assertEquals(0, tm.getTaskListSize());
    }

    @Test
    public void b_initQueuesInitTaskOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The second init is ignored: there is still one task and openid stays player1.
        tm.init("player1", "100001", app);
        tm.init("player2", "100002", app);
        assertEquals(1, tm.getTaskListSize());
        assertEquals("player1", tm.openid);
        // prefix from the package's last segment, scheme added once
        assertEquals("https://tstlprober.netcheck.example/probe_server", ConfigConsts.RELEASE_CLOUDCONFIG_URL);
        // Left pointing at the local server for tests c and e; d restores this value after its own
        // swap.
        ConfigConsts.RELEASE_CLOUDCONFIG_URL = CloudServer.start();
    }

    @Test
    public void c_startRunsInitTaskAndReportsToCallback() throws Exception {
        tm.registerCallback(into(reports));
        // Start succeeds only now that init has run and a callback is registered.
        assertEquals(0, tm.start());
        JSONObject report = new JSONObject(take(reports));
        // Joined before tm's fields are read, so cloudConfigResp and lastQueryTaskCloudTime have
        // been written by the worker.
        joinWorker();
        assertEquals("init", report.getString("cmd"));
        assertEquals(0, report.getInt("code"));
        assertEquals("player1", report.getString("openid"));
        // The report's data field carries the server's reply body as a string, which the server
        // fills with ret, appid and an echo of the request.
        JSONObject reply = new JSONObject(report.getString("data"));
        assertEquals(0, reply.getInt("ret"));
        assertEquals("100001", reply.getString("appid"));
        JSONObject sent = reply.getJSONObject("echo"); // the device's and network's fields
        assertEquals("com.tencent.tmgp.tstl", sent.getString("packagename"));
        assertEquals(tm.netaccesstype, sent.getString("netaccesstype"));
        assertTrue(sent.has("model") && sent.has("isroot") && sent.has("netprottype"));
        assertEquals(report.getString("data"), tm.cloudConfigResp);
        assertTrue(tm.lastQueryTaskCloudTime > 0);
    }

    @Test
    public void d_stopEndsLoopAfterCurrentTask() throws Exception {
        // Saved and restored in finally so test e still talks to the working cloud server.
        String url = ConfigConsts.RELEASE_CLOUDCONFIG_URL;
        // Accepts connections but never writes, so a task posting here blocks until its read times
        // out; the 10 s accept timeout keeps the test from hanging.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            silent.setSoTimeout(10000);
            ConfigConsts.RELEASE_CLOUDCONFIG_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/probe_server";
            AutoInitTask first = new AutoInitTask("sdk", 1, "sdk", new HashMap<String, String>());
            AutoInitTask second = new AutoInitTask("sdk", 2, "sdk", new HashMap<String, String>());
            tm.addTaskList(-1, first);
            tm.addTaskList(-1, second);
            assertEquals(0, tm.start());
            // accept returns once the first task has connected, so stop below is called while that
            // task waits for a reply.
            Socket conn = silent.accept(); // the first task is waiting for its reply
            assertEquals(0, tm.stop());
            JSONObject report = new JSONObject(take(reports));
            joinWorker();
            assertEquals(1, report.getInt("taskid"));
            assertEquals(201, report.getInt("code")); // read timed out
            assertEquals(TaskStatus.FAIL.getKey(), first.status);
            assertEquals(TaskStatus.TODO.getKey(), second.status);
            assertTrue(reports.isEmpty());
            conn.close();
        } finally {
            ConfigConsts.RELEASE_CLOUDCONFIG_URL = url;
        }
    }

    @Test
    public void e_customPipe() throws Exception {
        LinkedBlockingQueue<String> pipe = new LinkedBlockingQueue<>();
        CustomPipe cp = new CustomPipe();
        // A body that is not JSON is refused with 102 and gives no callback; the queue is empty
        // again at the end after one message is taken.
        assertEquals(102, cp.pipeRequest("7", "not json", into(pipe)));
        assertEquals(0, cp.pipeRequest("7", "{\"region\":\"eu\"}", into(pipe)));
        // The callback message is JSON whose custompipe field is itself a JSON string holding the
        // server's reply, so it is parsed twice.
        JSONObject reply = new JSONObject(new JSONObject(take(pipe)).getString("custompipe"));
        assertEquals(0, reply.getInt("ret"));
        assertEquals("7", reply.getString("cmdid"));
        assertEquals("player1", reply.getString("openid"));
        assertEquals("eu", reply.getJSONObject("echo").getString("region"));
        assertTrue(pipe.isEmpty());
    }
}
