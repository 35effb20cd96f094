/*
 * Holds the data for one grid cell: its content, images, title, play state and album or program
 * details. Equality and hashing are limited to the first nine constructor fields. Because equals
 * and hashCode are overridden, they replace the versions the data class would generate. As a
 * result, the defaulted fields from content_category onward never affect comparisons, set
 * membership or map keys.
 */
package com.dalravik.tingting.bean

//宫格
data class GriddingBean(
    val type: Int,
    val content: String,
    val img: String,
    val img_gray: String,
    val title: String,
    val is_end: Int, //是否完播(0:否1:是)
    val belong_album_is_free: Int, //专辑是否0:免费 1:付费
    val belong_id: String, //所属专辑 ID
    val audio_sub_type: Int, //音频子类型(1:专辑下章节 2:节目下章节 3:普通音频 4:短音频 5:精品 6:FM回放),
    val content_category: String = "", //分类标题
    val content_source: String = "", //内容来源
    val album_type: Int = 0, //0独家，1非独家
    val album_id: String = "", //内容id
    val album_name: String = "", //内容名称
    val anchor: List<String>? = null, //主播名称
    val radio_id: String = "", //电台id
    val radio_name: String = "", //电台名称
    val program_id: String = "", //节目id
    val program_name: String = "", //节目名称
    val pay_type: Int = 0, //vip剧集付费类型
) {
    /**
     * Two beans that differ only in defaulted fields such as album_id, anchor or pay_type compare
     * equal here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives false, because its javaClass is null and so differs from this one's.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees that this cast succeeds.
        other as GriddingBean

        if (type != other.type) return false
        if (content != other.content) return false
        if (img != other.img) return false
        if (img_gray != other.img_gray) return false
        if (title != other.title) return false
        if (is_end != other.is_end) return false
        if (belong_album_is_free != other.belong_album_is_free) return false
        if (belong_id != other.belong_id) return false
        if (audio_sub_type != other.audio_sub_type) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same nine fields as equals, so equal beans get equal hashes. Int fields are
        // folded in directly, with no hashCode call.
        var result = type
        result = 31 * result + content.hashCode()
        result = 31 * result + img.hashCode()
        result = 31 * result + img_gray.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + is_end
        result = 31 * result + belong_album_is_free
        result = 31 * result + belong_id.hashCode()
        result = 31 * result + audio_sub_type
        return result
    }
}
