/*
 * Holds process-wide settings and session state as public static fields that any code may read or
 * change, along with storage paths and a set of JSON profile strings. The paths are computed once,
 * when the class loads, from the external storage root. TokenConfig reads userId while building
 * its token address, so that address keeps whatever userId held when TokenConfig was initialized.
 */
package com.ralvitec.evaluation.common.storage;

import android.os.Environment;

import java.util.ArrayList;

public class AppConfig {

    /**
     * Evaluated when the class loads, so later changes to the storage root do not reach any of the
     * three directory paths.
     */
    public static final String appDir = Environment.getExternalStorageDirectory() + "/IdealStudent";
    public static final String crashDir = appDir + "/crash";
    /**
     * Audio
     */
    public static final String audioDir = appDir + "/audio";
    /**
     * 用户信息-用户账号ID
     */

    public static String userId = "438";
    /**
     * 应用ID
     */

    public static String appId = "YOUR_APP_ID";
    /**
     * 签名密钥
     */

    public static String signKey = "YOUR_SIGN_KEY";
    /**
     * 用户信息- 昵称
     */

    public static String nickname = "";
    /**
     * 用户信息 - 头像路径
     */
    public static String avatarUrl = "";
    /**
     * 用户信息-宝宝名称
     */

    public static String babyName = "";
    /**
     * 用户信息-扩展名称
     */

    public static String extraInfo = "";

    /**
     * Starts null rather than empty, unlike token below, so readers must check for null.
     */
    public static String currentUser = null;
    public static String token = "";
    /**
     * A single mutable list shared by every caller; it starts empty.
     */
    public static ArrayList<String> recentSceneList = new ArrayList<>();
    /**
     * Int fields with no initializer, like this one, questionIndex, playState, unitIndex and
     * testIndex, start at 0.
     */
    public static int sceneIndex;
    public static String sceneName = null;
    public static int questionIndex;
    /**
     * autoPlay and autoUpload start true, while offlineMode, uploading and debugFlag start false.
     */
    public static boolean autoPlay = true;
    public static boolean autoUpload = true;
    public static String lastError = "";
    public static boolean offlineMode = false;
    public static String lastMessage = "";
    public static int maxRecordSeconds = 9;
    public static int maxAttempts = 10;
    public static long lastUploadTime = 0;
    public static int maxQuestions = 11;
    public static int playState;
    /**
     * Starts at -1, unlike the index fields above that start at 0.
     */
    public static int selectedIndex = -1;
    /**
     * Has no initializer, so it starts null.
     */
    public static String lastSceneName;
    public static boolean uploading = false;
    public static long lastSyncTime = 0;
    public static int unitIndex;
    public static int testIndex;
    /**
     * Each profile string is JSON text with a numeric type and a data object holding an id, an
     * image address, a name and an age number. This one puts type before data and escapes its
     * slashes, unlike those below.
     */
    public static String babyProfileA = "{\"type\":2,\"data\":{\"baby_id\":\"5084\",\"age\":1701,\"baby_img\":\"http:\\/\\/images.example\\/20160825.png\",\"baby_name\":\"乐乐\"}}";
    /**
     * The remaining profiles share one layout: data first, with empty token and q_id fields and a
     * total of 0, then type 2.
     */
    public static String babyProfileB = "{\"data\":{\"token\":\"\",\"baby_id\":\"1468\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"悠悠\",\"q_id\":\"\",\"age\":1073,\"total\":0},\"type\":2}";
    public static String babyProfileC = "{\"data\":{\"token\":\"\",\"baby_id\":\"1288\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"宝宝062809\",\"q_id\":\"\",\"age\":4802,\"total\":0},\"type\":2}";
    public static String babyProfileD = "{\"data\":{\"token\":\"\",\"baby_id\":\"1293\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"宝宝062812\",\"q_id\":\"\",\"age\":1089,\"total\":0},\"type\":2}";
    public static String babyProfileE = "{\"data\":{\"token\":\"\",\"baby_id\":\"146\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"朵朵\",\"q_id\":\"\",\"age\":4720,\"total\":0},\"type\":2}";
    public static String babyProfileF = "{\"data\":{\"token\":\"\",\"baby_id\":\"1797\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"豆豆\",\"q_id\":\"\",\"age\":804,\"total\":0},\"type\":2}";
    public static String babyProfileG = "{\"data\":{\"token\":\"\",\"baby_id\":\"41\",\"baby_img\":\"http://images.example/201703/14194432138562.jpg\",\"baby_name\":\"王一鸣\",\"q_id\":\"\",\"age\":1840,\"total\":0},\"type\":2}";
    public static String babyProfileH = "{\"data\":{\"token\":\"\",\"baby_id\":\"1480\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"刘芳\",\"q_id\":\"\",\"age\":2046,\"total\":0},\"type\":2}";
    public static String babyProfileI = "{\"data\":{\"token\":\"\",\"baby_id\":\"1783\",\"baby_img\":\"http://images.example/201702/21163131946440.jpg\",\"baby_name\":\"果果\",\"q_id\":\"\",\"age\":957,\"total\":0},\"type\":2}";
    public static String babyProfileJ = "{\"data\":{\"token\":\"\",\"baby_id\":\"1481\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"赵欢欢\",\"q_id\":\"\",\"age\":2205,\"total\":0},\"type\":2}";
    public static String babyProfileK = "{\"data\":{\"token\":\"\",\"baby_id\":\"1796\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"贝贝\",\"q_id\":\"\",\"age\":774,\"total\":0},\"type\":2}";
    public static String babyProfileL = "{\"data\":{\"token\":\"\",\"baby_id\":\"2190\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"点点\",\"q_id\":\"\",\"age\":2207,\"total\":0},\"type\":2}";
    public static String babyProfileM = "{\"data\":{\"token\":\"\",\"baby_id\":\"1322\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"孙浩宇\",\"q_id\":\"\",\"age\":1415,\"total\":0},\"type\":2}";
    public static String babyProfileN = "{\"data\":{\"token\":\"\",\"baby_id\":\"1477\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"航航\",\"q_id\":\"\",\"age\":1231,\"total\":0},\"type\":2}";
    public static String babyProfileO = "{\"data\":{\"token\":\"\",\"baby_id\":\"1408\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"周雨欣\",\"q_id\":\"\",\"age\":4823,\"total\":0},\"type\":2}";
    public static String babyProfileP = "{\"data\":{\"token\":\"\",\"baby_id\":\"1469\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"萌萌\",\"q_id\":\"\",\"age\":1019,\"total\":0},\"type\":2}";
    public static String babyProfileQ = "{\"data\":{\"token\":\"\",\"baby_id\":\"2959\",\"baby_img\":\"http://assets.example/Public/qdHome/images/Baby_head.png\",\"baby_name\":\"吴子涵\",\"q_id\":\"\",\"age\":4823,\"total\":0},\"type\":2}";
    public static String placeholderCode = "MAAAAAAAAA";
    public static boolean debugFlag = false;
    public static int retryCount = 0;
    public static String prodDataType = "PRDOATA";
    public static String dataType = "DATA";
}
