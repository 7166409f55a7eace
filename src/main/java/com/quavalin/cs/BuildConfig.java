package com.quavalin.cs;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static boolean DEV = false;
  public final static boolean MULTI_LANG = false;
  public final static boolean TRANSPARENTGameView = false;
  public final static boolean REPORT_USE_OAID = false; //是否使用oaid作为上报id
  public final static boolean USE_PRESS_BACK = false; //是否允许点击返回按钮
  public final static boolean SHOW_REPAIR_BTN = true; //是否显示修复按钮
  public final static boolean UPDATE = true;
  public final static boolean UPDATE_AFTER_SDKINIT = false; //在SDK后初始化后再进行更新
  public final static boolean LAUNCH_AFTER_SDK_INIT = true; 
  public final static boolean HIDE_SDKLOGIN_LOADING = true; //固定隐藏loading页
  public final static String TRACK_PFID = "";
  public final static String TRACK_URL="";
  public final static String APPLICATION_ID = "com.yuchuang.alsper";
  public final static String BUILD_TYPE = "release";
  public final static String CHANNEL_ID = "";
  public final static String FLAVOR = "hm_yxt_official";
  public final static String APP_BUNDLE_ID = "";
  public final static String loading_bg_dir = "";
  public final static int VERSION_CODE = 60;
  public final static String VERSION_NAME = "1.0.60";
  public final static String[] CANCEL = {"取消"};
  public final static String INIT_URL = "https://config.example/a1hmaz/api/getjsconf";
  public final static String[] INIT_URL_LIST = {};
  public final static String[] CONFIRM = {"确定"};
  public final static String[] LOAD_ERRO_TIP1 = {"加载初始配置失败！"};
  public final static String[] LOAD_ERRO_TIP2 = {"本地版本文件丢失！"};
  public final static String[] LOAD_ERRO_TIP3 = {"读取本地版本文件失败！"};
  public final static String[] LOAD_ERRO_TIP4 = {"请求最新版本信息文件失败："};
  public final static String[] LOAD_ERRO_TIP5 = {"更新本地版本信息文件失败！"};
  public final static String[] LOAD_ERRO_TIP6 = {"正在解析版本文件，请不要退出哦"};
  public final static String[] LOAD_ERRO_TIP7 = {"正在加载游戏场景%5d%%"};
  public final static String[] PROGRESS_TIPS = {"资源下载中"};
  public final static String[] QUIT_TIPS = {"确认退出游戏?"};
  public final static String[] REPAIR_TIPS = {"该操作会清除本地的补丁并重新下载补丁，请在良好的网络环境下进行。"};
  public final static String[] UPDATE_FAILED = {"$url\n文件更新失败：$cause\n请在良好网络环境下重启应用！"};
  public final static String[] WAIT_TIPS = {"检查版本信息中"};
  public final static String[] langCodes = {};
  public final static int regionNo = 0;
}
