/*
 * A mutable record of one live program; all fourteen properties are var and count in equals and
 * copy. The defaults, such as liveStatus 2, sit between required parameters, so a caller can skip
 * them only by using named arguments.
 */
package com.dalravik.tingting.ui.fragment

data class OfflineLiveInfoBean(
    var liveId: String,
    var liveStatus: Int = 2,
    var cover: String,
    var programId: String,
    var serviceTime: Int = 0,
    var startTime: Int = 0,
    var endTime: Int = 0,
    var programName: String,
    var url: String,
    var topic: String,
    var backrecordUrl: String,
    var subType: Int,
    var audioImg: String,
    var enterType: Int
) {
    /**
     * Prints labels that differ from the property names, for example liveId as mHLiveId and
     * subType as sub_type, so logs must be searched by these labels.
     */
    override fun toString(): String {
        return "OfflineLiveInfoBean(mHLiveId=$liveId, mLiveStatus=$liveStatus, mCover=$cover, mHProgramId=$programId, mServiceTime=$serviceTime, mST=$startTime, mET=$endTime, mProgramName=$programName, mUrl=$url, mTopic=$topic, backrecordUrl=$backrecordUrl, sub_type=$subType, audio_img=$audioImg, mEnterType=$enterType)"
    }
}
