/*
 * Compile-time constants shared across the app: log tag, welcome delay, share-link prefixes and
 * share text fragments, intent extra keys, SharedPreferences file and key names, and the paging
 * size.
 */
package com.lanvivik.android.data;

public class Constants {
    /**
     * 日志TAG
     */
    public static final String ERROR_TAG = "BIG_APP_ANDROID";
    /**
     * app停留3s
     */
    public static final long WELCOME_DURATION = 3000L ;
    /**
     * Four spaces, used as a separator string.
     */
    public static final String SPLIT_SPACE = "    ";

    /**
     * 分享链接头
     */
    public static final String QUESTION_LINK = "http://share.app.example/questions/";
    /**
     * Each link prefix ends with a slash, so appending an id directly gives the full share
     * address.
     */
    public static final String ARTICLE_LINK = "http://share.app.example/articles/";
    public static final String ANSWER_LINK = "http://share.app.example/answers/";

    public static final String ANSWER_HEAD = "- 来自Big上的建议";
    public static final String QUESTION_HEAD = "- 来自Big上的想要";

    /**
     * Both intro heads end with an opening quote mark and ARTICLE_INTRO_END starts with the
     * closing one. A title placed between them therefore comes out quoted, followed by the link.
     */
    public static final String ARTICLE_INTRO_HEAD = "我在Big发现了一篇很棒的画报\"";
    public static final String ARTICLE_INTRO_HEAD_MINE = "我在Big创作了一篇新画报\"";
    public static final String ARTICLE_INTRO_END = "\",快戳链接看画报全文:";

    public static final String ARTICLE_WX_TITTLE_END = "一Big优质生活答案";

    public static final String QUESTION_FOLLOWER = "人也想要";
    public static final String QUESTION_WANT = "想要";

    /**
     * Begins a query string, so it goes after a path and is followed by its value.
     */
    public static final String TRANSCODE = "?tc=";

    public static final String OS = "android";
    public static final String THIRD_PARTY_TAG = "thirdPartyTag";
    public static final String FROM_ACTIVITY = "fromActivity";
    public static final String MEMBER_ID = "memberID";
    public static final String CONVERSATION_ID = "conversationID";
    public static final String USER_ID = "userId";
    /**
     * picasso
     */
    public static final long PicassioCacheSize = 50000000;

    //Shared Preferences 数据表名
    public static final String SP_META = "Big_User";
    public static final String SP_META_KEY_CURR_USER_NAME = "Current_User_Name";
    public static final String SP_META_KEY_HAVE_SHOWN_FLASH = "Have_Shown_Flash";

    /**
     * Contains a literal {name} token, so it is a template and names no file until that token is
     * replaced. The three keys below belong to this per-user file, while the SP_META keys belong
     * to the shared SP_META file.
     */
    public static final String SP_USER = "User_{name}";
    public static final String SP_USER_KEY_TOKEN = "token";
    public static final String SP_USER_KEY_MODEL = "model";
    public static final String SP_USER_KEY_SHOWN_TAGS = "have_shown_tags";

    //分页的数量
    public static final int PER_PAGE = 10;

    public static final String NORMAL_ARTICLE = "的画报";
    public static final String SELECTED_ARTICLE = "的精选画报";
    public static final String PEOPLE_THUMB = "人赞过";
}
