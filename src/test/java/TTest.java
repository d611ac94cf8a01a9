package x;
public class TTest { @org.junit.Test public void t() {} }
