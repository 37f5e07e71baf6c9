/*
 * Plain holder for a playable item: its URL, name, description and an extra string.
 */
package com.garvorio.base.audioplayer;

public class Audio {
    private String audioUrl;
    private String name;
    private String description;
    private String extra;

    /**
     * AudioPlayer hands this URL to MediaPlayer as the data source.
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
