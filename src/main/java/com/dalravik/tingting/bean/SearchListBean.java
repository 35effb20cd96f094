/*
 * Models a search response split into four groups: album, audio, program and radio. Each group is
 * a nested class holding an int is_more and a list of result entries. The four entry classes share
 * the same five fields but are distinct types, so a list of one kind cannot hold another without
 * conversion. The outer bean only stores and returns the four group objects; nothing here reads
 * is_more or walks the lists.
 */
package com.dalravik.tingting.bean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A group that was never set stays null, so callers must check each getter before touching its
 * list.
 */
public class SearchListBean {

    private AlbumBean album;
    private AudioBean audio;
    private ProgramBean program;
    private RadioBean radio;

    public AlbumBean getAlbum() {
        return album;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public ProgramBean getProgram() {
        return program;
    }

    public RadioBean getRadio() {
        return radio;
    }

    public void setAlbum(AlbumBean album) {
        this.album = album;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public void setProgram(ProgramBean program) {
        this.program = program;
    }

    public void setRadio(RadioBean radio) {
        this.radio = radio;
    }

    /**
     * getResult returns the list reference itself, so editing that list changes this bean; it is
     * null until setResult is called.
     */
    public static class AlbumBean {

        /**
         * Kept as a raw int; no value has a meaning assigned in this class.
         */
        private int is_more;
        private List<ResultAlbumBean> result;

        public int getIs_more() {
            return is_more;
        }

        public List<ResultAlbumBean> getResult() {
            return result;
        }

        public void setIs_more(int is_more) {
            this.is_more = is_more;
        }

        public void setResult(List<ResultAlbumBean> result) {
            this.result = result;
        }

        /**
         * One album entry; every String field is null unless set, since none has a default.
         */
        public static class ResultAlbumBean {

            private String cover;
            private String id;
            private String sub_title;
            private String title;
            private int type;

            public String getCover() {
                return cover;
            }

            public String getId() {
                return id;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            @NotNull
            @Override
            public String toString() {
                return "ResultAlbumBean{" +
                        "type=" + type +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", cover='" + cover + '\'' +
                        ", sub_title='" + sub_title + '\'' +
                        '}';
            }
        }
    }

    /**
     * Audio group with the same shape as AlbumBean: is_more stored as an int, and the result list
     * returned by reference and null until set.
     */
    public static class AudioBean {

        private int is_more;
        private List<ResultAudioBean> result;

        public int getIs_more() {
            return is_more;
        }

        public List<ResultAudioBean> getResult() {
            return result;
        }

        public void setIs_more(int is_more) {
            this.is_more = is_more;
        }

        public void setResult(List<ResultAudioBean> result) {
            this.result = result;
        }

        /**
         * One audio entry with no defaults; its toString follows the same field order and quoting
         * as the album entry.
         */
        public static class ResultAudioBean {
            private String cover;
            private String id;
            private String sub_title;
            private String title;
            private int type;

            public String getCover() {
                return cover;
            }

            public String getId() {
                return id;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            @NotNull
            @Override
            public String toString() {
                return "ResultAudioBean{" +
                        "type=" + type +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", cover='" + cover + '\'' +
                        ", sub_title='" + sub_title + '\'' +
                        '}';
            }
        }
    }

    /**
     * Program group with the same shape and the same null and by-reference behaviour as the other
     * groups.
     */
    public static class ProgramBean {

        private int is_more;
        private List<ResultProgramBean> result;

        public int getIs_more() {
            return is_more;
        }

        public List<ResultProgramBean> getResult() {
            return result;
        }

        public void setIs_more(int is_more) {
            this.is_more = is_more;
        }

        public void setResult(List<ResultProgramBean> result) {
            this.result = result;
        }

        /**
         * One program entry; fields mirror the other entry classes, so a change to one kind
         * usually needs matching changes to the other three.
         */
        public static class ResultProgramBean {

            private String cover;
            private String id;
            private String sub_title;
            private String title;
            private int type;

            public String getCover() {
                return cover;
            }

            public String getId() {
                return id;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            @NotNull
            @Override
            public String toString() {
                return "ResultProgramBean{" +
                        "type=" + type +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", cover='" + cover + '\'' +
                        ", sub_title='" + sub_title + '\'' +
                        '}';
            }
        }
    }

    /**
     * Radio group, built the same way as the other three groups.
     */
    public static class RadioBean {

        private int is_more;
        private List<ResultRadioBean> result;

        public int getIs_more() {
            return is_more;
        }

        public List<ResultRadioBean> getResult() {
            return result;
        }

        public void setIs_more(int is_more) {
            this.is_more = is_more;
        }

        public void setResult(List<ResultRadioBean> result) {
            this.result = result;
        }

        /**
         * One radio entry; a missing field stays null and prints as 'null' in toString.
         */
        public static class ResultRadioBean {

            private String cover;
            private String id;
            private String sub_title;
            private String title;
            private int type;

            public String getCover() {
                return cover;
            }

            public String getId() {
                return id;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            @NotNull
            @Override
            public String toString() {
                return "ResultRadioBean{" +
                        "type=" + type +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", cover='" + cover + '\'' +
                        ", sub_title='" + sub_title + '\'' +
                        '}';
            }
        }
    }
}
