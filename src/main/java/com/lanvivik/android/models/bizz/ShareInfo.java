/*
 * Plain mutable holder with getters and setters only; nothing checks that tag or WXTag hold one of
 * the listed values, and every field defaults to 0 or null.
 */
package com.lanvivik.android.models.bizz;

import com.lanvivik.android.models.settings.Namespace;

/**
 * What the share dialog hands to the WeChat and Weibo senders: the shared item and its texts.
 * tag: 1 article, 2 question, 3 answer; WXTag: 1 WeChat chat, 2 WeChat timeline.
 */
public class ShareInfo {
    /**
     * Defaults to 0 when never set, as do tag and WXTag; there is no sentinel to tell unset from
     * zero.
     */
    private int id;
    private Namespace namespace;
    private int tag;
    private int WXTag;
    /**
     * Null until set; the class does no loading or checking of the URL.
     */
    private String imageUrl;
    private String intro;
    private String introSina;
    /**
     * Stored as given; no URL check is done.
     */
    private String link;
    private String tittleFriends;
    private String tittleCircle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Accepts any int, not only 1 to 3.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getWXTag() {
        return WXTag;
    }

    /**
     * Stores any int; values outside 1 and 2 are kept as given.
     */
    public void setWXTag(int WXTag) {
        this.WXTag = WXTag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntroSina() {
        return introSina;
    }

    public void setIntroSina(String introSina) {
        this.introSina = introSina;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTittleFriends() {
        return tittleFriends;
    }

    public void setTittleFriends(String tittleFriends) {
        this.tittleFriends = tittleFriends;
    }

    public String getTittleCircle() {
        return tittleCircle;
    }

    public void setTittleCircle(String tittleCircle) {
        this.tittleCircle = tittleCircle;
    }
}
