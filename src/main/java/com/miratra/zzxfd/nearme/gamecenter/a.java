package com.miratra.zzxfd.nearme.gamecenter;

public class a {

	private static final String LIB_NAME = "chhnwz";
    
    /**
     * 加载native层动态库
     * @return true-加载成功 false-加载失败
     */
    public final static boolean loadNativeLibrary() {
    	// UnsatisfiedLinkError is an Error, not an Exception, so it must be named here for a
    	// missing library to return false instead of crashing; call the native methods only after
    	// true.
    	try {
            System.loadLibrary(LIB_NAME);
            return true;
        } catch (Exception | UnsatisfiedLinkError e){
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 获取版本号
     * @param gd 游戏id
     * @return 版本号
     */
    public native static int a(final String gd);
    /**
     * 获取策略配置中使用的分组id
     * @return 分组id
     */
    public native static int b();
    /**
     * 对参数content指向的字符串进行解密
     * @param content 待解密的数据内容
     * @return 解密后数据
     */
    public native static String d(final String content);
    
    /**
     * 获取版本信息,含"debug"时开启调试日志
     * @return 版本信息
     */
    public native static String e();
}
