/*
 * Holds the SDK's tunable settings as public static fields, grouped as the original comments show:
 * logging and version, release and test host paths, file limits and object storage defaults, probe
 * and timeout settings, and ping and traceroute defaults. None of the fields is final, so any code
 * may reassign them at run time and every later read sees the new value. CustomPipe builds its
 * request path by replacing the probe_server segment of RELEASE_CLOUDCONFIG_URL with custompipe,
 * so that path must keep that segment for the custom pipe to reach its endpoint.
 */
package com.tencent.gcloud.transceivertool.constant;

/*
 * 以下设置均是可配置项，可以根据后台需求以及适配机型的系统版本调整
 */
public class ConfigConsts {
    /**
     * Tag for the LogUtil calls in CustomPipeReq, CustomPipe and NetLatencyMonitor;
     * NetLatencyMonitor copies it into its own TAG field when its single instance is created, so a
     * later reassignment does not reach that copy.
     */
    public static String LOG_TAG = "ENQSDK";
    /**
     * VERSION and VERSIONCODE are separate fields; changing one does not change the other.
     */
    public static String VERSION = "1.0.7";
    public static int VERSIONCODE = 7;

    // 以下为终端获取云控任务的配置参数
    public static String RELEASE_CLOUDCONFIG_URL = "prober.netcheck.example/probe_server"; // 云控域名 （正式版）
    public static String RELEASE_LDNS_HOST_URL = "prober.netcheck.example/probe_redis"; // LDNS域名 （正式版）
    public static String RELEASE_V6IP_HOST_URL = "v6list.netcheck.example/getip"; // IPv6 iplist域名 （正式版）
    public static String DEBUG_CLOUDCONFIG_URL = "prober-test.netcheck.example/probe_server"; // 云控域名 （测试版）
    public static String DEBUG_LDNS_HOST_URL = "prober-test.netcheck.example/probe_redis"; //LDNS域名 （测试版）
    public static String DEBUG_V6IP_HOST_URL = "v6list.netcheck.example/getip"; //IPv6 iplist域名 （测试版）
    public static String DEBUG_LOG_FILE = "ENQ.log";
    public static int MIN_QUERY_TASKCLOUD_INTERVAL = 10000;

    // 以下为上报工具返回的数据结果在通信工具的配置参数
    public static int FILE_COMPRESS_MAXSIZE =  10 * 1024 * 1024; // 上报文件压缩前总大小的最大限制，默认10M
    /**
     * 100 * 1024 * 1024 is 104,857,600, ten times the 10,485,760 of FILE_COMPRESS_MAXSIZE; both
     * products fit in an int.
     */
    public static int FILE_DEFAUT_MAXSIZE = 100 * 1024 * 1024; // 通信工具存储临时文件的总大小，默认100M
    public static int FILE_DEFAUT_MAXNUM = 10; // 通信工具可保存的临时文件数目，默认10
    public static String COS_DEFAULT_APPID = "YOUR_COS_APPID"; // 对象存储APPID
    public static String COS_DEFAULT_BUCKET = "transceivertool"; // 对象存储Bucket 可修改
    public static String COS_DEFAULT_DOMAIN = ".myqcloud.com"; // 默认对象存储的domain
    public static int MAX_RANGE_SIZE = 200; // 对象存储下载文件，单次下载内容最大值

    // 以下为任务执行以及拨测网络设置的配置参数
    public static int PROBE_TCP_PORT = 8888; // 拨测服务的Tcp端口号
    public static int PROBE_UDP_PORT = 6666; // 拨测服务的Udp端口号
    /**
     * The IPv6 address is bracketed, the form an IPv6 literal takes when a port or path follows
     * it.
     */
    public static String PROBE_HOST_V4 = "203.0.113.117"; // 拨测服务的IPv4 iplist，用于手动提交拨测时执行ping找出最近的ip
    public static String PROBE_HOST_V6 = "[2001:db8::406]"; // 拨测服务的IPv6 iplist，用于手动提交拨测时执行ping找出最近的ip
    public static int MAX_TASK_NUM = 5; // 通信工具队列中，最大任务的积压数目
    public static int MAX_TASKLIST_SIZE = 100; // 通信工具可支持最大的任务数目
    public static int MAX_SLEEPTIME = 2000; // 通信工具定时查询云控任务的最大数目
    public static int MAX_SOCKTIME = 1500; // 拨测中Socket最大超时时间
    /**
     * CustomPipe uses MAX_HTTPSTIME (3000) as its connect timeout and this value (1000) as its
     * read timeout.
     */
    public static int MAX_HTTPTIME = 1000; // HTTP请求最大超时时间
    public static int MAX_HTTPSTIME = 3000; // HTTPS请求最大超时时间
    public static int MAX_EXECUTE_COUNT = 3; // 拨测等命令行的最大重试次数
    public static int MIN_OSVERSON = 21; // 通信工具最低支持的系统版本 21 : Android 5.0
    public static int TDM_SRCID = 20014; // 云控获取等模块配置参数
    public static String SDK_OPEN_LOG = "D00QPGxYAdSXy67zRwv"; // 远程控制通信工具的打印开关
    public static String SDK_CLOSE_LOG = "D99QmaNDQhsfTUJMkWj"; // 远程控制通信工具的打印关闭开关

    // 以下为Ping命令默认的参数
    public static int DEFAULT_PING_DURATION = 20; // Ping命令默认的命令执行时长，0为默认使用次数，而非时长 单位：秒
    public static int DEFAULT_PING_COUNT = 3; // Ping命令默认Ping的次数
    public static int DEFAULT_PING_SIZE = 16; // Ping命令默认Ping包的大小

    // 以下为Tracert命令默认的参数
    public static int DEFAULT_TRACERT_MAX_HOP = 30; // 最大链路数
    public static int DEFAULT_TRACERT_METHOD = 1; // 默认使用的traceroute方法：0为Tcp/Ping方式，1为Icmp方式


}
