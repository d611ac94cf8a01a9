/*
 * Measures UDP round-trip times to a fixed set of host:port targets and reports them periodically
 * through a LocalTGPACallback. The single instance is created lazily by the holder class and keeps
 * the target and payload lists given to init; only the first init call is accepted. start launches
 * a report thread that spawns one detectRtt probe thread per target. Every _freq it then copies
 * each target's latest reportData value into an array and passes that array to the callback. The
 * volatile isRunning flag, set by start and cleared by stop, is the only end signal the threads
 * share. The probe threads write, and the report thread reads, the same reportData objects in
 * dateInfoMap.
 */
package com.tencent.gcloud.transceivertool.local;

import com.tencent.gcloud.transceivertool.LocalTGPACallback;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.util.LogUtil;
import com.tencent.gcloud.transceivertool.util.NetUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetLatencyMonitor {
    private String TAG = ConfigConsts.LOG_TAG;
    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance call, under its
     * class-initialisation lock.
     */
    private static class NetLatencyMonitorInstance {
        private static final NetLatencyMonitor INSTANCE = new NetLatencyMonitor();
    }

    private List<String> _ipList = new ArrayList<>();
    private List<String> _contentList = new ArrayList<>();
    private LocalTGPACallback _callback;
    /**
     * Period in milliseconds: the report interval, the probe send interval, and part of the
     * staleness limit in getRtt.
     */
    private int _freq;

    private boolean hasInit = false;
    private volatile boolean isRunning = false;
    /**
     * Also serves as each probe socket's receive timeout and is added to _freq in getRtt.
     */
    private int timeout = 300; // 默认300ms 超时

    private Thread monitorThread;

    private HashMap<String, reportData> dateInfoMap = new HashMap<>();


    private NetLatencyMonitor() {

    }

    public static NetLatencyMonitor getInstance() {
       return NetLatencyMonitorInstance.INSTANCE;
    }

    /**
     * Lists are copied pair by pair, so later changes to the caller's lists have no effect; extra
     * entries in the longer list are dropped, e.g. three addresses and two payloads keep only the
     * first two pairs. Each ipList entry is split at the colon into host and port.
     */
    public void init(int freq, List<String> ipList,List<String> contentList, LocalTGPACallback oneTgpaCallback) {
        if (hasInit) {
            LogUtil.e(TAG, "[NetLatencyMonitor.init] repeat init");
            return;
        }
        this._freq = freq;
        this._callback = oneTgpaCallback;

        // 按下标配对保存 ip:port 与探测时发送给服务器的内容
        for (int index = 0; (index < ipList.size() && index < contentList.size()); index++) {
            this._ipList.add(ipList.get(index));
            this._contentList.add(contentList.get(index));
        }

        this.hasInit = true;
    }

    /**
     * Returns false when init has not run, when a run is active, or when interrupted while waiting
     * for a previous run; returns true once a new report thread is started.
     */
    public boolean start() {
        // 1、保障已经初始化
        if (!hasInit) {
            LogUtil.e(TAG, "[NetLatencyMonitor.start] please init first");
            return false;
        }

        if (isRunning) {
            LogUtil.e(TAG, "[NetLatencyMonitor.start] task is running");
            return false;
        }

        // 2、新建线程
        // A run that stop() ended may still be sleeping; wait for it and its probes to end, so they
        // do not see the new flag and a new run is always started.
        if (this.monitorThread != null && this.monitorThread.isAlive()) {
            try {
                this.monitorThread.join();
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "[NetLatencyMonitor.start] " + e.toString());
                return false;
            }
        }
        // After the join above this condition holds, so each successful start builds a fresh
        // thread.
        if (this.monitorThread == null || !this.monitorThread.isAlive()) {
            this.monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 1、循环ip:port:content 建立连接
                List<Thread> probes = new ArrayList<>();
                for (int i = 0; (i < _ipList.size() && i < _contentList.size()); i++) {
                    // The map key is the whole list entry, and detectRtt rebuilds it as ip:port,
                    // so the two match for entries of plain host:port form.
                    String tmpIP = _ipList.get(i).split(":")[0];
                    String tmpPort = _ipList.get(i).split(":")[1];

                    // 关键字
                    dateInfoMap.put(_ipList.get(i), new reportData(tmpIP));

                    Thread subThread = new Thread(new detectRtt(tmpIP, tmpPort, _contentList.get(i)));
                    subThread.start();
                    probes.add(subThread);

                }

                // 2、报表线程 tgpaData 的顺序与 IP：PORT 一致
                long[] tgpaData = new long[_ipList.size()];
                // Reports come roughly every _freq, the first one a full period after start, e.g.
                // about once a second with _freq 1000; the same tgpaData array is passed each time
                // and overwritten on the next report, so a callback that keeps it sees later
                // values.
                while(isRunning) {
                    try {

                        Thread.sleep(_freq);
                        // 2.1 循环读取线程数据
                        for (int i = 0; i < _ipList.size(); i++) {
                            // -1 means no successful reply in the last second (or, for a longer
                            // period, the last period plus the timeout), or none yet.
                            tgpaData[i] = dateInfoMap.get(_ipList.get(i)).getRtt();
                        }

                        // 2.2 回调
                        _callback.notifyTGPAInfo(tgpaData);

                    } catch (InterruptedException e) {
                        // An interrupt does not end the loop; only a false isRunning does.
                        LogUtil.e(ConfigConsts.LOG_TAG, "[NetLatencyMonitor.start.run][ERROR]" + e.toString());
                    }
                }

                // 3、The run ends only after its probe threads have ended.
                for (Thread probe : probes) {
                    try {
                        // Joining here is what lets start() wait on monitorThread alone and still
                        // know that every probe has ended.
                        probe.join();
                    } catch (InterruptedException e) {
                        LogUtil.e(ConfigConsts.LOG_TAG, "[NetLatencyMonitor.start.run][ERROR]" + e.toString());
                    }
                }

            }
        });

            // 3、启动线程
            isRunning = true;
            // isRunning is set just before this start, so both the report loop and the probes it
            // spawns see true on their first check.
            this.monitorThread.start();


        }


        return true;
    }

    public boolean stop() {
        // Only clears the flag. Probe threads exit after their current receive or sleep, and the
        // report thread exits after its current sleep once they have; a start() meanwhile waits.
        this.isRunning = false;

        return true;
    }

    /**
     * 探测线程：当成功的时候更新，在TGPA线程读取到的便是前面一次的记录
     */
      private class detectRtt implements Runnable {
        private String _ip;
        private String _port;
        private String _ctx;
        /**
         * Rebuilt ip:port key under which this probe updates its reportData in dateInfoMap.
         */
        private String _mapIndex;

        public detectRtt(String ip, String port, String content) {
            this._ip = ip;
            this._port = port;
            this._ctx = content;
            this._mapIndex = String.format("%s:%s",_ip,_port);
        }

        @Override
        public void run() {
            try {
                // 1、进行分析IP 核心监控线程
                InetSocketAddress socketAddress = new InetSocketAddress(this._ip,Integer.valueOf(this._port));

                byte[] contentBytes = _ctx.getBytes();
                // receive truncates replies longer than 1024 bytes; only the arrival time is used.
                byte[] recevice = new byte[1024];
                // A payload that starts with the seven-character prefix checked here and is longer
                // than it has its remainder converted by NetUtil.generateBytesFromString;
                // otherwise the payload is sent as its text bytes in the platform default charset.
                if (_ctx.startsWith("*#9527#") && _ctx.length() > 7) {
                    contentBytes = NetUtil.generateBytesFromString(_ctx.substring(7));
                }

                // An empty payload is only logged; the loop still runs and sends zero-length
                // datagrams.
                if(contentBytes.length == 0) {
                    LogUtil.e(ConfigConsts.LOG_TAG,"[NetLatencyMonitor.detectRtt.run] contentBytes generate error");
                }

                DatagramPacket sendPacket = new DatagramPacket(contentBytes,contentBytes.length);
                DatagramPacket receivePacket = new DatagramPacket(recevice,recevice.length);
                DatagramSocket netLstDetectSocket = new DatagramSocket();


                while(isRunning) {
                    // Set on every pass because the catch below may have replaced the socket.
                    netLstDetectSocket.setSoTimeout(timeout);
                    long startTime = System.currentTimeMillis();
                    long endTime;
                    /********** 探测 **********/
                    try {
                        // A connected DatagramSocket sends the packet to the fixed peer even
                        // though the packet carries no address, and receives only from that peer.
                        if(!netLstDetectSocket.isConnected()) {
                            netLstDetectSocket.connect(socketAddress);
                        }

                        netLstDetectSocket.send(sendPacket);
                        netLstDetectSocket.receive(receivePacket);

                        /********** 更新 **********/
                        endTime = System.currentTimeMillis();
                        // The time spans send and receive, and on the first pass or after a reset
                        // it also includes connect.
                        dateInfoMap.get(_mapIndex).refreshRttInfo(endTime - startTime);

                    } catch (Exception e) {
                        /********** 更新 **********/
                        LogUtil.e(ConfigConsts.LOG_TAG, "[NetLatencyMonitor.detectRtt.run loop][ERROR]" + e.toString());
                        endTime = System.currentTimeMillis();

                        // A fresh socket means a late reply to the failed send cannot be read as
                        // the answer to the next probe.
                        netLstDetectSocket.close();
                        netLstDetectSocket = new DatagramSocket();
                    }

                    // 剩余时间sleep，从而达到循环
                    long sleepTime = _freq - (endTime - startTime);
                    if(sleepTime > 1) {
                        // An interrupt here escapes to the outer catch and ends this probe thread.
                        Thread.sleep(sleepTime);
                    }

                }

                netLstDetectSocket.close();
            } catch (Exception e) {
                LogUtil.e(ConfigConsts.LOG_TAG, "[NetLatencyMonitor.detectRtt.run][ERROR]" + e.toString());
            }


        }
    }

    /**
     * 发送数据与返回数据：包含时间、延迟等
     */
    private class reportData {
        private String _ip;
        private long _rtt;
        private long _dataTime;

        public reportData(String ip) {
            this._ip = ip;
        }

        /**
         * Called only after a successful receive; a failure leaves the previous values in place,
         * and getRtt ages them out.
         */
        public boolean refreshRttInfo(long rtt) {
            this._dataTime = System.currentTimeMillis();
            this._rtt = rtt;

            return true;
        }

        public long getRtt() {
            // 1、如果时间超过1s，也认为探测失败 ，将探测结果复位为超时
            // With a period over 700 ms the limit is one period plus the receive timeout, as a
            // reachable target is probed only once per period.
            if(this._dataTime + Math.max(1000, _freq + timeout) < System.currentTimeMillis()) {
                return -1;
            }

            return this._rtt;
        }


    }


}
