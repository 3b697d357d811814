package com.zalvilor.android.browser.stat;

/**
 * Field keys and code values for events. Short keys and small numbers repeat across events, so
 * each has meaning only together with its event name.
 */
public class Fields {
    public interface events {
    }

    /**
     * 所有字段名
     */
    public interface fields {

        /**
         * tb_install
         */
        String FIELD_LC_A = "at";
        String FIELD_LC_B = "ztp";
        String FIELD_LC_C = "dp";
        String FIELD_LC_D = "ra";
        String FIELD_LC_E = "sd";

        /**
         * tb_app
         */
        String FIELD_LC_F = "si";
        String FIELD_LC_G = "so";
        /**
         * "c" is the same key as FIELD_A, "cp" is also FIELD_LC_X, and "stt" is also FIELD_H.
         */
        String FIELD_LC_H = "c";
        String FIELD_LC_I = "cp";
        String FIELD_LC_J = "rt";
        String FIELD_LC_K = "sb";
        String FIELD_LC_L = "om";
        String FIELD_LC_M = "sid";
        String FIELD_LC_N = "stt";
        String FIELD_LC_O = "n";
        String FIELD_LC_P = "le";

        /**
         * tb_display
         */
        String FIELD_LC_Q = "pn";
        String FIELD_LC_R = "tp";
        String FIELD_LC_S = "a";

        /**
         * tb_click
         */
        String FIELD_LC_T = "ni";
        String FIELD_LC_U = "p";
        String FIELD_LC_V = "st";
        String FIELD_LC_W = "cr";

        /**
         * tb_shortcut
         */
        String FIELD_LC_X = "cp";
        String FIELD_LC_Y = "nt";
        String FIELD_LC_Z = "shs";

        /**
         * type = int
         * <p>
         * 用户行为类别
         */
        String FIELD_A = "c";

        /**
         * type = enum
         * <p>
         * 响应结果
         */
        String FIELD_B = "rs";

        /**
         * type = long
         * <p>
         * 加载时间
         */
        String FIELD_C = "lt";

        /**
         * type = int
         * <p>
         * 窗口类型
         */
        String FIELD_D = "lw";

        /**
         * type = int
         * <p>
         * 任务数
         */
        String FIELD_E = "t";

        /**
         * type = int
         * <p>
         * 完成数
         */
        String FIELD_F = "t1";

        /**
         * type = int
         * <p>
         * 无效数
         */
        String FIELD_G = "e";

        /**
         * type = Object.tostring()
         * <p>
         * 服務端返回狀態
         */
        String FIELD_H = "stt";

        /**
         * type = int
         * <p>
         * 錯誤類別,零表示未知
         */
        String FIELD_I = "c1";

    }

    /**
     * 所有枚举值
     */
    public interface values {

        /**
         * tb_install -> c 的枚举值
         */
        int CODE_A = 1;//首次安装
        /**
         * Values repeat within this group (1 and 2 each appear twice), so the constant name tells
         * them apart in code while a logged number alone does not.
         */
        int CODE_B = 2;//桌面启动
        int CODE_C = 1;//watchdog 拉活
        int CODE_D = 3;//主页启动
        int CODE_E = 2;//服务端用户删除

        /**
         * tb_install -> dp 的枚举值
         */
        int CODE_F = 4;//默认

        /**
         * tb_start -> ra 的枚举值
         */
        int CODE_G = 1;//桌面快捷方式
        int CODE_H = 2;//收到浏览器push
        int CODE_I = 3;//其他应用启动浏览器

        /**
         * tb_activity -> c 的枚举值
         */

        int CODE_J = 1;//管理中心修复
        int CODE_K = 2;//闪屏
        int CODE_L = 3;//结束

        /**
         * tb_app -> c 的枚举值
         */

        int CODE_M = 11;//标题栏
        /**
         * In tb_app codes the tens digit groups an area: 11–14 bars and menu, 21–24 tabs, 4x page
         * tools, 7x bottom actions. Three-digit 211–218 refine 21 (new tab) by entry.
         */
        int CODE_N = 12;//工具栏
        int CODE_O = 13;//底部栏
        int CODE_P = 14;//菜单
        int CODE_Q = 21;//新建标签
        int CODE_R = 211;//新闻
        int CODE_S = 212;//应用
        int CODE_T = 213;//游戏
        int CODE_U = 214;//邮箱
        int CODE_V = 215;//网址导航
        int CODE_W = 216;//书籍
        int CODE_X = 217;//工具
        int CODE_Y = 218;//主题
        int CODE_Z = 22;//关闭标签
        int CODE_LC_AA = 23;//打开/关闭无痕模式
        int CODE_LC_AB = 24;//清除缓存
        int CODE_LC_AC = 31;//打开书签
        int CODE_LC_AD = 41;//查看历史记录
        int CODE_LC_AE = 42;//查找网页上的内容
        int CODE_LC_AF = 43;//请求电脑网页

        int CODE_LC_AG = 44;//请求短信文件
        int CODE_LC_AH = 45;//夜间模式

        int CODE_LC_AI = 46;//打开/关闭阅读模式
        int CODE_LC_AJ = 48;//新闻推送
        int CODE_LC_AK = 49;//设置搜索引擎
        int CODE_LC_AL = 51;//关于／帮助

        int CODE_LC_AM = 62;//返回上一页
        int CODE_LC_AN = 71;//返回
        int CODE_LC_AO = 72;//首页
        int CODE_LC_AP = 73;//分享
        int CODE_LC_AQ = 74;//标签管理

        /**
         * Result codes are strings, unlike the int codes around them: "1" success, "0" failure,
         * "2" not accepted by the server.
         */
        String CODE_LC_A = "1";//成功
        String CODE_LC_B = "0";//失败
        String CODE_LC_C = "2";//服务端不认可

        /**
         * tb_newsdetailpro -> cp 的枚举值
         */
        int CODE_LC_D = 1;//资讯
        int CODE_LC_E = 2;//电影
        int CODE_LC_F = 3;//音乐

        /**
         * tb_newsdetailpro -> c 的枚举值
         */
        int CODE_LC_G = 2;//图集/全屏视屏

        /**
         * tb_newsdetailpro -> a 的枚举值
         */
        int CODE_LC_H = 1;//资讯
        /**
         * tb_click ->pos 的枚举值
         */
        int CODE_LC_I = 1;//资讯推荐位
        /**
         * Position codes are not in listing order: navigation is 3 and games is 2.
         */
        int CODE_LC_J = 3;//导航推荐位
        int CODE_LC_K = 2;//游戏推荐位


        /**
         * tb_shortcut ->cp 的枚举值
         */
        int CODE_LC_L = 4;//设置页



        /**
         * tb_display-> pos的枚举值
         * 资讯=1,游戏=2,应用=3,发现=4
         */
        int CODE_LC_S = 1;//资讯
        int CODE_LC_T = 2;//游戏
        int CODE_LC_U = 3;//应用
        int CODE_LC_V = 4;//发现


        /**
         * tb_shortcut->nt
         */

        int CODE_LC_W = 4;//覆盖安装


        /**
         * Codes from here on carry no group label; check their users before reusing a number.
         */
        int CODE_LC_X = 1;//资讯
        int CODE_LC_Y = 2;//电影
        int CODE_LC_Z = 3;//音乐
        int CODE_LC_AR = 1;
        int CODE_LC_AS = 2;
        int CODE_LC_AT = 1;
        int CODE_LC_AU = 4;
        int CODE_LC_AV = 5;

        int CODE_LC_M = 1;
        int CODE_LC_N = 2;

        int CODE_LC_O = 1;
        int CODE_LC_P = 2;
        int CODE_LC_Q = 3;
        int CODE_LC_R = 4;


    }
}
