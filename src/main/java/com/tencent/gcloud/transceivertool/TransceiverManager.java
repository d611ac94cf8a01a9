/*
 * Singleton that runs a queue of network test tasks on one background thread and fronts the
 * latency monitor. The caller must call init first: it stores the identity and application
 * context, turns the config host names into https URLs and queues an initial task. Only then can
 * start succeed, because it refuses to run on an empty queue or a null context. The worker thread
 * may rebuild the queue, then runs the first pending task again and again until no task is pending
 * or stop clears runningFlag. The latency methods check their arguments and then pass them to
 * NetLatencyMonitor.
 */
package com.tencent.gcloud.transceivertool;

import android.content.Context;

import com.tencent.gcloud.transceivertool.command.AutoTask.AutoInitTask;
import com.tencent.gcloud.transceivertool.command.TNetCommandTask;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.constant.TaskStatus;
import com.tencent.gcloud.transceivertool.local.NetLatencyMonitor;
import com.tencent.gcloud.transceivertool.report.ReportBase;
import com.tencent.gcloud.transceivertool.util.FileUtil;
import com.tencent.gcloud.transceivertool.util.LogUtil;
import com.tencent.gcloud.transceivertool.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 网络测试管理器，负责任务队列、时延监测与信令回调
 */
public class TransceiverManager {
    /**
     * 用户的openid
     */
    public String openid = "";
    /**
     * sdk的版本
     */
    public String version = ConfigConsts.VERSION;
    /**
     * 用户的appid
     */
    public String appid = "";
    /**
     * 网络属性
     */
    public String netprottype = "";
    /**
     * 网络接入类型
     */
    public String netaccesstype = "";
    /**
     * 客户端侧解析的的IP4
     */
    public String localDns4 = null;
    /**
     * 客户端侧解析的的IP6
     */
    public String localDns6 = "";
    /**
     * 客户端侧获取的的出口IP4
     */
    public String localIp4 = "";
    /**
     * 客户端侧获取的的出口IP6
     */
    public String localIp6 = "";
    /**
     * 随机url
     */
    public String randomUrl = null;

    //app的contxt
    private Context _context = null;
    //打印日志需要的TAG
    private String TAG = ConfigConsts.LOG_TAG;
    /**
     * 任务队列
     */
    private ArrayList<TNetCommandTask> taskList = new ArrayList<>();

    /**
     * 缓存的 cloudconfig 内容
     */
    public String cloudConfigResp = "";

    /**
     * 最后一个云控任务的时间
     */
    public long lastQueryTaskCloudTime = 0;
    /**
     * 信令通道的回调
     */
    public VmpCallback signalPipeCallback = null;

    /**
     * The worker thread; stop does not set it back to null, so start decides whether to spawn a
     * new thread by checking isAlive.
     */
    private Thread mThread = null;
    /**
     * Volatile so that the worker loop sees the false written by stop from another thread and
     * exits after its current task.
     */
    private volatile boolean runningFlag = false;

    /**
     * Private so that the holder class below creates the only instance.
     */
    private TransceiverManager() {
    }

    public static TransceiverManager getInstance() {
        return TaskManagerInstance.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily, on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class TaskManagerInstance {
        private static final TransceiverManager INSTANCE = new TransceiverManager();
    }

    /**
     * 网络测试管理器初始化函数
     *
     * @param openid  用户id
     * @param appid   游戏的appid
     * @param context sdk的context
     */
    public void init(String openid, String appid, Context context) {
        // A non-null _context marks a finished init, so a repeat call changes nothing. Invalid
        // parameters return before _context is set, which leaves init open to a retry.
        if (_context != null) {
            LogUtil.i(TAG, "[TransceiverManager.init] repeat init,so quit ");
            return;
        }

        if (context == null || openid == null || appid == null || openid.length() == 0 || appid.length() == 0) {
            LogUtil.e(TAG, "[TransceiverManager.init] invalid params");
            return;
        }

        // Keeps the application context rather than the context passed in. Every later use of
        // _context depends on this line.
        _context = context.getApplicationContext();
        this.openid = openid;
        this.appid = appid;

        initLogMode();
        ReportBase.getInstance().init(this.openid, this.appid);
        LogUtil.i(TAG, String.format("[TransceiverManager.init] openid=%s appid=%s,version=%s versioncode=%d",
                openid,
                appid,
                getVersion(),
                getVersionCode()));


        String gamePackageName = this.getGamePackageName();
        if (gamePackageName != null && gamePackageName.length() > 1) {
            String[] np_list = gamePackageName.split("\\.");
            if (np_list.length > 2) {
                ConfigConsts.RELEASE_CLOUDCONFIG_URL = String.format("%s%s", np_list[np_list.length - 1], ConfigConsts.RELEASE_CLOUDCONFIG_URL);
            }
        }
        ConfigConsts.RELEASE_CLOUDCONFIG_URL = String.format("https://%s", ConfigConsts.RELEASE_CLOUDCONFIG_URL);

        ConfigConsts.RELEASE_LDNS_HOST_URL = String.format("https://%s", ConfigConsts.RELEASE_LDNS_HOST_URL);
        ConfigConsts.RELEASE_V6IP_HOST_URL = String.format("https://%s", ConfigConsts.RELEASE_V6IP_HOST_URL);

        //init任务
        HashMap<String, String> commandParam = new HashMap<String, String>();
        // Index -1 appends. Queuing this task makes taskList non-empty, which start needs.
        addTaskList(-1, new AutoInitTask("sdk", 0, "sdk", commandParam));

        LogUtil.i(TAG, String.format("[TransceiverManager.init] url=%s,openid=%s,appid=%s,netprottype=%s,netaccesstype=%s",
                ConfigConsts.RELEASE_CLOUDCONFIG_URL,
                this.openid,
                this.appid,
                netprottype,
                netaccesstype));

        LogUtil.i(TAG, "[TransceiverManager.init] init over");
    }

    /**
     * 启动单项任务
     */
    private void executeSingleTask() {
        Iterator<TNetCommandTask> it = taskList.iterator();
        while (it.hasNext()) {
            TNetCommandTask currentTask = it.next();
            if (currentTask.status == TaskStatus.TODO.getKey() || currentTask.status == TaskStatus.DOING.getKey() || currentTask.status == TaskStatus.REDO.getKey()) {
                currentTask.executeTask();
                currentTask.reportResult();
                break;
            }
        }
    }

    /**
     * 获取未执行的任务数
     */
    private int getUnexecuteTaskNum() {
        // Uses the same three statuses as executeSingleTask. If the two sets ever differ, the
        // worker loop could keep iterating while nothing is chosen to run.
        int unexecuteTaskNum = 0;
        Iterator<TNetCommandTask> it = taskList.iterator();
        while (it.hasNext()) {
            TNetCommandTask currentTask = it.next();
            if (currentTask.status == TaskStatus.TODO.getKey() || currentTask.status == TaskStatus.DOING.getKey() || currentTask.status == TaskStatus.REDO.getKey()) {
                unexecuteTaskNum++;
            }
        }
        return unexecuteTaskNum;
    }

    /**
     * 注册信令通道回调
     */
    public void registerCallback(VmpCallback callback) {
        // The first non-null callback wins; any later registration is only logged and ignored.
        if (callback != null) {
            if (signalPipeCallback == null) {
                signalPipeCallback = callback;
                LogUtil.d(TAG, "[TransceiverManager.registerCallback] success");
            } else {
                LogUtil.d(TAG, "[TransceiverManager.registerCallback] failed,repeat registe");
            }
        } else {
            LogUtil.d(TAG, "[TransceiverManager.registerCallback] failed,callback is null");
        }
    }

    /**
     * 重新构造任务
     */
    private boolean rebuildTaskList() {
        //如果队列中有未完成的任务，不重新构建队列
        int unexecuteTaskNum = getUnexecuteTaskNum();
        // Three guards, checked in order: pending tasks, list size, then query frequency. Any one
        // of them leaves the queue unchanged and returns false.
        if (getUnexecuteTaskNum() > 0) {
            LogUtil.d(TAG, String.format("[TransceiverManager.rebuildTaskList] failed, unexecuteTaskNum(%d) is not 0", unexecuteTaskNum));
            return false;
        }
        //最大任务队列保护
        if (taskList.size() > ConfigConsts.MAX_TASKLIST_SIZE) {
            LogUtil.d(TAG, String.format("[TransceiverManager.rebuildTaskList] failed, tasklist size(%d) is too long", taskList.size()));
            return false;
        }

        //限制自动查询的频率
        long currentTime = System.currentTimeMillis();
        // If the last query was at time t and the interval is I, the rebuild is refused until
        // currentTime reaches t + I. This method only reads lastQueryTaskCloudTime.
        if (getInstance().lastQueryTaskCloudTime + ConfigConsts.MIN_QUERY_TASKCLOUD_INTERVAL > currentTime) {
            LogUtil.d(TAG, String.format("[TransceiverManager.rebuildTaskList] failed, query too frequently; last is %d, current is %d, min is %d", getInstance().lastQueryTaskCloudTime, currentTime, ConfigConsts.MIN_QUERY_TASKCLOUD_INTERVAL));
            return false;
        }

        //初始任务
        HashMap<String, String> commandParam = new HashMap<String, String>();
        // Appends the same kind of initial task that init queues.
        taskList.add(new AutoInitTask("sdk", 0, "sdk", commandParam));

        LogUtil.i(TAG, "[TransceiverManager.rebuildTaskList] success");

        return true;
    }

    /**
     * 获取app包名
     */
    public String getGamePackageName() {
        // Returns null before a successful init.
        return _context == null ? null : _context.getPackageName();
    }

    /**
     * 获取外部文件目录
     */
    public String getExFileDir() {
        return FileUtil.getExFileDir(_context);
    }

    /**
     * 获取sdk版本
     */
    public String getVersion() {
        return ConfigConsts.VERSION;
    }

    /**
     * 获取sdk版本号
     */
    public int getVersionCode() {
        return ConfigConsts.VERSIONCODE;
    }

    /**
     * 初始化日志模式：存在调试日志文件时打开调试级别
     */
    private void initLogMode() {
        // Builds the path from _context, so it must run after _context is assigned in init.
        String debugLogFN = FileUtil.getExFileDir(_context) + "/" + ConfigConsts.DEBUG_LOG_FILE;
        if (LogUtil.checkDebugLogFile(debugLogFN)) {
            LogUtil.d(TAG, "[TransceiverManager.checkLogMode]: found log file. logfile path: " + debugLogFN);
            LogUtil.setLevel(2);
        }
    }

    /**
     * 停止Transceiver线程
     */
    public int stop() {
        // Clears the flag before interrupting, so the loop stops even if the running task ignores
        // the interrupt. Returns 0 when no thread was ever started and 1 only when an exception is
        // thrown.
        runningFlag = false;
        if (mThread == null) {
            LogUtil.e(TAG, "[TransceiverManager.stop] 任务线程并没有被开启");
        } else {
            try {
                if (mThread.isAlive()) {
                    mThread.interrupt();
                    LogUtil.e(TAG, String.format("[TransceiverManager.stop] 任务线程被强制终止,alive:%s,interrupt:%s", mThread.isAlive(), mThread.isInterrupted()));
                } else {
                    LogUtil.e(TAG, "[TransceiverManager.stop] 任务线程已经自动退出");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.e(TAG, String.format("[TransceiverManager.stop] 任务线程终止异常:%s", ex.toString()));
                return 1;
            }
        }
        return 0;
    }

    /**
     * 启动Transceiver线程
     */
    public int start() {
        if (mThread != null) {
            LogUtil.e(TAG, "[TransceiverManager.start] mThread is not null; mThread.isAlive:" + mThread.isAlive());
        } else {
            LogUtil.e(TAG, "[TransceiverManager.start] mThread is null");
        }
        // Since init always queues a task, an empty list here means init never succeeded.
        if (taskList.size() == 0 || _context == null || openid == null || appid == null) {
            LogUtil.e(TAG, "[TransceiverManager.start] please init first!");
            return -1;
        }
        try {
            // If a worker is still alive, nothing new starts and 0 is returned. A start after the
            // worker has finished spawns a fresh thread, which first tries a rebuild.
            if (mThread == null || (!mThread.isAlive())) {
                runningFlag = true;
                mThread = new Thread(new Runnable() {
                    public void run() {
                        //如果没有未完成任务，重新构建任务队列
                        TransceiverManager.getInstance().rebuildTaskList();
                        //执行任务队列上的任务
                        while (runningFlag && TransceiverManager.getInstance().getUnexecuteTaskNum() > 0) {
                            TransceiverManager.getInstance().executeSingleTask();
                        }
                    }
                }, "tranceiver");
                mThread.start();

                LogUtil.e(TAG, "[TransceiverManager.start] 任务线程已经被开启" + mThread.getState().toString());
            }
        } catch (Exception ex) {
            // Resets the flag so that a failed start does not leave it true.
            runningFlag = false;
            LogUtil.e(TAG, String.format("[TransceiverManager.start] 任务线程开启出现异常%s", ex.toString()));
            return -1;
        }
        return 0;
    }

    /**
     * 获取Context
     */
    public Context getAppContext() {
        return _context;
    }

    /**
     * 插入任务队列
     *
     * @param index       插入的位置；-1表示插入最后；大于0表示插入该位置；其他值不插入
     * @param sampleTaskC 任务的实例
     */
    public void addTaskList(int index, TNetCommandTask sampleTaskC) {
        // Only -1 (append) and positive indexes are accepted. 0 and other negative values drop the
        // task without a message. A positive index larger than the list size makes ArrayList throw
        // IndexOutOfBoundsException.
        if (index == -1) {
            taskList.add(sampleTaskC);
        } else if (index > 0) {
            taskList.add(index, sampleTaskC);
        }
    }

    /**
     * 获取当前队列的长度
     *
     * @return 获取当前队列的长度
     */
    public int getTaskListSize() {
        return taskList.size();
    }

    /**
     * 刷新网络状态信息
     */
    public void refreshNetworkInfo() {
        // Not called by init, so netaccesstype and netprottype keep their empty defaults in the
        // init log unless this ran earlier.
        netaccesstype = NetUtil.getNetworkState(_context);
        netprottype = NetUtil.getNetworkProtocol();
    }

    /**
     * 开始时延监测
     *
     * @param freq        检测的间隔(ms，最小100ms)
     * @param ip_list     待监测的ip的列表(最长为10个)
     * @param content_lis 各个ip对应的协议内容
     * @param callback    回调
     */
    public boolean startNetLatencyMonitor(int freq, final List<String> ip_list, final List<String> content_lis, LocalTGPACallback callback) {
        // Examples: a freq of 100 passes and 99 fails. A list of 10 IPs passes and 11 fails. An
        // empty list passes as long as content_lis is also empty. A null list throws
        // NullPointerException at size().
        if (freq < 100) { //间隔不能小于100ms
            LogUtil.e(TAG, "[TransceiverManager.startNetLatencyMonitor] freq must more than 100");
            return false;
        }

        if (ip_list.size() > 10) {  //ip的最大数量是10个
            LogUtil.e(TAG, "[TransceiverManager.startNetLatencyMonitor] ipList.size must less than 11");
            return false;
        }

        // Each IP is paired with the content at the same index, so the two lists must have the
        // same length.
        if (ip_list.size() != content_lis.size()) {
            LogUtil.e(TAG, "[TransceiverManager.startNetLatencyMonitor] ipList.size must be the same as contentList.size ");
            return false;
        }

        if (callback == null) {
            LogUtil.e(TAG, "[TransceiverManager.startNetLatencyMonitor] callback is null ");
            return false;
        }

        // Configures the shared monitor and then starts it; the result is whatever the monitor's
        // start returns.
        NetLatencyMonitor.getInstance().init(freq, ip_list, content_lis, callback);
        LogUtil.i(TAG, "[TransceiverManager.startNetLatencyMonitor] begin to start NetLatency monitor");
        return NetLatencyMonitor.getInstance().start();
    }

    /**
     * 停止时延监测
     */
    public boolean stopNetLatencyMonitor() {
        LogUtil.i(TAG, "[TransceiverManager.stopNetLatencyMonitor] begin to stop NetLatency monitor");
        // Only delegates and does no state checks of its own.
        return NetLatencyMonitor.getInstance().stop();
    }
}
