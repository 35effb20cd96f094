package com.dalravik.tingting.play.interfaces;

import com.dalravik.tingting.play.lib.Media;

import java.util.List;

/**
 * 播放音频的操作
 *
 */
public interface IAudioPlayerControl
{
	/**
	 * 判断是否存在Media(音频文件)
	 */
    public boolean hasMedia();

    /**
     * Takes the whole Media list and an int start position. The index methods below, such as
     * remove, playIndex and getCurrentMediaIndex, also work with int positions.
     */
    public void load(List<Media> audioList,  final int startposition);
    /**
     * 立即停止播放
     */
    public void reset();
    /**
     * 停止播放
     */
    public void stop();
    /**
     * 播放
     */
    public void play();
    /**
     * 暂停
     */
    public void pause();
    /**
     * 当前正在播放
     */
    public boolean isPlaying();
    /**
     * 播放下一首
     */
    public void next();
    /**
     * 播放上一首
     */
    public void previous();
    /**
     * 剔除指定路径的Media
     */
    public void removeLocation(String path);
    /**
     * 剔除某一位置处的Media
     */
    public void remove(int position);
    
    /**
     * 获取资音频文件的播放路径
     * @return
     */
    public List<String> getMediaLocations();

    /**
     * 获取当前音频文件的播放路径
     * @return
     */
    public String getCurrentMediaUrl();
    /**
     * 获取当前播放音频所在的位置
     * @return
     */
    public int getCurrentMediaIndex();
    /**
     * 获取当前播放音频所在的类型
     * @return
     */
    public int getMediaType();
    /**
     * 播放指定位置的音频
     * @param position
     */
    public void playIndex(int position);

    /**
     * 获取下一首音频的类型
     * @return
     */
    public int getNextMediaType();
    /**
     * 判断是否含有上一首
     */
    public boolean hasPrevious();
    /**
     * 判断是否含有下一首
     * @return
     */
    public boolean hasNext();
    /**
     * 获取当前播放音频的总时时间
     * @return
     */
    public int getDuration();
    /**
     * 获取当前播放音频所在的播放位置
     * @return
     */
    public int getCurrentPosition();
    /**
     * 移动当前播放音频的进度
     * @param position
     */
    public void seekTo(long position);
    /**
     * 获取当前播放音频的名称
     * @return
     */
    public String getTitle();
    /**
     * 获取当前播放音频的副标题
     * @return
     */
    public String getSubTitle();
    /**
     * 获取当前播放音频的上一首名称
     * @return
     */
    public String getTitlePrev();
    /**
     * 获取当前播放音频的下一首名称
     * @return
     */
    public String getTitleNext();
    /**
     * 获取当前播放音频的图片路径
     * @return
     */
    public String getPictureUrl();

	/**
	 * Sets a play flag separately from play() and pause(). isPlaying() is the query side.
	 */
	public void setIsPlay(boolean isPlay);
	/**
	 * 设置暂停前的当前时间
	 * @param seekTime
	 */
	public void setSeekTime(long seekTime);
}
