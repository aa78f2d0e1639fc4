/*
 * Serializable holder for one audio entry's metadata: title, album, artist, duration, name, a data
 * path, a load URL, two time strings and a selection flag. Text getters and setters swap any value
 * StringUtils.isEmpty reports as empty for "未知", and the two time fields fall back to "0" instead.
 * id, sortKey, sdData and loadUrl pass through unchanged.
 */
package com.yl.lyxhl.activity.luyin;

import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.StringUtils;

import java.io.Serializable;

public class SdMusicEntity implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
     */
    private static final long serialVersionUID = -30000000l;

    private String id;
    private String sortKey;
    private String title;
    private String album;
    private String artist;
    private String times;
    private String name;
    private String sdData;
    private String loadUrl;
    private String basetime; //基础时间
    private String lastistime; //最后一次时间
    /**
     * Plain selection flag, false until setSelct is called; it gets no defaulting.
     */
    private boolean isSelct = false;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getSortKey() {
        return sortKey;
    }
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
    public String getTitle() {
        // The getter repeats the setter's default so a field never set still reads as "未知", not
        // null.
        return StringUtils.isEmpty(title)?"未知":title;
    }
    public void setTitle(String title) {
        this.title = StringUtils.isEmpty(title)?"未知":title;
    }
    public String getAlbum() {
        return StringUtils.isEmpty(album)?"未知":album;
    }
    public void setAlbum(String album) {
        this.album = StringUtils.isEmpty(album)?"未知":album;
    }
    public String getArtist() {
        return StringUtils.isEmpty(artist)?"未知":artist;
    }
    public void setArtist(String artist) {
        // Besides empty input, the literal "<unknown>" is also mapped to "未知".
        if(StringUtils.isEmpty(artist)) artist = "未知";
        else if("<unknown>".equals(artist)) artist = "未知";
        this.artist = artist;
    }
    public String getTimes() {
        return StringUtils.isEmpty(times)?"未知":times;
    }
    public void setTimes(String times) {
        if(StringUtils.isEmpty(times)) times = "未知";
        else if(times.indexOf(":") <=-1) times = ContentData.showTime(times);
        this.times = times;
    }
    public String getSdData() {
        return sdData;
    }
    public void setSdData(String sdData) {
        this.sdData = sdData;
    }
    public String getName() {
        return StringUtils.isEmpty(name)?"未知":name;
    }
    public void setName(String name) {
        this.name = StringUtils.isEmpty(name)?"未知":name;
    }

    public boolean isSelct() {
        return isSelct;
    }

    public void setSelct(boolean selct) {
        isSelct = selct;
    }

    public String getBasetime() {
        // The time fields default to "0" rather than "未知".
        return StringUtils.isEmpty(basetime)?"0":basetime;
    }

    public void setBasetime(String basetime) {
        this.basetime = StringUtils.isEmpty(basetime)?"0":basetime;
    }

    public String getLastistime() {
        return StringUtils.isEmpty(lastistime)?"0":lastistime;
    }

    public void setLastistime(String lastistime) {
        this.lastistime = StringUtils.isEmpty(lastistime)?"0":lastistime;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }
}
